/*
 * Application subclass that publishes itself through the static get(), selects the develop
 * environment before anything else loads, initializes JUtils, then loads or creates a random
 * per-installation token. The token is kept in the default SharedPreferences under "deviceToken"
 * and exposed through the static deviceTokenS.
 */
package com.raltalia.mayi_saler_app.constant;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltalia.mayi_saler_app.model.EnvironmentType;
import com.raltalia.mayi_saler_app.utils.JUtils;

import java.util.UUID;

public class MyAppaction extends Application {

	private static MyAppaction instance;
	//推送设备号
	public static String deviceTokenS;

	public static MyAppaction get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is only assigned here, so get() returns null until onCreate has run.
		instance = this;
		// 环境须在URLConstant加载前设置
		Constant.setFlag(EnvironmentType.DEVELOP);
		JUtils.initialize(this);
		// Stands in for the push service's registration: an id of this installation, made once and kept.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A later launch finds the stored value and skips the branch below, so the token stays the
		// same until app data is cleared.
		deviceTokenS = pref.getString("deviceToken", null);
		if (deviceTokenS == null) {
			deviceTokenS = UUID.randomUUID().toString();
			// commit() writes synchronously, so the token is on disk before onCreate returns.
			pref.edit().putString("deviceToken", deviceTokenS).commit();
		}
	}
}
