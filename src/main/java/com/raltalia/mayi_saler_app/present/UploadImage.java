/*
 * Uploads a file to a URL on an AsyncTask, optionally showing a progress dialog, and reports the
 * parsed reply to an uploadCallBack on the main thread. uploadHeadImage stores the dialog and
 * callback in fields that the task reads in onPostExecute. A second upload started before the
 * first finishes replaces them.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;

import java.io.File;
import java.io.InputStream;

public class UploadImage {
    /**
     * Set only when isShowDialog is true; otherwise it stays null, or keeps the one from an
     * earlier call.
     */
    private ProgressDialog dialog ;
    uploadCallBack callback;
    public void uploadHeadImage(String url, File file,Context context, uploadCallBack callback,boolean isShowDialog){
        if(isShowDialog){
            dialog = ProgressDialog.show(context, null, "正在上传图片……");
        }
        this.callback = callback;
        BaseAsyncTask5 task5 = new BaseAsyncTask5(url,file,context);
        task5.execute();
    }
    /**
     * Non-static inner class, so onPostExecute can reach the outer dialog and callback fields.
     */
    class BaseAsyncTask5 extends AsyncTask<Void,Void,String>{

        InputStream is;
        Context context;
        String params;
        private String headImageUrl;
        Boolean isModify;
        File file;
        String url;
        public BaseAsyncTask5(String url,File file,Context context){
            this.context = context;
            this.url = url;
            this.file = file;
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread and returns the raw response text for onPostExecute.
            headImageUrl= NetWorkUtil.getInstance().uploadImage(url,file);
            JUtils.Log("UploadImage",headImageUrl);
            return headImageUrl;

        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            RequestResult result = null;
            if(!StringUtil.isNullString(string)){
                result = (RequestResult)ToolUtils.json2Object(string,RequestResult.class);
            }
            // The context must be an Activity, because it is cast here and again when checking
            // isFinishing.
            boolean success = JsonResultControl.isValiResult(result,(Activity)context);
            if(!ObjectUtil.isNullObject(dialog)){
                // Dismissing is skipped once the Activity is finishing.
                if(!((Activity)context).isFinishing())
                    dialog.dismiss();
            }
            if(success){
                callback.isSuccess(true,result);
            }else{
                // A reply that parsed but failed validation is still reported with success true,
                // so the caller inspects it. Only an empty or unparsable reply gives false and a
                // toast with the raw text.
                if( !ObjectUtil.isNullObject( result ) ) {
                    callback.isSuccess(true,result);
                }else{
                    callback.isSuccess(false,null);
                    JUtils.Toast(context, "上传失败"+string);
                }

            }
        }
    }





    public interface uploadCallBack{
        public void isSuccess(boolean success,Object object);
    }

}
