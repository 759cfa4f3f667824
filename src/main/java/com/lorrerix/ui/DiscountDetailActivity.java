/*
 * Displays a web page whose URL and title arrive as Intent extras. It uses a WebView with
 * JavaScript enabled, a progress bar and back-key history, and the title-bar button shares that
 * URL through the WeChat SDK. onCreate configures the WebView, attaches the clients and a
 * JavaScript bridge, then loads the page. doClick decodes a thumbnail and passes it to
 * shareUrlToWx, which wraps the URL in an SDK request and sends it through api.
 */
package com.lorrerix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.lorrerix.utils.ImgUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class DiscountDetailActivity extends BaseActivity{

	private WebView WVH5;
	private ProgressBar PBH5;
	private String url = "",title ="";
	private IWXAPI api;
	private String APP_ID = "YOUR_WX_APP_ID";//微信开放平台申请应用id

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail_activity);

		// Created before any click can happen, so doClick can always reach api.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Must precede findAllVIew, which sets the title, and the final loadUrl, which needs url.
		getIntentData();
		findAllVIew();
		WVH5.getSettings().setJavaScriptEnabled(true);
		WVH5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WVH5.requestFocus();
		WVH5.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		WVH5.getSettings().setAppCacheEnabled(true);
		WVH5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WVH5.getSettings().setSupportZoom(true);// 设置可以支持缩放
		// Page scripts reach JavaScriptInterface under the name "demo"; from API 17 on, only
		// methods marked @JavascriptInterface are callable.
		WVH5.addJavascriptInterface(new JavaScriptInterface(this), "demo");
		// From KitKat on, images load at once. Older versions start with image loading off, and
		// onPageFinished turns it on, so page text appears before its images.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WVH5.getSettings().setLoadsImagesAutomatically(true);
		} else {
			WVH5.getSettings().setLoadsImagesAutomatically(false);
		}

		WVH5.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				PBH5.setProgress(newProgress);
				// The bar hides at 100; shouldOverrideUrlLoading makes it visible again for the
				// next navigation.
				if (newProgress == 100) {
					PBH5.setVisibility(View.GONE);

				} else {
					PBH5.setProgress(newProgress);
				}
			}
		});
		
        WVH5.setWebViewClient(new WebViewClient() {
            @Override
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
    		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
    			Toast.makeText(DiscountDetailActivity.this, "", Toast.LENGTH_LONG);
    			// A page with a certificate error is not shown, because the load is cancelled
    			// instead of proceeding.
    			handler.cancel();
    		}
        });

		WVH5.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;//true禁止长按，false允许长按
			}
		});

		Map<String, String> extraHeaders = new HashMap<String, String>();
		// This header applies only to this first load; followed links go through view.loadUrl
		// without it.
		extraHeaders.put("Referer", "http://www.google.com");
		WVH5.loadUrl(url, extraHeaders);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_yhb);
			// Passes flag 1, so shareUrlToWx sends to the timeline scene.
			shareUrlToWx(1, url, "【示例诊所】上线大红包抢一个赚一个，赶紧抢抢抢！", "看病有优惠啦", thumb);
			break;
		}
	}

	/**
	 * 	
		 * @param flag 朋友圈或者好友标记 分享到微信好友： flag为0 ； 分享到微信朋友圈：flag为1
		 * @param url 分享的url地址
		 * @param title 分享的消息的标题
		 * @param description 分享消息的内容
	 */
	private void shareUrlToWx(int flag, String url, String title, String description, Bitmap thumb) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = ImgUtils.getByteFromBitMap(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Flag 0 selects a one-to-one chat; any other value, not only 1, selects the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, so for example "webpage" at 12345 ms gives
		// "webpage12345"; a null type yields the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void findAllVIew() {
		setTitle(title);
		WVH5 = (WebView) findViewById(R.id.WVH5);
		PBH5 = (ProgressBar) findViewById(R.id.PBH5);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press with history goes back a page; otherwise default
		// handling runs and the activity closes.
		if ((WVH5.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			WVH5.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class JavaScriptInterface {
		/**
		 * The activity passed in at registration; it is used as the toast context.
		 */
		Context mContext;
		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
		/** Called on the web view's bridge thread, so the work is posted to the UI thread. */
		@JavascriptInterface
		public void showToast(final String toast) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the page's global init function with 'abc' before showing the text the
					// page sent.
					WVH5.loadUrl("javascript:init('abc')");
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
