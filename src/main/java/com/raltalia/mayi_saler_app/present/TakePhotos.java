/*
 * Static helpers for the photo flow. getCamer creates the target file, reports its path, then
 * opens the camera app to write into it. upLoadImage and photosAck each post to the server and
 * unwrap two layers, RequestResult and then JsonResult. On failure they toast the server message
 * and pass null or false to the callback.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照、上传图片、提交拜访照片
 */
public class TakePhotos {

	/**
	 * 新建图片文件交给cb.success后打开系统相机；camerType为1时用前置摄像头
	 */
	public static void getCamer(int camerType, int requestCode, CatchCamer cb, Activity activity) {
		// The file goes in the app's external pictures folder, which needs mounted storage;
		// without it only failure is called and no intent is built.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cb.failure("SD卡未挂载");
			return;
		}
		// The file name is the current time in milliseconds followed by .jpg.
		File photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A camerType of 1 asks for the front camera; any other value asks for the back one.
		intent.putExtra("android.intent.extras.CAMERA_FACING", camerType == 1 ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK);
		Uri uri;
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(photoFile);
		} else {
			// MediaStore names the file itself (Android 10 on refuses a given DATA); its path is read back
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoFile.getName());
			uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			// The DATA column gives the real path of the inserted entry, so photoFile then points
			// where the camera will write.
			Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			cursor.moveToFirst();
			photoFile = new File(cursor.getString(0));
			cursor.close();
		}
		// success gets the path before the camera starts; keep it to find the photo when the
		// result comes back under requestCode. If no camera app exists, failure follows this
		// success call.
		cb.success(photoFile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			cb.failure("没有可用的相机");
		}
	}

	/**
	 * 上传图片，回调PhotoVo的json，失败回调null
	 */
	public static void upLoadImage(File file, final Context context, final OneCallback callback, boolean showDialog) {
		new UploadImage().uploadHeadImage(URLConstant.UPLOAD_IMAGE_URL, file, context, new UploadImage.uploadCallBack() {
			@Override
			public void isSuccess(boolean success, Object object) {
				RequestResult result = (RequestResult) object;
				// The cast means context must be an Activity, or this line throws
				// ClassCastException.
				if (success && JsonResultControl.isValiResult(result, (Activity) context)) {
					JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(result.getData(), JsonResult.class);
					if (!ObjectUtil.isNullObject(jsonResult) && jsonResult.isOk()) {
						// The callback gets JsonResult.data as a raw string, not a decoded object.
						callback.callBack(jsonResult.getData());
						return;
					}
					JUtils.Toast(context, ObjectUtil.isNullObject(jsonResult) ? "上传失败" : jsonResult.getMessage());
				} else if (success) {
					JUtils.Toast(context, result.getMsg());
				}
				// Every non-success path ends here with null. A transport failure (success false)
				// gives null with no toast.
				callback.callBack(null);
			}
		}, showDialog);
	}

	/**
	 * 提交拜访照片，回调true/false
	 */
	public static void photosAck(final Activity activity, List<PhotoInfo> photoInfos, final OneCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole list goes in one form field, photoInfos, as JSON array text.
		params.put("photoInfos", JSON.toJSONString(photoInfos));
		DataUtils.upLoadPhotoList(activity, params, new NetWorkTask.SuccessCallBack() {
			@Override
			public void isSuccess(boolean success, Object object) {
				if (success && JsonResultControl.isValiResult((RequestResult) object, activity)) {
					JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(((RequestResult) object).getData(), JsonResult.class);
					if (!ObjectUtil.isNullObject(jsonResult) && jsonResult.isOk()) {
						callback.callBack(true);
						return;
					}
					JUtils.Toast(activity, ObjectUtil.isNullObject(jsonResult) ? "提交失败" : jsonResult.getMessage());
				} else {
					// Unlike upLoadImage, a transport failure here also shows a network-error
					// toast.
					JUtils.Toast(activity, success ? ((RequestResult) object).getMsg() : "网络错误");
				}
				// Each failure ends with false, so every call yields one callback, either true or
				// false.
				callback.callBack(false);
			}
		});
	}
}
