/*
 * Bridges page JavaScript to native Android actions. Through the @JavascriptInterface methods the
 * page can record customer and visit identifiers, take a photo, download and open a file, get the
 * device location, scan a code, or go to login. Identifiers passed in by the page are kept in
 * fields, and the hosting activity reads them back through the getters. Location results go back
 * into the page by loading a javascript: URL that calls Hybrid.reciveLocation, and localtype
 * chooses the form of that call. Work finished off the UI thread returns to it through the
 * main-looper handler or runOnUiThread.
 */
package com.raltalia.mayi_saler_app.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.present.CatchLocal;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.view.activity.BaseActivity;
import com.raltalia.mayi_saler_app.view.activity.LoginActivity;
import com.raltalia.mayi_saler_app.view.activity.TaskManagerActivity;
import com.raltalia.mayi_saler_app.view.activity.WebActivity;
import com.raltalia.mayi_saler_app.view.activity.ZXingActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidToJs {
    // 定义JS需要调用的方法
    private String cloudIdStr;
    private String cloudNoStr;
    /**
     * A value of 1 makes catchlocal send the whole location as JSON. Any other value, including
     * the default 0, sends the address, longitude and latitude instead.
     */
    private int localtype;

    private String mUserId;
    private String mBussinessType;
    private String mClouldId;
    private Activity activity;
    /**
     * Bound to the main looper so that the download thread can show its failure toast on the UI
     * thread.
     */
    private Handler handler;

    public AndroidToJs(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    public String getmClouldId() {
        return mClouldId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmBussinessType() {
        return mBussinessType;
    }

    public String getCloudIdStr() {
        return cloudIdStr;
    }

    public void setCloudIdStr(String cloudIdStr) {
        this.cloudIdStr = cloudIdStr;
    }

    public String getCloudNoStr() {
        return cloudNoStr;
    }

    public void setCloudNoStr(String cloudNoStr) {
        this.cloudNoStr = cloudNoStr;
    }

    public int getLocaltype() {
        return localtype;
    }

    public void setLocaltype(int localtype) {
        this.localtype = localtype;
    }

    /**
     * Stores the ids as strings for native code to read through getCloudIdStr and getCloudNoStr;
     * for example, cloudId 42 becomes "42".
     */
    @JavascriptInterface
    public void saveCustomerPhoto(final long cloudId, String cloudNo) {
        Log.i("CustomManagerActivity", "cloudNo:" + (cloudNo) + "  mClouldId" + cloudId);
        cloudIdStr = String.valueOf(cloudId);
        cloudNoStr = cloudNo;
    }

    /*
     *  打开拍照
     * */
    @JavascriptInterface
    public void takePhotos() {

        // On success the photo path goes into the shared static BaseActivity.photoPath rather than
        // back to the page; on failure the message is shown as a toast.
        TakePhotos.getCamer(0, 688, new CatchCamer() {
            @Override
            public void success(String pathUrl) {
                BaseActivity.photoPath = pathUrl;

            }

            @Override
            public void failure(String message) {
                JUtils.Toast(activity, message);

            }
        }, activity);

    }

    /*
      下载文件
     */
    @JavascriptInterface
    public void downLoadFile(final String url) {
        // A url that StringUtil.isNullString treats as empty stops here with a toast, before any
        // dialog or thread is created.
        if (StringUtil.isNullString(url)) {
            JUtils.Toast(activity, "获取附件链接失败");
            return;
        }
        ProgressDialog mProgressDialog = null;
        // 准备好提示框(Dialog),给用户暗示
        mProgressDialog = new ProgressDialog(activity);
        // 设置进度条风格，风格为长形
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays up until the worker thread dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // 获取文件名字
        String[] strings = url.split("title=");
        String back = "未命名";
        if (strings.length >= 2) {
            back = strings[1];
        }
        File baseDir = Environment.getExternalStorageDirectory();
        final File file1 = new File(baseDir,
                getFileName(back));
        // Canonical paths are compared so that the target stays under external storage. A name of
        // "..", for instance, resolves to the parent directory and is rejected here, with the
        // dialog closed.
        if (!isInsideDir(baseDir, file1)) {
            mProgressDialog.dismiss();
            JUtils.Toast(activity, "下载失败");
            return;
        }
        // Copied into a final local so the anonymous thread can capture it.
        final ProgressDialog finalMProgressDialog = mProgressDialog;
        new Thread() {
            @Override
            public void run() {
                // 下载文件,把下载好的文件返回来
                final File downloadfile = downFile(url, file1.getAbsolutePath());
                if (downloadfile != null) {
                    openFile(downloadfile);
                } else {
                    // 需要在主线程去操作
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JUtils.Toast(activity, "下载失败");
                        }
                    });
                }
                // 不管下载成功与否,都要去掉醒目提示框
                finalMProgressDialog.dismiss();
            }

        }
                .

                        start();
    }

    /*
     定位信息
     * */
    @JavascriptInterface
    public void catchlocal() {

        // A new CatchLocal is created on each call, and its callback receives the AMapLocation as
        // a plain Object.
        CatchLocal catchLocal = new CatchLocal(activity);
        catchLocal.initLocal(new OneCallback() {
            @Override
            public void callBack(Object object) {
                final AMapLocation location = (AMapLocation) object;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The WebView is taken from TaskManagerActivity, and any other activity is
                        // cast to WebActivity, so this bridge needs to be hosted by one of those
                        // two.
                        WebView webView;
                        if (activity instanceof TaskManagerActivity) {
                            webView = ((TaskManagerActivity) activity).getmWebView();
                        } else {
                            webView = ((WebActivity) activity).getmWebView();
                        }
                        if (webView != null) {
                            if (1 == localtype) {
                                // Backslashes are doubled before quotes are escaped, so the JSON
                                // fits inside a single-quoted JS string; doing quotes first would
                                // double the backslash just added. For example, O'Hare becomes
                                // O\'Hare.
                                webView.loadUrl("javascript:Hybrid.reciveLocation('" + JSON.toJSONString(location).replace("\\", "\\\\").replace("'", "\\'") + "')");
                            } else {
                                //  详细地址 经度  纬度
                                String address = location.getAddress();
                                double longitude = location.getLongitude();//获取经度
                                double atitude = location.getLatitude();//获取纬度

                                // 转义后放入 JS 字符串字面量
                                webView.loadUrl("javascript:Hybrid.reciveLocation('" + String.valueOf(address).replace("\\", "\\\\").replace("'", "\\'") + "'," + longitude + "," + atitude + ")");
                            }


                        }

                    }
                });


            }
        });

    }
     /*
    扫一扫
    * */

    @JavascriptInterface
    public void scanCode() {
        Intent intent = new Intent(activity, ZXingActivity.class);
        // The scan result returns to the activity's onActivityResult under request code 888; this
        // class does not read it.
        activity.startActivityForResult(intent, 888);

    }


    /**
     * Blocking and static: it builds a client with a 20 s connect timeout and 60 s read and write
     * timeouts, then streams the body to savePath in 1024-byte chunks. A response that is not
     * successful returns null without creating the file, and any exception also returns null.
     */
    public static File downFile(String url, String savePath) {
        // 创建链接
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();
        File file = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();//输入流
                file = new File(savePath);//输出的文件

                FileOutputStream fos = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {//循环，当读到最后，返回值为-1
                    fos.write(buffer, 0, len);
                    total += len;
                }


                fos.flush();//清空缓存
                fos.close();//关闭输出流
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    // 截取路径下的文件名
    public static String getFileName(String serverurl) {
        // Keeps what follows the last '/', so "a/b/c.pdf" gives "c.pdf". With no '/', lastIndexOf
        // gives -1 and the whole string is returned.
        return serverurl.substring(serverurl.lastIndexOf("/") + 1);
    }

    /**
     * The base gets a trailing separator before the prefix test, so /sdcard/x.pdf passes while
     * /sdcard2/x.pdf does not match /sdcard/. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), ToolUtils.getMIMEType(file));
        // 跳转
        activity.startActivity(Intent.createChooser(intent, "标题"));
    }

    @JavascriptInterface
    public void getVisitInfo(String clouldId, String userId, String type) {
        mUserId = userId;
        mClouldId = clouldId;
        mBussinessType = type;


    }

    @JavascriptInterface
    public void goLogin() {
        //  跳转到登录界面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);

    }


}
