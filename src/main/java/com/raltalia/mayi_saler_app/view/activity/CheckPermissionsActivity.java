/*
 * On the first onResume of each instance, collects the entries of needPermissions that are not yet
 * granted and requests them together with request code 0. Later resumes never check again, even
 * after a denial, and nothing is requested when everything is already granted.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请定位、存储、相机、手机状态等运行时权限，每个页面只申请一次
 */
public class CheckPermissionsActivity extends BaseActivity {
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA
	};
	private boolean isNeedCheck = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck) {
			// Cleared before requesting because the system permission dialog pauses and resumes
			// the screen, which would otherwise request again.
			isNeedCheck = false;
			List<String> denied = new ArrayList<>();
			for (String permission : needPermissions) {
				if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
			if (denied.size() > 0) {
				ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), 0);
			}
		}
	}
}
