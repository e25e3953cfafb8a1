/*
 * Callbacks run in AsyncTask order: onPreExecute shows the dialog on the calling thread,
 * doInBackground sends the request, and onPostExecute closes the dialog and reports. As with any
 * AsyncTask, each instance can be executed only once.
 */
package com.raltalia.mayi_saler_app.utils.network;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.Map;

/**
 * 把参数以表单提交到execute给的地址，应答解析为RequestResult后在主线程回调。
 * 第一个参数在所有调用处都是false：参数总以表单POST提交。
 */
public class NetWorkTask extends AsyncTask<String, Void, RequestResult> {

	public interface SuccessCallBack {
		/**
		 * success is true whenever a RequestResult was decoded, even one whose code is not 200.
		 * object is that RequestResult, or null.
		 */
		void isSuccess(boolean success, Object object);
	}

	private Activity activity;
	private Map<String, String> params;
	private SuccessCallBack callBack;
	private boolean showDialog;
	private Dialog dialog;

	public NetWorkTask(boolean isGet, Activity activity, Map<String, String> params, SuccessCallBack callBack) {
		// Shows the loading dialog by default.
		this(isGet, activity, params, callBack, true);
	}

	public NetWorkTask(boolean isGet, Activity activity, Map<String, String> params, SuccessCallBack callBack, boolean showDialog) {
		this.activity = activity;
		this.params = params;
		this.callBack = callBack;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is made for a finishing activity, so dialog stays null, which onPostExecute
		// checks.
		if (showDialog && !activity.isFinishing()) {
			dialog = DialogUtils.createLoadingDialog(activity);
			dialog.show();
		}
	}

	@Override
	protected RequestResult doInBackground(String... urls) {
		// Only urls[0] is read, so execute must be given at least one url.
		String body = NetWorkUtil.getInstance().post(urls[0], params);
		// An empty body and an unparseable one both end as null, which the callback sees as
		// success false.
		if (StringUtil.isNullString(body)) {
			return null;
		}
		return (RequestResult) ToolUtils.json2Object(body, RequestResult.class);
	}

	@Override
	protected void onPostExecute(RequestResult result) {
		// Dismissing is skipped for a finishing activity, but the callback below still runs, so it
		// must cope with a closing screen.
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
		callBack.isSuccess(result != null, result);
	}
}
