/*
 * Shows a web page whose url and title come from the launching Intent, inside a WebView with
 * script enabled, a progress bar and in-app link handling. onCreate reads the extras, binds the
 * views, configures settings and clients, then loads the url with an added Referer header. Link
 * taps stay in the same WebView. The back key walks the WebView's history before leaving the
 * screen. Page script can call showToast through the object registered as "demo".
 */
package com.lorrerix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

public class H5Activity extends BaseActivity {
	private WebView WVH5;
	/**
	 * getStringExtra returns null when an extra is missing, so these defaults are replaced even in
	 * that case.
	 */
	private String url="";
	private String title="";
	private ProgressBar PBH5;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_activity);
		// Must run before findAllVIew, which uses title for the screen title.
		getIntentData();
		findAllVIew();
		WebSettings webSettings = WVH5.getSettings();
		webSettings.setJavaScriptEnabled(true);
		WVH5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WVH5.requestFocus();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		WVH5.getSettings().setAppCacheEnabled(true);
		WVH5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WVH5.addJavascriptInterface(new JavaScriptInterface( this), "demo");
		// From API 19 on, images load along with the page. Below that they start off and are
		// turned on in onPageFinished, so text appears before images.
		if (Build.VERSION.SDK_INT >= 19) {
			WVH5.getSettings().setLoadsImagesAutomatically(true);
		} else {
			WVH5.getSettings().setLoadsImagesAutomatically(false);
		}
		WVH5.setWebChromeClient(new WebChromeClient() {
			   @Override
			public void onProgressChanged(WebView view, int newProgress) {
				PBH5.setProgress(newProgress);//设置进度值

			        //当进度条走完时隐藏
				 if(newProgress==100){
					   PBH5.setVisibility(View.GONE);

					 }else{
						  PBH5.setProgress(newProgress);

					 }
			}
			
		});
		WVH5.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  //设置进度条可见
				PBH5.setVisibility(View.VISIBLE);
				// Loading the url here and returning true keeps navigation in this WebView instead
				// of handing the link to another app.
				view.loadUrl(url);
				//要在当前页面加载这个URL设置为true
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
				Toast.makeText(H5Activity.this, "", Toast.LENGTH_LONG);
				// Cancelling stops the load of any page that reports a certificate error.
				handler.cancel();
			}
		});

		WVH5.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://www.google.com");
		WVH5.loadUrl(url, extraHeaders);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
	}
	
	private void findAllVIew(){
		setTitle(title);
		WVH5 = (WebView) findViewById(R.id.WVH5);
		PBH5 = (ProgressBar) findViewById(R.id.PBH5);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes back a page, and only while history exists. Repeats,
		// other keys and an empty history fall through to the default handling.
		if ((WVH5.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			WVH5.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	class JavaScriptInterface {

		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;

		}
		@JavascriptInterface
		public void showToast(String toast) {
			// Calls the page's init function with 'abc' before showing the text passed in from
			// script.
			WVH5.loadUrl("javascript:init('abc')");
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();

		}
		
	}

}
