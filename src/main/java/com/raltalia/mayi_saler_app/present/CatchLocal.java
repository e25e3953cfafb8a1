/*
 * Gets one location fix. The constructor configures an AMap client for high accuracy with address
 * lookup. initLocal then installs the listener and starts locating, and the first non-null fix
 * stops and destroys the client before the callback gets it.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;

/**
 * 取得一次定位，第一个有效的AMapLocation交给回调
 */
public class CatchLocal {
	private AMapLocationClient locationClient;

	public CatchLocal(Activity activity) {
		// Built on the application context, so the client keeps no reference to the activity.
		locationClient = new AMapLocationClient(activity.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		locationClient.setLocationOption(option);
	}

	public void initLocal(final OneCallback callback) {
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Null fixes are skipped, and locating continues until a non-null one arrives.
				if (location != null) {
					locationClient.stopLocation();
					// After onDestroy the client is finished, so each CatchLocal gives one fix;
					// create a new instance for another.
					locationClient.onDestroy();
					callback.callBack(location);
				}
			}
		});
		locationClient.startLocation();
	}
}
