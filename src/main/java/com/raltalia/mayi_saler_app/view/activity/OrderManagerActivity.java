/*
 * Hosts the order-management web pages in a Tencent X5 WebView and bridges them to native actions.
 * onCreate chooses the page to load: a make-order URL built from a MakeOrderQuery when the intent
 * flag is set, otherwise the fixed order-manager URL, syncing cookies for that URL before loading.
 * The WebView client turns "mayisale" scheme links into closing the screen or a logout exit, shows
 * loading while pages load and swaps in an error layout when the main page fails. Page scripts
 * call callPhone, which confirms with a dialog and then dials or asks for CALL_PHONE under request
 * code 668; onRequestPermissionsResult finishes that flow using the stored phoneNum. JavaScript is
 * switched off in onStop and back on in onResume, and onDestroy tears the WebView down.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.MakeOrderQuery;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class OrderManagerActivity extends BaseActivity{
	private WebView mWebView;
	private LinearLayout mlayout;
	private WebSettings webSettings;
	private View errorLayout;
	/**
	 * Set only from the intent in onCreate; true selects the make-order URL built from
	 * makeOrderQuery.
	 */
	private boolean isFromVisistInfo;
	/**
	 * Read from the intent as a Serializable; its fields are only used when isFromVisistInfo is
	 * true.
	 */
	private MakeOrderQuery makeOrderQuery=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		// A missing extra defaults to false, so the fixed order-manager URL loads.
		isFromVisistInfo=getIntent().getBooleanExtra("isFromVisistInfo",false);
		makeOrderQuery= (MakeOrderQuery) getIntent().getSerializableExtra("makeOrderQuery");
         mlayout=(LinearLayout)findViewById(R.id.order_manager_layout);
		  errorLayout=findViewById(R.id.ordermanager_layout_error_layout);
		LinearLayout.LayoutParams layoutParams=
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                                  LinearLayout.LayoutParams.MATCH_PARENT);

		// Built in code with the application context and added to mlayout at the end of onCreate;
		// onDestroy removes it from that same parent.
		mWebView=new WebView(getApplicationContext());
		webSettings=mWebView.getSettings();
		//设置WebView与js进行交互
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//支持viewport
		webSettings.setUseWideViewPort(true);
		//页面缩放至屏幕大小
		webSettings.setLoadWithOverviewMode(true);
		//设置是否启用或者禁用WebView内部文件存取
		webSettings.setAllowFileAccess(true);
		//启用JavaScript执行window.open 打开新的窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//是否自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		//这个属性目前可用的值有以下几种：
//		LOAD_DEFAULT    根据cache-control决定是否从网络上取数据。
//		(Default)
//		LOAD_NO_CACHE    不使用缓存，只从网络获取数据。
//		LOAD_CACHE_ONLY    只从缓存中读取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// myWebViewClient is a field initializer, so it is already assigned when the activity
		// object is built, before onCreate runs.
		mWebView.setWebViewClient(myWebViewClient);
		// Page scripts reach DoneFoJava through the global name "Android", for example
		// Android.callPhone(number).
		mWebView.addJavascriptInterface(new DoneFoJava(), "Android");
		mWebView.setWebChromeClient(new WebChromeClient());
		if(isFromVisistInfo) {
			Map<String ,String>  map=new HashMap<>();
			map.put("query", JSON.toJSONString(makeOrderQuery));
			// For orderSource "1", custNo "C01", storeName "S" and business "B" the URL is
			// MAKE_ORDER_FOR_CUSTOM_URL + "/1/C01/S/B"; cookies are synced for exactly the URL
			// loaded on the next line.
			JUtils.synCookies(this,URLConstant.MAKE_ORDER_FOR_CUSTOM_URL + "/"+ makeOrderQuery.getOrderSource()+"/"+makeOrderQuery.getCustNo()+"/"+makeOrderQuery.getStoreName()+"/"+makeOrderQuery.getBusiness());
			mWebView.loadUrl(URLConstant.MAKE_ORDER_FOR_CUSTOM_URL + "/"+ makeOrderQuery.getOrderSource()+"/"+makeOrderQuery.getCustNo()+"/"+makeOrderQuery.getStoreName()+"/"+makeOrderQuery.getBusiness());
		}else{
			JUtils.synCookies(this,URLConstant.ORDER_MANAGER_URL);
			mWebView.loadUrl(URLConstant.ORDER_MANAGER_URL);
		}
		Log.i("OrderManagerActivity", URLConstant.ORDER_MANAGER_URL);

		mWebView.setLayoutParams(layoutParams);
		mlayout.addView(mWebView);

		// The error layout's return button closes the activity.
		errorLayout.findViewById(R.id.phone_login_return_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderManagerActivity.this.finish();
			}
		});
	}

	/**
	 * webview client
	 */
	private WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("OrderManagerActivity", "url=" + url);
			// Every "mayisale" URL is consumed by returning true, even one matching no keyword, so
			// none is handed to the WebView to load.
			if (url.startsWith("mayisale")) {
				if (url.contains("orderManager.goBack")) {
					OrderManagerActivity.this.finish();
				}else if (url.contains("orderDown.goBack")){
					OrderManagerActivity.this.finish();
				}else if (url.contains("previewOrder.goBack")){
					OrderManagerActivity.this.finish();
				}else if (url.contains("login.timeout")){
					// A login timeout goes to Activitymanage's exit with true instead of just
					// closing this screen.
					Activitymanage.getInstance().exit(OrderManagerActivity.this, true);
				}
				return true;
			} else {
				// Any other URL keeps the default loading behaviour.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Keeps the loading indicator from appearing on an activity that is already closing.
			if (!OrderManagerActivity.this.isFinishing()) {
				showLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished load, including failed ones, so the indicator does not stay
			// up.
			dismissLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The request-based overload handles errors from API 23 on, so this older callback
			// acts only below that and a failure is not handled twice.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//当版本小于23（Android6.0）时
				//显示自己加载的那个页面
				errorLayout.setVisibility(View.VISIBLE);
				// INVISIBLE hides the page but keeps its layout space.
				mWebView.setVisibility(View.INVISIBLE);
			}
		}


		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			//显示自己编写的Error页面；页面已加载时，其图片等资源的失败不遮住页面
			if (request.isForMainFrame()) {
				errorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 供页面JS调用的接口
	 *
	 */
	public class DoneFoJava {
		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public void callPhone(String phoneNum) {
			// Kept in a field because the permission result arrives later in
			// onRequestPermissionsResult and must dial the same number.
			OrderManagerActivity.this.phoneNum = phoneNum;
			// A null or empty number shows no dialog at all.
			if (!StringUtil.isNullString(OrderManagerActivity.this.phoneNum)) {
				DialogUtils.netDialog(OrderManagerActivity.this, "系统提示",
						"拨打电话" + OrderManagerActivity.this.phoneNum)
						.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PackageManager pm = getPackageManager();
								// Checked when the user confirms, so a permission granted earlier
								// goes straight to the call.
								int permission = pm.checkPermission(
										Manifest.permission.CALL_PHONE,
										getPackageName());
								if (permission == PackageManager.PERMISSION_GRANTED) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.CALL");
									Uri data = Uri.parse("tel:"
											+ OrderManagerActivity.this.phoneNum);
									intent.setData(data);
									startActivity(intent);
								} else {
									// Code 668 must match the case handled in
									// onRequestPermissionsResult.
									requestPermission(668, Manifest.permission.CALL_PHONE);
								}
							}
						})
						.setNegativeButton("取消",
						null)
						.show();
			}
		}
	}

	/**
	 * 电话号码
	 */
	private String phoneNum;

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Blanks the page and clears history before the view is detached from its parent and
			// destroyed; the null check makes a repeated call do nothing.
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
		// Undoes onStop, so scripts run only while the activity is visible.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; with no history it closes the activity, and both
		// branches consume the key so other keys fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
																		// 时的操作
			mWebView.goBack(); // 后退
			return true; // 已处理
		}else if(keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Varargs wrapper over ActivityCompat, so one or more permissions can be asked with one
	 * request code.
	 */
	public void requestPermission(int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}
	private boolean verifyPermissions(int[] grantResults) {

		// Any single denial fails the whole set; an empty array returns true, which is why the
		// caller also checks the length.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only 668 is handled; any other request code is ignored.
		switch (requestCode) {
			case 668:
				// An interrupted request gives no results, which is no grant.
				if (grantResults.length > 0 && verifyPermissions(grantResults)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CALL");
					// Dials the number stored by callPhone before the permission dialog was shown.
					Uri data = Uri.parse("tel:" + OrderManagerActivity.this.phoneNum);
					intent.setData(data);
					startActivity(intent);
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
					// Asked again only while the system still shows the request; after "never ask
					// again" it would answer at once, over and over.
					requestPermission(668, Manifest.permission.CALL_PHONE);
				}
				break;
			default:
				break;
		}
	}
}
