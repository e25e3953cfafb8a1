/*
 * Registers a screen that extends this class with Activitymanage when it is created, and gives it
 * one reusable loading dialog. showLoading builds the dialog on first use and skips showing it
 * once the screen is finishing. onDestroy dismisses the dialog so that none stays attached to a
 * destroyed screen.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.utils.DialogUtils;

/**
 * 页面基类：登记到Activitymanage（登录超时时统一关闭），提供加载框
 */
public class BaseActivity extends AppCompatActivity {
	//拍照保存路径
	public static String photoPath;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activitymanage.getInstance().addActivity(this);
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(this);
		}
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
}
