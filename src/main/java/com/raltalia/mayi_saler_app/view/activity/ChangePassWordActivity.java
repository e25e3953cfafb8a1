/*
 * Hosts the password-change web page inside a WebView that is built in code and added to a layout
 * container, with an error view that replaces it when the main page fails. The page talks back by
 * navigating to URLs starting with "mayisale", which the WebViewClient turns into native actions:
 * stepping back, finishing, exiting on login timeout, or opening MainActivity after a successful
 * reset when the screen was opened from login. JavaScript is switched off in onStop and back on in
 * onResume, and the WebView is torn down in onDestroy.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ChangePassWordActivity extends BaseActivity {
	private WebView mWebView;
	private LinearLayout mlayout;
	private WebSettings webSettings;
	private View errorLayout;
	/**
	 * Read from the "isFromLogin" extra, default false; it decides whether a successful reset
	 * opens MainActivity before this screen closes.
	 */
	private boolean isFromLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_visit);
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		mlayout = (LinearLayout) findViewById(R.id.make_visit_layout);
		errorLayout = findViewById(R.id.make_visit_layout_error);
		// setView needs mlayout and errorLayout, so they are looked up just above.
		setView();

	}

	private void setView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The WebView is made in code with the application context and only appears once it is
		// added to mlayout at the end of setView.
		mWebView = new WebView(getApplicationContext());
		webSettings = mWebView.getSettings();
		/** Webview设置 **/
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 扩大比例的缩放
		webSettings.setUseWideViewPort(true);
		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(myWebViewClient);
		mWebView.setWebChromeClient(myWebChromeClient);

		// Runs for the same URL before loadUrl, so its work is in place for the first request.
		JUtils.synCookies(this, URLConstant.CHANGE_PASS_WORD_URL);
		mWebView.loadUrl(URLConstant.CHANGE_PASS_WORD_URL);
		mWebView.setLayoutParams(params);
		mlayout.addView(mWebView);

		// The return button sits inside the error view, so a user can reach it only after
		// showErrorLayout has made that view visible.
		errorLayout.findViewById(R.id.phone_login_return_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangePassWordActivity.this.finish();
					}
				});
	}

	private WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True tells the WebView the app has handled the URL and must not load it; only the
			// fallback branches hand the decision to the superclass.
			boolean result = true;
			if (url.startsWith("mayisale")) {
				// "resetPasswordGoBack" closes the screen when there is no web history, and steps
				// back in it otherwise.
				if (url.contains("resetPasswordGoBack") && !mWebView.canGoBack()) {
					ChangePassWordActivity.this.finish();
				} else if (url.contains("resetPasswordGoBack")) {
					mWebView.goBack();
				} else if (url.contains("login.timeout")) {
					// A session timeout hands the exit to Activitymanage with this activity and
					// true.
					Activitymanage.getInstance().exit(
							ChangePassWordActivity.this, true);
				} else if (url.contains("resetPasswordSuccess")) {
					// From login, MainActivity is started before finishing so the user moves on to
					// it; otherwise finishing returns to whatever screen opened this one.
					if(isFromLogin){
						Intent intent = new Intent(ChangePassWordActivity.this, MainActivity.class);
		                startActivity(intent);
					}
					
					ChangePassWordActivity.this.finish();
				}else{
					result = super.shouldOverrideUrlLoading(view, url);
				}
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// No loading indicator is shown once finish has been called.
			if (!ChangePassWordActivity.this.isFinishing()) {
				showLoading();
			}
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoading();
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// This older callback acts only below API 23; from 23 the request-based overload below
			// handles errors, so one failure is not handled twice.
			if (Build.VERSION.SDK_INT < 23)
				showErrorLayout();
		};

		@TargetApi(23)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			// A failed image or script of a page that loaded leaves the page shown.
			if (request.isForMainFrame())
				showErrorLayout();
		}
	};

	private WebChromeClient myWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	};

	private void showErrorLayout() {
		// INVISIBLE rather than GONE keeps the WebView's space in mlayout while the error view
		// shows.
		errorLayout.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		 // The empty page and cleared history stop the current content before the view is detached
		 // from its parent and destroyed; mWebView is then set to null so the block runs only
		 // once.
		 if (mWebView != null) {  
		        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);  
		        mWebView.clearHistory();  
		  
		        ((ViewGroup) mWebView.getParent()).removeView(mWebView);  
		        mWebView.destroy();  
		        mWebView = null;  
		    } 
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns back on what onStop switches off; on first start this repeats the settings made in
		// setView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	}

	/**
	 * 覆盖默认的后退键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back steps through web history while there is any and closes the screen when there is
		// none; both cases return true to consume the key, and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			ChangePassWordActivity.this.finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
