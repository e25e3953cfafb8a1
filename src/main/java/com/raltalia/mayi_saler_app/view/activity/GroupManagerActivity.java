/*
 * Shows a group management page, or a group visit page for one business key when opened from a day
 * plan, in a WebView built in code, with an error view shown if the main page fails. The page
 * reaches the app in two ways: navigations to "mayisale" URLs, handled in the WebViewClient, and
 * calls on the forJava object exposed to scripts as "Android". getVisitInfo stores a user id,
 * cloud id and type in fields that a "toSign" URL later puts into the intent for VisitActivity, so
 * the page must call it first for those extras to be set. catchlocal fetches a location and hands
 * it back to the page through a javascript: URL.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.present.CatchLocal;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GroupManagerActivity extends BaseActivity {
	private WebView mWebView;
	private LinearLayout mlayout;
	private WebSettings webSettings;
	private View errorLayout;
	private String businessKey;
	private boolean isFromDayPlan;

	/**
	 * Null until the page calls getVisitInfo; written by the script bridge and read when a toSign
	 * URL opens VisitActivity.
	 */
	private String mUserId = null;
	private String mClouldId = null;
	private String mBussinessType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manager);
		errorLayout = findViewById(R.id.group_manager_error_layput);
		businessKey = getIntent().getStringExtra("businessKey");
		isFromDayPlan = getIntent().getBooleanExtra("isFromDayPlan", false);
		mlayout = (LinearLayout) findViewById(R.id.group_manager_layout_ll);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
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
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

		// Scripts reach forJava under the name Android, for example Android.catchlocal().
		mWebView.addJavascriptInterface(new forJava(), "Android");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);     //设置缓存模式

		mWebView.setWebViewClient(myWebViewClient);
		mWebView.setWebChromeClient(myWebChromeClient);

		// The day-plan URL is GROUP_VISIT_URL, a slash and the businessKey extra; otherwise the
		// fixed GROUP_BUY_MANAGER page loads. In both cases synCookies runs for exactly the URL
		// about to load, before loadUrl.
		if (isFromDayPlan) {
			JUtils.synCookies(this, URLConstant.GROUP_VISIT_URL + "/"
					+ businessKey);
			mWebView.loadUrl(URLConstant.GROUP_VISIT_URL + "/" + businessKey);
		} else {
			JUtils.synCookies(this, URLConstant.GROUP_BUY_MANAGER);
			mWebView.loadUrl(URLConstant.GROUP_BUY_MANAGER);
		}

		mWebView.setLayoutParams(params);
		mlayout.addView(mWebView);

		errorLayout.findViewById(R.id.phone_login_return_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GroupManagerActivity.this.finish();
					}
				});
	}

	private WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every "mayisale" URL leaves result true, so the WebView never tries to load it; a
			// goBack URL is handled first, and the same URL is then still checked against the
			// timeout and toSign cases.
			boolean result = true;
			Log.i("GrouerActivityheheheh", url + "");
			if (url.startsWith("mayisale")) {
				if (url.contains("goBack")) {
					if (!mWebView.canGoBack()) {
						GroupManagerActivity.this.finish();
					} else {
						mWebView.goBack();
					}
				}
				if (url.contains("login.timeout")) {
					Activitymanage.getInstance().exit(GroupManagerActivity.this, true);
				} else if (url.contains("mobile.customerVisit.toSign")) {
					// The extras carry whatever getVisitInfo last stored, or null if it was never
					// called, and isFromGroup marks the start as coming from this screen.
					Intent intent = new Intent(GroupManagerActivity.this, VisitActivity.class);

					intent.putExtra("userId", mUserId);
					intent.putExtra("clould", mClouldId);
					intent.putExtra("type", mBussinessType);
					intent.putExtra("isFromGroup", true);

					GroupManagerActivity.this.startActivity(intent);
				}
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Skipped once the activity is finishing, such as after a goBack URL with no history
			// left.
			if (!GroupManagerActivity.this.isFinishing()) {
				showLoading();
			}
		}

		;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoading();
		}

		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Below API 23 only this overload reports errors; from 23 the request-based one below
			// does.
			if (Build.VERSION.SDK_INT < 23)
				showErrorLayout();
		}

		;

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

	/**
	 * Hides the page but keeps its space; the error view's return button then finishes the
	 * activity.
	 */
	private void showErrorLayout() {
		errorLayout.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Loading empty content and clearing history stop the page before the WebView is detached
		// and destroyed; setting mWebView to null lets the catchlocal callback see it is gone.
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
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Scripts stay off while the screen is stopped and come back on in onResume.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	}

	/**
	 * 覆盖默认的后退键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back moves through web history first and closes the screen only when none is left; other
		// keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			GroupManagerActivity.this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Only methods marked with JavascriptInterface can be called by scripts through the "Android"
	 * name.
	 */
	public class forJava {

		@JavascriptInterface
		public void getVisitInfo(String clouldId, String userId, String type) {
			mUserId = userId;
			mClouldId = clouldId;
			mBussinessType = type;

		}

		@JavascriptInterface
		public void goLogin() {
			Intent intent = new Intent(GroupManagerActivity.this, LoginActivity.class);
			GroupManagerActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void catchlocal() {
			// A new CatchLocal is made for each call, and the object its callback receives is cast
			// to AMapLocation.
			CatchLocal catchLocal = new CatchLocal(GroupManagerActivity.this);
			catchLocal.initLocal(new OneCallback() {

				@Override
				public void callBack(Object object) {
					final String address = ((AMapLocation) object).getAddress();
					final double longitude = ((AMapLocation) object).getLongitude();
					final double atitude = ((AMapLocation) object).getLatitude();
					// Nothing is sent back if the WebView has been destroyed or the address is
					// empty.
					if (mWebView != null && !StringUtil.isNullString(address)) {
						// 转义后放入 JS 字符串字面量
						final String escapedAddress = address.replace("\\", "\\\\").replace("'", "\\'");
						// The WebView is called on the UI thread; longitude and latitude go in as
						// plain number literals, for example 116.4 and 39.9.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mWebView.loadUrl("javascript:Hybrid.reciveLocation('"
										+ escapedAddress + "'," + longitude + "," + atitude + ")");
							}
						});

					}
				}
			});
		}

	}
}
