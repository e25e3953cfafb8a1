package com.raltalia.mayi_saler_app.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VisitInfoShowActivity extends BaseActivity {
	private LinearLayout mlayout;
	
	private String pathUrl;
    private WebView mWebView;
    private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_info_show);
		pathUrl = getIntent().getStringExtra("pathUrl");
		findViewById();
	}

	private void findViewById() {
		mlayout = (LinearLayout) findViewById(R.id.visit_info_show_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Built on the application context and added to the layout by hand, so onDestroy must
		// detach and destroy it itself.
		mWebView = new WebView(getApplicationContext());
		
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(-1);
		mWebView.setWebViewClient(myWebViewClient);
		mWebView.setWebChromeClient(myWebChromeClient);
		// Syncs cookies before loadUrl so that the first request already carries them.
		JUtils.synCookies(this, pathUrl);
		mWebView.loadUrl(pathUrl);
		mWebView.setLayoutParams(params);
		mlayout.addView(mWebView);
	}
	/**
     * 监听Web页面打开后的状态
     */
    private WebViewClient myWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.i("VisitInfoShow", url);
            if (url.contains("login.timeout")) {
    			Activitymanage.getInstance().exit(VisitInfoShowActivity.this, true);
    			return true;
            }else if(url.startsWith("mayisale://")){
            	if(url.contains("goBack")){
            		finish();
            	}
            	return true;
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The indicator is shown only while the activity is alive, but it is dismissed on
			// every page finish.
			if (JUtils.isLiving(VisitInfoShowActivity.this)) {
				showLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoading();
		}
	};
    /**
     * 监听Web页面打开过程中的状态
     */
    private WebChromeClient myWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            }
        
    };
    @Override
    protected void onDestroy() {
    	// Before super.onDestroy, it blanks the page, clears history, detaches the view from its
    	// parent and destroys it.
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
        // Pairs with onResume, which turns JavaScript back on when the screen returns.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; with none left, it closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !mWebView.canGoBack()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
