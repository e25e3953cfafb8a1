/*
 * Locates the device repeatedly with the AMap location client, marks each fix on a 2D map, and
 * lets the user sign in at that place. Each good fix stores coordinates, address and POI name and
 * redraws a single marker. The sign-in button packs the latest fix, together with ids taken from
 * intent extras or a DayPlanVo, into a LocalVo. It sends this as JSON through DayPlan.signIn and,
 * on success, opens a follow-up screen chosen by type. Locating starts in onCreate, stops in
 * onPause and resumes in onResume, and the map view is driven through the same lifecycle calls.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.DayPlanVo;
import com.raltalia.mayi_saler_app.model.LocalVo;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.Utils;
import com.raltalia.mayi_saler_app.view.fragment.DayPlanFragment;

import java.util.Date;

/***
 * 签到界面
 */
public class VisitActivity extends CheckPermissionsActivity {

	private MapView mapView;
	private AMap aMap;
	private MarkerOptions markerOption;
	private Marker marker;

	private TextView heuhsTv;

	/**
	 * Taken from the "clould" extra, or else from the plan's id, and sent as the cloud id at
	 * sign-in.
	 */
	private String clould=null;
	private String type;// 计划类型
	private String storName;

	private boolean isFromGroup;
	private String userId;

	private ImageButton backIb;
	private TextView tittleTv;
	private Button visitSignBtn;

	/**
	 * 定位客户端
	 */
	private AMapLocationClient locationClient = null;

	/**
	 * 定位结果
	 */
	private String infoWindowStr;

	/**
	 * 定位的POI
	 */
	private String spicalStr;

	/**
	 * 定位坐标
	 */
	private LatLng latlng = null;

	private DayPlanVo dayPlanVo = null;
	private String businessKey;// 团拜口令

	/**
	 * 定位监听器
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {

			// With the options below, this fires about every 5000 ms. A fix with error code 0
			// overwrites latlng, infoWindowStr and spicalStr together, so a non-empty address
			// means latlng is set.
			if (null != loc && loc.getErrorCode() == 0) {
				String result = Utils.getLocationStr(loc);
				latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
				infoWindowStr = loc.getAddress();
				spicalStr = loc.getPoiName();
				// aMap is fetched from the map view on the first good fix, and later fixes reuse
				// it.
				if (aMap == null) {
					aMap = mapView.getMap();
					addMarkersToMap(infoWindowStr, latlng);
				} else {
					addMarkersToMap(infoWindowStr, latlng);
				}
				JUtils.Log("VisitActivity", result);
			} else {
				// Shown when the callback delivers no location or a failed one; earlier values are kept.
				heuhsTv.setText("定位失败，loc is null");
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);

		dayPlanVo = (DayPlanVo) getIntent().getSerializableExtra("dayPlanVo");// 获取计划数据
		userId = getIntent().getStringExtra("userId");
		clould = getIntent().getStringExtra("clould");
		type = getIntent().getStringExtra("type");
		businessKey = getIntent().getStringExtra("businessKey");
		storName = getIntent().getStringExtra("storName");

		// Intent extras take precedence. Fields of dayPlanVo fill in only those values
		// StringUtil.isNullString reports as empty, and only when a plan was passed.
		if (StringUtil.isNullString(userId) && !ObjectUtil.isNullObject(dayPlanVo)) {
			userId = dayPlanVo.getUserId();
		}
		if (StringUtil.isNullString(clould) && !ObjectUtil.isNullObject(dayPlanVo)) {
			clould = dayPlanVo.getId();
		}
		if (StringUtil.isNullString(type) && !ObjectUtil.isNullObject(dayPlanVo)) {
			type = dayPlanVo.getBusinessType();
		}
		if (StringUtil.isNullString(storName) && !ObjectUtil.isNullObject(dayPlanVo)) {
			storName = dayPlanVo.getStoreName();
		}
		if (StringUtil.isNullString(businessKey) && !ObjectUtil.isNullObject(dayPlanVo)) {
			businessKey = dayPlanVo.getBusinessKey();

		}
		isFromGroup = getIntent().getBooleanExtra("isFromGroup", false);

		heuhsTv = (TextView) findViewById(R.id.dhsflishg_snjdfhs);

		tittleTv = (TextView) findViewById(R.id.visit_info_tittle_tv);
		visitSignBtn = (Button) findViewById(R.id.visit_sign_in_btn);
		backIb = (ImageButton) findViewById(R.id.phone_login_return_ib);

		mapView = (MapView) findViewById(R.id.map);
		// The map view is handed the saved state through its own onCreate, matching the lifecycle
		// forwards further down.
		mapView.onCreate(savedInstanceState);
		tittleTv.setText("客户拜访");
		initLocation();
		setListener();
	}

	private void setListener() {
		backIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		visitSignBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Signing in is refused until a fix has supplied an address.
				if (StringUtil.isNullString(infoWindowStr)) {
					JUtils.Toast(VisitActivity.this, "获取位置失败，不能进行签到");
				} else {
					LocalVo localVo = new LocalVo();
					localVo.setAddress(infoWindowStr);
					localVo.setGpsDatetime(new Date(System.currentTimeMillis()));
					localVo.setCloudId(clould);
					localVo.setUserId(userId);
					localVo.setType(type);
					localVo.setLatitude(Double.toString(latlng.latitude));
					localVo.setLongitude(Double.toString(latlng.longitude));

					String json = JSON.toJSONString(localVo);
					DayPlan.signIn(VisitActivity.this, json, new OneCallback() {

						@Override
						public void callBack(Object object) {

							// The callback's object is cast to Boolean. On false, nothing happens
							// and the screen stays open.
							boolean flag = (Boolean) object;
							if (flag) {

								// Type "1" outside a group opens the visit details with the
								// location and plan data. Type "2" outside a group opens the group
								// screen by businessKey. Any other type, or any entry from a
								// group, only closes this screen. Both forward paths set the
								// static DayPlanFragment.refresh flag first.
								if (!isFromGroup && type.equals("1")) {// 如果不是从团拜直接进入，那么就进入到客户拜访详情界面
									DayPlanFragment.refresh = true;
									Intent intent = new Intent(VisitActivity.this, VisitInfoActivity.class);
									if (!ObjectUtil.isNullObject(dayPlanVo)) {
										intent.putExtra("custNo", dayPlanVo.getCustNo());
										intent.putExtra("custId", dayPlanVo.getCustId());
										intent.putExtra("createDateTime", dayPlanVo.getCreateDatetime());
									}
									intent.putExtra("poName", spicalStr);
									intent.putExtra("address", infoWindowStr);
									intent.putExtra("userId", userId);
									intent.putExtra("clould", clould);
									intent.putExtra("storName", storName);
									finish();
									startActivity(intent);

								} else if (!isFromGroup && type.equals("2")) {// 跳转到团拜详情

									DayPlanFragment.refresh = true;
									Intent intent = new Intent(VisitActivity.this, GroupManagerActivity.class);
									intent.putExtra("businessKey", businessKey);
									intent.putExtra("isFromDayPlan", true);
									finish();
									startActivity(intent);

								} else {
									finish();
								}
							}
						}
					});
				}

			}
		});
	}

	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);

		locationClient.startLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Sets up continuous high-accuracy locating: no GPS priority, a 30000 ms request timeout,
		// one fix each 5000 ms, addresses included, and caching and WiFi scans on.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		/**
		 * 设置为高精度定位模式
		 */
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		/**
		 * 设置是否GPS优先
		 */
		mOption.setGpsFirst(false);
		/**
		 * 设置定位请求超时时间，单位毫秒
		 */
		mOption.setHttpTimeOut(30000);
		/**
		 * 设置定位间隔,单位毫秒
		 */
		mOption.setInterval(5000);
		/**
		 * 设置是否需要显示地址信息
		 */
		mOption.setNeedAddress(true);
		/**
		 * 设置是否单次定位
		 */
		mOption.setOnceLocation(false);
		/**
		 * 设置是否获取最近3s内精度最高的一次定位结果
		 */
		mOption.setOnceLocationLatest(false);
		/**
		 * 设置是否使用传感器
		 */
		mOption.setSensorEnable(false);

		/**
		 * 设置是否开启缓存
		 */
		mOption.setLocationCacheEnable(true);
		/**
		 * 打开wifi刷新，确保wifi信息最新
		 */
		mOption.setWifiScan(true);
		// setLocationProtocol is static, so HTTP applies to every location client in the process,
		// not only to this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setLocationCacheEnable(true);
		return mOption;
	}

	/**
	 * Any exception while drawing is printed and dropped, so it never reaches the location
	 * callback.
	 */
	private void addMarkersToMap(String infoStr, LatLng localLatLng) {

		try {
			markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210)).position(localLatLng)
					.title("当前位置").snippet(infoStr).draggable(true);

			// Moves the camera to the fix at zoom 18, with 30 degrees of tilt and a bearing of 30.
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(localLatLng, 18, 30, 30)));

			// Clearing first means each fix replaces the last marker instead of adding another, so
			// only one marker is shown.
			aMap.clear();
			marker = aMap.addMarker(markerOption);
			marker.showInfoWindow();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
		mapView.onResume();
		// Locating stopped in onPause goes on again.
		locationClient.startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
		mapView.onPause();

		locationClient.stopLocation();// 停止定位，onResume时继续。

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
		mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// Releases the location client after the map. Locating was already stopped in onPause.
		locationClient.onDestroy();
	}

	/**
	 * Resources are taken from the base context instead of the activity's own lookup.
	 */
	@Override
	public Resources getResources() {
		return getBaseContext().getResources();
	}

	/**
	 * 修改显示比例
	 */
	private void changeCamera(CameraUpdate update) {
		// Jumps to the new position without animation.
		aMap.moveCamera(update);
	}
}
