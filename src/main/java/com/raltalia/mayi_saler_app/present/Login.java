/*
 * Runs the login screen's server calls: it checks the typed credentials, posts them with a device
 * UUID to the login URL, and handles the reply by storing the returned user, uploading the device
 * token and opening the next screen. The LoginView passed in is cast to Activity throughout, so it
 * must be an Activity that implements LoginView. When the reply's isSimple flag is "1", a confirm
 * dialog leads to the password-change screen instead of the main screen. loginOut is static and
 * separate from this flow, and it reports the server's answer to a OneCallback as a boolean.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.raltalia.mayi_saler_app.constant.MyAppaction;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.LoginView;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.Loginer;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;
import com.raltalia.mayi_saler_app.view.activity.ChangePassWordActivity;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class Login {
   /**
    * Every dialog, toast, intent and LocalData call below casts this field to Activity.
    */
   private LoginView context;
   private String uuid;
	public Login(LoginView context) {
		this.context = context;
		// Computed once per instance and sent as "uuid" with every login request from Login and
		// login3.
		uuid = JUtils.getMyUUID((Activity)context);
	}
	
	
	/**
	 * The user name is checked first and the check stops at the first failure, so at most one
	 * toast appears. Returns true only when both strings pass StringUtil.isValidString.
	 */
	public boolean isValidParameters(String userN,String userPw){
		boolean  isValidata = true;
		if(!StringUtil.isValidString(userN)){
			JUtils.Toast(((Activity)context).getApplicationContext(), "请输入有效的用户名");
			isValidata = false;
		}else if(!StringUtil.isValidString(userPw)){
			JUtils.Toast(((Activity)context).getApplicationContext(), "请输入有效的密码");
			isValidata = false;
		}
		
		return isValidata;
	}
	
	
	
	public void Login(final String userName,final String passWord){
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("passport", userName);
		paMap.put("password", passWord);
		paMap.put("uuid", uuid);
		// The loading dialog opened here is hidden as the first step of the callback, before any
		// reply branch runs.
		context.showDialog();


		NetWorkTask.SuccessCallBack callBack = new NetWorkTask.SuccessCallBack() {
			@Override
			public void isSuccess(boolean isValiData, Object object) {
				context.hidDialog();
				// A false isValiData or a null reply object both lead to the network-error toast
				// at the bottom.
				if (isValiData && !ObjectUtil.isNullObject(object)) {
					RequestResult jsonResult = (RequestResult) object;
					// An empty data field counts as a rejected login, and the server's own msg is
					// toasted instead.
					if (!StringUtil.isNullString(jsonResult.getData())) {
						String data = jsonResult.getData();
						final Loginer loginer = (Loginer) ToolUtils.json2Object(data,
								Loginer.class);
						//isSimple.equals("1")  密码过于简单
						String isSimple = jsonResult.getIsSimple();
						// With "1", nothing is stored until the user confirms the dialog. The
						// cancel button has no listener, so cancelling only closes the dialog and
						// the login screen stays.
						if(isSimple.equals("1")){
							DialogUtils.netDialog((Activity) context, "系统提示", "您的密码过于简单，请重新设置密码").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LocalData.getInstance((Activity)context).setLoginInfo(loginer);
									LocalData.getInstance((Activity) context).setUserName(userName);
									Intent intent = new Intent((Activity) context, ChangePassWordActivity.class);
									// NEW_TASK with CLEAR_TASK drops the existing back stack, so
									// pressing back on the next screen does not return here.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.putExtra("isFromLogin", true);
									((Activity) context).startActivity(intent);
									// In this branch the login activity finishes only after the
									// token upload calls back.
									DeviceToken.uploadDeviceToken((Activity) context, MyAppaction.deviceTokenS, loginer.getId(), new OneCallback() {
										@Override
										public void callBack(Object object) {
											((Activity)context).finish();
										}
									});
								}
							}).show();
						}else{
							// If the parse gives a null Loginer, only a failure toast is shown and
							// nothing is stored.
							if (!ObjectUtil.isNullObject(loginer)) {
								JUtils.Toast(((Activity) context).getApplicationContext(), "登录成功");
								LocalData.getInstance((Activity)context).setLoginInfo(loginer);
								// The main screen starts before the token upload, and that
								// upload's callback is empty, so its result has no effect on
								// navigation.
								Intent intent = new Intent((Activity)context, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								((Activity)context).startActivity(intent);
								LocalData.getInstance((Activity) context).setUserName(userName);
								DeviceToken.uploadDeviceToken((Activity) context, MyAppaction.deviceTokenS, loginer.getId(), new OneCallback() {
									@Override
									public void callBack(Object object) {
									}
								});
								// catchLimit runs on a new thread, so it stays off the thread that
								// delivers this callback.
								new Thread(new Runnable() {
									@Override
									public void run() {
										ScanGoods.catchLimit((Activity)context, 2, null);
									}
								}).start();
							} else {
								JUtils.Toast(((Activity) context).getApplicationContext(), "登录失败");
							}
						}
					} else {
						JUtils.Toast(((Activity) context).getApplicationContext(),
								jsonResult.getMsg());
					}
				} else {
					JUtils.Toast(((Activity) context).getApplicationContext(), "网络错误，请重试");
				}

			}
		};

		// The request runs asynchronously, and the method returns before the callback fires.
		NetWorkTask netWorkTask = new NetWorkTask(false,(Activity) context, paMap, callBack, false);
		netWorkTask.execute(new String[] { URLConstant.LOGIN_URL });

	}


	/**
	 * The callback gets true only for code 200. A failed request, or another code, gives false plus
	 * a toast.
	 */
	public static void loginOut(final Activity context,final OneCallback callback){
		// No parameters are added, so DataUtils.loginOut receives an empty map.
		Map<String, String> paMap = new HashMap<String, String>();
		DataUtils.loginOut(context, paMap, new NetWorkTask.SuccessCallBack() {
			@Override
			public void isSuccess(boolean isValiData, Object object) {
				if (isValiData && !ObjectUtil.isNullObject(object)) {
					RequestResult jsonResult = (RequestResult) object;
					if(jsonResult.getCode() == 200){
						callback.callBack(true);
					} else {
						callback.callBack(false);
						JUtils.Toast(context.getApplicationContext(), jsonResult.getMsg());
					}
				} else {
					// On both failure paths the callback runs before the toast is shown.
					callback.callBack(false);
					JUtils.Toast(context.getApplicationContext(), "网络错误，请重试");
				}
			}
		});

	}

	/**
	 * This follows the same flow as Login, with three differences: the second value is sent as
	 * "uniqueKey" instead of "password", no loading dialog is shown, and on a normal success the
	 * main screen opens only after the device-token upload calls back.
	 */
	public void login3(final String userName,final String passWord){
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("passport", userName);
		paMap.put("uniqueKey", passWord);
		paMap.put("uuid", uuid);
		NetWorkTask.SuccessCallBack callBack = new NetWorkTask.SuccessCallBack() {
			@Override
			public void isSuccess(boolean isValiData, Object object) {
				if (isValiData && !ObjectUtil.isNullObject(object)) {
					RequestResult jsonResult = (RequestResult) object;
					if (!StringUtil.isNullString(jsonResult.getData())) {
						String data = jsonResult.getData();
						final Loginer loginer = (Loginer) ToolUtils.json2Object(data,
								Loginer.class);
						//isSimple.equals("1")  密码过于简单
						String isSimple = jsonResult.getIsSimple();
						if(isSimple.equals("1")){
							DialogUtils.netDialog((Activity) context, "系统提示", "您的密码过于简单，请重新设置密码").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LocalData.getInstance((Activity)context).setLoginInfo(loginer);
									LocalData.getInstance((Activity) context).setUserName(userName);
									Intent intent = new Intent((Activity) context, ChangePassWordActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.putExtra("isFromLogin", true);
									((Activity) context).startActivity(intent);
									DeviceToken.uploadDeviceToken((Activity) context, MyAppaction.deviceTokenS, loginer.getId(), new OneCallback() {
										@Override
										public void callBack(Object object) {
											((Activity)context).finish();
										}
									});
								}
							}).show();
						}else{
							if (!ObjectUtil.isNullObject(loginer)) {
								JUtils.Toast(((Activity) context).getApplicationContext(), "登录成功");
								LocalData.getInstance((Activity)context).setLoginInfo(loginer);

								LocalData.getInstance((Activity) context).setUserName(userName);

								// Navigation and finish both happen inside this callback, so if
								// the upload never calls back, the user stays on the login screen.
								DeviceToken.uploadDeviceToken((Activity) context, MyAppaction.deviceTokenS, loginer.getId(), new OneCallback() {
									@Override
									public void callBack(Object object) {
										 Intent intent = new Intent((Activity)context, MainActivity.class);
										 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										 ((Activity)context).startActivity(intent);
										 ((Activity)context).finish();
									}
								});

								new Thread(new Runnable() {
									@Override
									public void run() {
										ScanGoods.catchLimit((Activity)context, 2, null);
									}
								}).start();
							} else {
								JUtils.Toast(((Activity) context).getApplicationContext(), "登录失败");
							}
						}
					} else {
						JUtils.Toast(((Activity) context).getApplicationContext(),
								jsonResult.getMsg());
					}
				} else {
					JUtils.Toast(((Activity) context).getApplicationContext(), "网络错误，请重试");
				}

			}
		};

		NetWorkTask netWorkTask = new NetWorkTask(false,(Activity) context, paMap, callBack, false);
		// The request goes to the same LOGIN_URL as Login, and only the credential's parameter key
		// differs.
		netWorkTask.execute(new String[] { URLConstant.LOGIN_URL });

	}
}
