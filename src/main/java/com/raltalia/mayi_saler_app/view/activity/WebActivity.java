/*
 * Hosts a web page in a WebView and connects it to native screens. The page signals actions by
 * navigating to URLs that start with "mayisale", and shouldOverrideUrlLoading turns these into
 * closing the screen, going back, opening other activities or starting the camera. An AndroidToJs
 * object is exposed to the page as "Android", and results are pushed back by loading
 * "javascript:Hybrid..." URLs. Photos for request code 688 are compressed with Tiny, uploaded
 * through TakePhotos, and their local copies removed by delectImage. JavaScript is enabled in
 * onResume and disabled in onStop, and onDestroy detaches and destroys the WebView.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.AndroidToJs;
import com.raltalia.mayi_saler_app.model.PhotoVo;
import com.raltalia.mayi_saler_app.present.CustomerManager;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.ImageUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import org.json.JSONObject;

import java.io.File;

public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private LinearLayout mlayout;
    private WebSettings webSettings;
    /**
     * Shown instead of the WebView when the main page fails to load; its return button closes the
     * screen.
     */
    private View errorLayout;

    private String url;
    private AndroidToJs androidToJs;
    /**
     * Local path delivered by the TakePhotos camera callback; when it is non-empty,
     * onActivityResult takes the upload-and-save branch.
     */
    private String pathUrls;
    /**
     * Set by callbackCamerPath to the stamped or raw image file; delectImage deletes it together
     * with its source.
     */
    private File photoFile = null;
    /**
     * Remote URL of the last photo uploaded by callbackCamerUrl.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager);
        errorLayout = findViewById(R.id.task_manager_layout_error_layout);
        mlayout = (LinearLayout) findViewById(R.id.task_manager_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built with the application context and added to mlayout in code;
        // onDestroy removes it from that parent again.
        mWebView = new WebView(getApplicationContext());
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(myWebViewClient);
        mWebView.setWebChromeClient(myWebChromeClient);
        androidToJs = new AndroidToJs(this);
        // The "/#/customerManage" check here and the goBack route checks later test this start
        // URL, not the page currently shown.
        // The extra is a route, or a whole URL (VisitInfoActivity builds those from URLConstant).
        url = getIntent().getStringExtra("url");
        // Example: an extra of "/#/task/taskPool" becomes WEB_BASE_URL followed by that route,
        // while an extra starting with "http" is kept as it is.
        if (!url.startsWith("http")) url = URLConstant.WEB_BASE_URL + url;
        if (url.contains("/#/customerManage")) {
            androidToJs.setLocaltype(1);
        }
        // The bridge is registered before loadUrl, so the first page can already call
        // window.Android.
        mWebView.addJavascriptInterface(androidToJs, "Android");
        JUtils.synCookies(this, url);
        mWebView.loadUrl(url);
        mWebView.setLayoutParams(params);
        mlayout.addView(mWebView);
        errorLayout.findViewById(R.id.phone_login_return_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is blanked, its history cleared, detached from its parent and then
            // destroyed. Nulling mWebView makes the delayed and UI-thread callbacks, which test
            // it, skip their loadUrl.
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
        // JavaScript is switched back on whenever the screen returns to the front, reversing
        // onStop.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and closes the screen once no history is left, so the
        // back key never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            Log.i("WebActivity", webUrl);
            // Only URLs starting with "mayisale" are handled here, and the method returns true for
            // them so the WebView never tries to load them; all other URLs go to the default
            // client.
            if (webUrl.startsWith("mayisale")) {
                // These three goBack routes close the screen before any of the general checks
                // below run.
                if (webUrl.contains("orderManager.goBack")
                        || webUrl.contains("orderDown.goBack")
                        || webUrl.contains("previewOrder.goBack")) {
                    finish();
                } else {

                    // This finish does not end the method; the checks below still run for the same
                    // URL.
                    if (webUrl.contains("toReturnMenu") && mWebView.canGoBack() == false) {
                        finish();
                    }

                    if (webUrl.contains("login.timeout")) {
                        //跳到登录页面
                        Activitymanage.getInstance().exit(WebActivity.this, true);
                    } else if (webUrl.contains("toAddDailyWork")) {
                        //跳到添加日报
                        Intent intent = new Intent(WebActivity.this, AddReportActivity.class);
                        startActivity(intent);
                    } else {
                        // TakePhotos.getCamer is given request code 688, which onActivityResult
                        // listens for, and its success callback stores the local path in pathUrls.
                        if (webUrl.contains("customerCreat.toPhoto")) {
                            TakePhotos.getCamer(0, 688, new CatchCamer() {
                                @Override
                                public void success(String pathUrl) {
                                    pathUrls = pathUrl;
                                }

                                @Override
                                public void failure(String message) {

                                }
                            }, WebActivity.this);
                        }

                        // For a screen started on one of these routes, goBack closes it. Otherwise
                        // it walks the history back, and at the start of the history it closes the
                        // screen, setting result 99 when the URL contains compertInfoList.
                        if (webUrl.contains("goBack")) {
                            if (url.contains("/#/task/taskPool") ||
                                    url.contains("/#/task/diyCheck") ||
                                    url.contains("/#/visitDetail/") ||
                                    url.contains("/#/procureManage") ||
                                    url.contains("/#/task/taskManage")) {
                                finish();
                            } else {
                                if (!mWebView.canGoBack()) {
                                    if (webUrl.contains("compertInfoList")) {
                                        setResult(99);
                                    }
                                    finish();
                                } else {
                                    mWebView.goBack();
                                }
                            }
                        }
                        // The visit screen receives the user id, cloud id and business type from
                        // the androidToJs getters, and is flagged as opened from a group.
                        if (webUrl.contains("mobile.customerVisit.toSign")) {
                            //跳到拜访页面
                            Intent intent = new Intent(WebActivity.this, VisitActivity.class);
                            intent.putExtra("userId", androidToJs.getmUserId());
                            intent.putExtra("clould", androidToJs.getmClouldId());
                            intent.putExtra("type", androidToJs.getmBussinessType());
                            intent.putExtra("isFromGroup", true);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                return super.shouldOverrideUrlLoading(view, webUrl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading indicator is not shown for a screen that is already closing.
            if (!isFinishing()) {
                showLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older error callback acts only below API 23; from 23 on the request-based
            // overload decides, so one failure is not handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                errorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or script of a page that loaded leaves the page shown.
            if (request.isForMainFrame()) {
                errorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private WebChromeClient myWebChromeClient = new WebChromeClient() {
        // Empty override, so page titles are ignored.
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(WebActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // The dialog cannot be cancelled, so the page's alert() stays blocked until the button
            // confirms the JsResult.
            b2.setCancelable(false);
            b2.create();
            b2.show();
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 688 is the camera started for the page. A value in pathUrls takes the
        // upload-and-save branch; otherwise photoPath takes the stamp-and-return-to-page branch.
        // On cancel, delectImage removes the leftover files.
        if (requestCode == 688 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(pathUrls)) {
                callbackCamerUrl();
            } else if (!TextUtils.isEmpty(photoPath)) {
                callbackCamerPath();
            }
        } else if (requestCode == 688 && resultCode == RESULT_CANCELED) {
            delectImage();
        } else if (requestCode == 888 && resultCode == RESULT_OK) {
            // Request 888 carries scanned text under result_string; the Handler posts to the main
            // thread and hands the text to the page after 500 ms.
            final String barCode = data.getExtras().getString("result_string");
            JUtils.Log("javascript", barCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pass the scanned text as a quoted JS string literal
                    if (mWebView != null) mWebView.loadUrl("javascript:Hybrid.reciveCode(" + JSONObject.quote(barCode) + ")");
                }
            }, 500);
        }

    }


    /**
     * Decodes photoPath. If decoding works, ImageUtils stamps the time on the image and compresses
     * it back to a file; otherwise the raw file is used. Tiny then compresses it again, the result
     * is uploaded, the local images are deleted, and the remote URL is passed to Hybrid.reciveUrl.
     */
    private void callbackCamerPath() {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (!ObjectUtil.isNullObject(bitmap)) {
            Bitmap timePhoto = ImageUtils.addTimeFlag(bitmap);
            photoFile = ImageUtils.compressImage(timePhoto, photoPath);
        } else {
            photoFile = new File(photoPath);
        }
        // If the camera wrote nothing, no file exists and only a toast is shown.
        if (photoFile.exists()) {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            Tiny.getInstance().source(photoFile.getPath()).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {
                    if (isSuccess) {
                        TakePhotos.upLoadImage(new File(outfile), WebActivity.this, new OneCallback() {
                            @Override
                            public void callBack(Object object) {
                                // A null upload result leaves both the local files and the page
                                // untouched.
                                if (!ObjectUtil.isNullObject(object)) {
                                    //删除图片
                                    delectImage();
                                    final String data = (String) object;
                                    final PhotoVo photoVo = (PhotoVo) ToolUtils.json2Object(data, PhotoVo.class);
                                    // WebView calls must run on the UI thread, so loadUrl is
                                    // posted there. A screen left meanwhile has no WebView any more.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mWebView != null) mWebView.loadUrl("javascript:Hybrid.reciveUrl(" + JSONObject.quote(photoVo.getRemoteFileUrl()) + ")");
                                        }
                                    });
                                }
                            }
                        }, true);
                    }
                }
            });
        } else {
            Toast.makeText(WebActivity.this, "没有图片数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same compress-and-upload path for pathUrls without a time stamp. The remote URL
     * goes to imageUrl and is saved for the customer through CustomerManager.customerPhotoSave,
     * using the cloud id and number from androidToJs; the page itself is not called back.
     */
    private void callbackCamerUrl() {
        File photoFile = new File(pathUrls);
        if (photoFile.exists()) {
            // The try covers only starting the compression; the callbacks run later, outside it.
            try {
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(photoFile.getPath()).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess) {
                            TakePhotos.upLoadImage(new File(outfile), WebActivity.this, new OneCallback() {
                                @Override
                                public void callBack(Object object) {
                                    if (!ObjectUtil.isNullObject(object)) {
                                        //删除图片
                                        delectImage();
                                        String data = (String) object;
                                        PhotoVo photoVo = (PhotoVo) ToolUtils.json2Object(data, PhotoVo.class);
                                        imageUrl = photoVo.getRemoteFileUrl();
                                        Log.i("CustomManagerActivity", "cloudNo:  mClouldId");
                                        CustomerManager.customerPhotoSave(WebActivity.this, androidToJs.getCloudIdStr(), androidToJs.getCloudNoStr(), imageUrl, new OneCallback() {
                                            @Override
                                            public void callBack(Object object) {

                                            }
                                        });
                                    }
                                }
                            }, true);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(WebActivity.this, "没有图片数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles both sources. For pathUrls it broadcasts a media-scan request for the file's Uri,
     * then deletes that file and photoFile; for photoPath it calls ToolUtils.delectImage and
     * deletes photoFile. It runs on cancel and after each successful upload.
     */
    private void delectImage() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (!TextUtils.isEmpty(pathUrls)) {
            File file = new File(pathUrls);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            file.delete();
            if (photoFile != null) {
                photoFile.delete();
            }
        }
        if (!TextUtils.isEmpty(photoPath)) {
            ToolUtils.delectImage(WebActivity.this, photoPath);
            if (!ObjectUtil.isNullObject(photoFile)) {
                photoFile.delete();
            }
        }
    }

    /**
     * Returns null once onDestroy has run.
     */
    public WebView getmWebView() {
        return mWebView;
    }
}
