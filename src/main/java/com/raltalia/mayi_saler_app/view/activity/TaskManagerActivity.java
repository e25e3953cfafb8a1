/*
 * Hosts a web page, chosen from intent extras, in an X5 WebView that is built in code and added to
 * a layout. The WebViewClient shows a loading spinner during loads, swaps in an error layout when
 * the main page fails, and treats "mayisale" URLs as commands to close the screen or log out. Page
 * scripts reach native code through an AndroidToJs object. Results from other activities arrive in
 * onActivityResult and are passed back to the page by calling Hybrid functions in JavaScript.
 * onDestroy tears the WebView down and sets it to null, and later callbacks check for that.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.AndroidToJs;
import com.raltalia.mayi_saler_app.model.PhotoVo;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.ImageUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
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

public class TaskManagerActivity extends BaseActivity {
    private WebView mWebView;
    private LinearLayout mlayout;
    private boolean isFromDayPlan;
    private String businessKey;
    private String creatDate=null;
    /**
     * Read from the "taskId" extra with a default of 0. Together with a non-empty creatDate, it
     * picks the URL in onCreate.
     */
    private int taskId;
    private WebSettings webSettings;
    /**
     * Set in onActivityResult to the image file that is being compressed and uploaded, and removed
     * by delectImage, so it is held between those steps.
     */
    private File photoFile=null;
    private boolean ischeck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager);

        errorLayout = findViewById(R.id.task_manager_layout_error_layout);
        businessKey =getIntent().getStringExtra("businessKey");
        isFromDayPlan=getIntent().getBooleanExtra("isFromDayPlan", false);
        creatDate = getIntent().getStringExtra("date");
        taskId = getIntent().getIntExtra("taskId",0);
        ischeck = getIntent().getBooleanExtra("isCheck",false);
        mlayout = (LinearLayout) findViewById(R.id.task_manager_layout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is created with the application context and attached to mlayout below rather
        // than declared in the layout file. onDestroy detaches and destroys it.
        mWebView = new WebView(getApplicationContext());
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // H5缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(myWebViewClient);
        mWebView.setWebChromeClient(myWebChromeClient);
        // 注册android和js的接口
        mWebView.addJavascriptInterface(new AndroidToJs(this),
                "Android");
        // Without isFromDayPlan, the fixed TASK_MANAGER_URL loads. From a day plan, a non-empty
        // date with taskId 6 uses ADD_TASK_MANAGER_URL plus the date. A non-empty date with taskId
        // 3, 4, 5, 7 or 20 uses ADD_TASK_TYPE_MANAGER_URL, so taskId 4 and date D give ".../4/D".
        // Any other case, including taskId 6 with an empty date, falls to the check or custom URL
        // keyed by businessKey.
        if(isFromDayPlan){
            if (!StringUtil.isNullString(creatDate)&& taskId==6){
                // Each branch passes synCookies the same string it then loads, and calls it before
                // loadUrl.
                JUtils.synCookies(TaskManagerActivity.this,URLConstant.ADD_TASK_MANAGER_URL+"/"+creatDate);
                mWebView.loadUrl(URLConstant.ADD_TASK_MANAGER_URL+"/"+creatDate);
            }else if (!StringUtil.isNullString(creatDate)&&(taskId==3||taskId==4	||taskId==5||taskId==7||taskId==20)){
                JUtils.synCookies(TaskManagerActivity.this,URLConstant.ADD_TASK_TYPE_MANAGER_URL+"/"+taskId+"/"+creatDate);
                mWebView.loadUrl(URLConstant.ADD_TASK_TYPE_MANAGER_URL+"/"+taskId+"/"+creatDate);
            }else if(ischeck){
                JUtils.synCookies(TaskManagerActivity.this,URLConstant.TASK_MANAGER_CHECK_URL+"/"+businessKey);
                mWebView.loadUrl(URLConstant.TASK_MANAGER_CHECK_URL+"/"+businessKey);
            }else{
                JUtils.synCookies(TaskManagerActivity.this,URLConstant.CUSTOM_TASK_MANAGER_URL+"/"+businessKey);
                mWebView.loadUrl(URLConstant.CUSTOM_TASK_MANAGER_URL+"/"+businessKey);
            }
        }else{
            JUtils.synCookies(TaskManagerActivity.this,URLConstant.TASK_MANAGER_URL);
            mWebView.loadUrl(URLConstant.TASK_MANAGER_URL);
        }
        mWebView.setLayoutParams(params);
        mlayout.addView(mWebView);
        // The error layout has its own back button that closes the screen, because the WebView is
        // hidden while the error layout shows.
        errorLayout.findViewById(R.id.phone_login_return_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    private View errorLayout;
    private WebViewClient myWebViewClient = new WebViewClient() {
        // H5中的href加载页面的时候，会先进入这个方法进行判断，如果返回false，交给 WebViewClient 处理，如果返回true，则自己处理。可以用作页面跳转跟控制。
        // shouldOverrideUrlLoading  在每次URL加载之前就会进入这个方法。例如在做了shouldOverrideUrlLoading方法下面做了　　super.shouldOverrideUrlLoading(view, url);会默认去执行原来的请求加载。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true means the WebView does not load the URL itself.
            boolean isResolve = true;
            Log.i("SynApprovedActivity", url);
            // URLs with the "mayisale" prefix are never loaded and act as commands from the page.
            // A URL containing both "goBack" and "login.timeout" runs both actions.
            if (url.startsWith("mayisale")) {
                if (url.contains("goBack")) {// 返回上级页面
                    finish();
                }
                if (url.contains("login.timeout")) {//跳转登陆界面
                    Activitymanage.getInstance().exit(TaskManagerActivity.this, true);
                }

            } else {
                // Every other URL is left to the default handling of the X5 client.
                isResolve = super.shouldOverrideUrlLoading(view, url);
            }
            return isResolve;

        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // No spinner is started on a screen that is already finishing.
            if (!isFinishing()) {
                showLoading();// 载入过程中提示菊花框
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();// 隐藏菊花框
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and later, the overload below handles errors, since it can tell whether
            // the failing request is the main frame. This one acts only on older systems.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {  // 判断版本低于23
                errorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);}
        }

        @TargetApi(23)
        @Override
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

        // Empty body, so the page title is ignored.
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        // Replaces the page's JavaScript alert with a native dialog. The dialog cannot be
        // cancelled, so its button is the only way to reach result.confirm(), which lets the
        // script continue. Returning true tells the WebView the alert is handled.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TaskManagerActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }



    };
    @Override
    protected void onDestroy(){
        if(mWebView!=null){
            // The current page is replaced by an empty one and the history cleared. The view is
            // then removed from the parent it was added to by hand, destroyed, and nulled so that
            // late callbacks can skip it.
            mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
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
        // JavaScript is switched off in onStop and back on here, so page scripts are enabled only
        // between onResume and onStop.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获返回键
        // Back first steps back through the page history, and only closes the screen once no
        // history is left. Both back cases return true, so the system does not also handle the
        // key.
        boolean isHandler = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            finish();
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 688 delivers a photo stored at photoPath. A decodable image gets a time stamp
        // and is written compressed by ImageUtils; otherwise the raw file is used as it is. The
        // result is compressed again by Tiny, uploaded, and its remote URL is handed to the page.
        if(requestCode == 688 && resultCode == RESULT_OK){
            Bitmap bitmap= BitmapFactory.decodeFile(photoPath);

            if(!ObjectUtil.isNullObject(bitmap)){
                //对照片添加时间戳和压缩处理
                Bitmap bitmap2=ImageUtils.addTimeFlag(bitmap);
                photoFile = ImageUtils.compressImage(bitmap2,photoPath);
            }else{
                photoFile = new File(photoPath);
            }
            // If the file is missing, a toast is shown and nothing is uploaded.
            if(photoFile.exists()){
                Tiny.FileCompressOptions options=new Tiny.FileCompressOptions();
                Tiny.getInstance().source(photoFile.getPath()).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {//回调结果
                        // If Tiny compression fails, or the upload callback gets null, nothing is
                        // sent to the page and no file is deleted.
                        if(isSuccess){
                            TakePhotos.upLoadImage(new File(outfile), TaskManagerActivity.this, new OneCallback() {

                                        @Override
                                        public void callBack(Object object) {
                                            if (!ObjectUtil.isNullObject(object)) {
                                                // Temporary images are deleted only after a non-null
                                                // upload result.
                                                delectImage();
                                                String json=(String)object;
                                                final PhotoVo photoVo = (PhotoVo) ToolUtils.json2Object(json,PhotoVo.class);
                                                // WebView calls must run on the main thread, so the
                                                // JS call is posted there. A screen left meanwhile has
                                                // no WebView any more.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mWebView != null) mWebView.loadUrl("javascript:Hybrid.reciveUrl('"+photoVo.getRemoteFileUrl()+"')");
                                                    }
                                                });

                                            }
                                        }
                                    }
                                    ,true);
                        }
                    }
                });
            }else {
                Toast.makeText(this, "没有图片数据", Toast.LENGTH_SHORT).show();
            }

        }else if(requestCode == 688 && resultCode == RESULT_CANCELED){
            // A cancelled photo request removes whatever was left at photoPath and in photoFile.
            delectImage();
        }else if(requestCode == 888 && resultCode == RESULT_OK){
            // Request 888 passes the "result_string" extra to the page. JSONObject.quote adds
            // surrounding quotes and escapes quotes and backslashes, so the value is a valid
            // JavaScript string literal.
            mWebView.loadUrl("javascript:Hybrid.reciveCode(" + JSONObject.quote(data.getExtras().getString("result_string")) + ")");
        }
    }

    /**
     * Returns null once onDestroy has run.
     */
    public WebView getmWebView() {
        return mWebView;
    }

    /**
     * Removes the image at photoPath through ToolUtils, and also the compressed file if one was
     * made.
     */
    private void delectImage() {
        ToolUtils.delectImage(this,photoPath);
        if(!ObjectUtil.isNullObject(photoFile)){//压缩中的文件删除
            photoFile.delete();
        }
    }
}
