/*
 * Shows a paged text source in a WebView by appending "&page=N" to the intent's url. The current
 * page is stored in a database record keyed by the url's MD5 hash: onCreate reads it and doClick
 * rewrites it on every page turn, so the same url reopens at its last page. onCreate must read the
 * extras and find the views before initWebView configures the view, adds the script bridge and
 * loads the page.
 */
package com.lorrerix.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.db.BookBean;
import com.lorrerix.db.FileDbUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

/********************************
 * 功能说明：查看帮助webview
 * 
 ********************************/
public class TxtActivity extends BaseActivity{
	
	 private String basePath="/storage/emulated/0/bbxzytxt";
	 private String url;
	 private String title;
	 private int count=0;//记录当前页
	 private static final String utf8 = "UTF-8";//文件类型
	 private String FileId="";//文件id
	 
     private WebView WVH5;
     private ProgressBar PBH5;
	 private BookBean bookBean;
 
	 /*****************************
	  * 功能说明：页面创建，执行初始化数据和网络求情并且
	  * 页面view初始化。
	  * @param savedInstanceState示例值：跟随Activit跳转时数据
	  *****************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_activity);
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		findAllView();
		FileId=MD5Utils.md5Encryption(url);//得到文件的唯一id
		bookBean=FileDbUtils.selectDataFormFileId(FileId);//查询数据库得到是否曾下载过
		// With no record the reader starts on page 1; otherwise the saved start string is parsed,
		// e.g. "4" loads url&page=4. Integer.valueOf throws NumberFormatException if the stored
		// value isn't numeric.
		count=bookBean==null?1:Integer.valueOf(bookBean.getStart());//记录上次读取到哪一页
		initWebView();//加载网页
	}
	
	/*****************************
	  * 功能说明：加载网页
	  *****************************/
	private void initWebView() {
		WVH5.getSettings().setJavaScriptEnabled(true);
		WVH5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WVH5.requestFocus();

		WVH5.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		WVH5.getSettings().setAppCacheEnabled(true);
		WVH5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		WVH5.addJavascriptInterface(new JavaScriptInterface(this), "demo");//按钮点击事件
		// From API 19 images load straight away; below that they stay off until onPageFinished
		// turns them on, so the text shows before images are fetched.
		if (Build.VERSION.SDK_INT >= 19) {
			WVH5.getSettings().setLoadsImagesAutomatically(true);
		} else {
			WVH5.getSettings().setLoadsImagesAutomatically(false);
		}
		WVH5.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				PBH5.setProgress(newProgress);
				// The bar hides once loading reaches 100 and is made visible again by
				// shouldOverrideUrlLoading when a link is followed.
				if (newProgress == 100) {
					PBH5.setVisibility(View.GONE);
				} else {
					PBH5.setProgress(newProgress);
				}

			}
		});

		WVH5.setWebViewClient(new WebViewClient() {
			// Returns true after loading the link itself, so the WebView doesn't handle the same
			// navigation a second time.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PBH5.setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!WVH5.getSettings().getLoadsImagesAutomatically()) {
					WVH5.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Toast.makeText(TxtActivity.this, "", Toast.LENGTH_LONG);
				// Cancelling the handler stops a page whose certificate fails verification from
				// loading.
				handler.cancel();
			}
		});

		// Returning true consumes every long press, so the WebView's default long-press action
		// never runs.
		WVH5.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The header goes into the shared map that doClick also passes on every later page load.
		extraHeaders.put("Referer", "http://www.google.com");
		WVH5.loadUrl(url+"&page="+count,extraHeaders);
	}
	/**
	 * Initialized when the activity is constructed, before onCreate, so the map exists by the time
	 * initWebView fills it.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
    /*****************************
	  * 功能说明：webview中点击事件回调
	  *****************************/
	class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(final String toast) {
			// 网页脚本在JavaBridge线程中调用，WebView只能在主线程操作
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the page's init function with 'abc', then shows the text the script
					// passed in.
					WVH5.loadUrl("javascript:init('abc')");
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/*****************************
	  * 功能说明：查找页面相关的view
	  *****************************/
	private void findAllView() {
		setTitle(title);
		WVH5=(WebView)findViewById(R.id.WVH5);
		 PBH5=(ProgressBar)findViewById(R.id.PBH5);
		
	}

	/*****************************
	  * 功能说明：页面相关view的点击事件
	  *****************************/
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			// Page 1 is the floor. Going back from page 3 saves start "2" with pos "0" and
			// IsLoadAll "1", then loads url&page=2, so the record is updated before the load
			// starts.
			if(count>1){
				count--;
				//得到页面上的文本内容
				ContentValues values=new ContentValues();
				values.put("fileId", FileId);
				values.put("pos", "0");
				values.put("start", count+"");
				values.put("IsLoadAll", "1");
				FileDbUtils.savaData(values);
				WVH5.loadUrl(url+"&page="+count,extraHeaders);
			}else{
				CustomUtils.showTipShort(this, "已是首页");
			}
			
			break;
		case R.id.nextBtn:
			// No upper bound is checked: each press raises the page, saves it as start and loads
			// url&page=count.
			count++;
			
			//得到页面上的文本内容
			ContentValues values=new ContentValues();
			values.put("fileId", FileId);
			values.put("pos", "0");
			values.put("start", count+"");
			values.put("IsLoadAll", "1");
			FileDbUtils.savaData(values);
			WVH5.loadUrl(url+"&page="+count,extraHeaders);
			break;

		default:
			break;
		}
	}
}
