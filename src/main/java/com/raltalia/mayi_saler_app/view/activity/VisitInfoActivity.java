/*
 * Runs one store visit: it takes the visit's ids, store and address from the launching intent,
 * filling gaps from a passed VisitInfo, then fills the header and marks steps already done. Each
 * tapped entry opens a sub-screen: photos, visit status, an order, or a web page built from
 * clouldId, custId and custNo. Results from those screens mark entries selected and set flags so
 * that later photo or status taps load the visit again through DayPlan.visitInfo first. The
 * address row starts an AMap location client that replaces the shown address on the first good
 * fix. The finish button calls DayPlan.overVisit, and both back paths ask for confirmation before
 * closing.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.MakeOrderQuery;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.model.VisitStatus;
import com.raltalia.mayi_saler_app.model.WorkLogVo;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.Utils;
import com.raltalia.mayi_saler_app.view.fragment.DayPlanFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class VisitInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView takePhotoTv, tittleTv;
	private TextView orderDoneTv, marketRuleTv, housemanagerTv, priceInfoTv,
			goodsCheckTv, visitStatusTv, addressInfoTv,
			visitDateTv, poNameStrTv, commitIb,
			conpetitionsTv;
	private ImageButton backIb;
	private VisitInfo visitInfo = null;
	private LinearLayout shopLayout;
	/**
	 * clouldId is the visit id used in every DayPlan call and every built URL; these values may
	 * stay null when neither the intent nor the visit supplies them.
	 */
	private String addressInfo, userId, clouldId, storName, custId, custNo;
	/**
	 * Both flags are only ever set to true, in onActivityResult, so once a photo or status result
	 * has come back, every later tap on that entry loads the visit again.
	 */
	private boolean isNeedLoadPhoto, isNeedUpdateStatus;
	/**
	 * Used only for the date label, and only when the visit has no visit datetime.
	 */
	private Date createDateTime;
	private AMapLocationClient locationClient = null;
	/**
	 * Holds the work log returned by the visit-status screen.
	 */
	private WorkLogVo workLog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_info);
		Intent intent = getIntent();
		addressInfo = intent.getStringExtra("address");
		userId = intent.getStringExtra("userId");
		clouldId = intent.getStringExtra("clould");
		storName = intent.getStringExtra("storName");
		visitInfo = (VisitInfo) intent.getSerializableExtra("visitInfo");
		custId = intent.getStringExtra("custId");
		custNo = intent.getStringExtra("custNo");
		createDateTime = (Date) intent.getSerializableExtra("createDateTime");
		// A passed visit object fills the ids when userId or clouldId is empty. Here the visit's
		// userId, id and custId always win. Address, store name and custNo are taken only if the
		// visit has them, and store name and custNo only if they were not passed.
		if ((StringUtil.isNullString(userId) || StringUtil.isNullString(clouldId))
				&& !ObjectUtil.isNullObject(visitInfo)) {
			userId = visitInfo.getUserId();
			clouldId = visitInfo.getId();
			if (!ObjectUtil.isNullObject(visitInfo.getGps())
					&& !StringUtil.isNullString(visitInfo.getGps().getAddress())) {
				addressInfo = visitInfo.getGps().getAddress();
			}
			if (StringUtil.isNullString(storName)
					&& !StringUtil.isNullString(visitInfo.getStoreName())) {
				storName = visitInfo.getStoreName();
			}
			if (StringUtil.isNullString(custNo) && !StringUtil.isNullString(visitInfo.getCustNo())) {
				custNo = visitInfo.getCustNo();
			}
			custId = visitInfo.getCustId();
		}
		// Runs after the ids are settled, because setView and the click handlers read these
		// fields.
		init();
	}

	/**
	 * findViewById must run first, since switchCheck's callback, setView and setListener all touch
	 * the view fields it fills.
	 */
	private void init() {
		findViewById();
		switchCheck();
		setView();
		setListener();
	}

	private void switchCheck() {
		// Show the competitor-info entry when the "JPSJ" switch is enabled
		DayPlan.switchOfVisitInfo(this, new OneCallback() {

			@Override
			public void callBack(Object object) {
				if (!ObjectUtil.isNullObject(object)) {
					// The callback object is cast to a Collection of String, so a value of any
					// other type throws here; a null object leaves the entry as the layout set it.
					List<String> list = new ArrayList<String>();
					list.addAll((Collection<String>) object);

					for (String s : list) {
						if (s.equals("JPSJ")) {
							conpetitionsTv.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		});
	}

	private void setListener() {
		takePhotoTv.setOnClickListener(this);
		backIb.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		goodsCheckTv.setOnClickListener(this);
		priceInfoTv.setOnClickListener(this);
		housemanagerTv.setOnClickListener(this);
		marketRuleTv.setOnClickListener(this);
		orderDoneTv.setOnClickListener(this);
		visitStatusTv.setOnClickListener(this);
		commitIb.setOnClickListener(this);
		conpetitionsTv.setOnClickListener(this);
	}

	/**
	 * Fills the header from the resolved fields. For example, storName "A" and custNo "C01" show
	 * as "A(C01)", and a null part prints as "null".
	 */
	private void setView() {
		if (!StringUtil.isNullString(storName)) {
			tittleTv.setText(storName);
		} else {
			tittleTv.setText("拜访内容");
		}
		commitIb.setVisibility(View.VISIBLE);
		commitIb.setText("完成");
		addressInfoTv.setText(addressInfo);
		poNameStrTv.setText(storName + "(" + custNo + ")");
		// Entries start selected when the passed visit already has at least one photo or a work
		// log, so steps finished earlier show as done.
		if (!ObjectUtil.isNullObject(visitInfo)
				&& !ObjectUtil.isNullObject(visitInfo.getPhotoInfos())
				&& visitInfo.getPhotoInfos().size() > 0) {
			this.takePhotoTv.setSelected(true);
		}
		if (!ObjectUtil.isNullObject(visitInfo)
				&& !ObjectUtil.isNullObject(visitInfo.getWorklog())) {
			this.visitStatusTv.setSelected(true);
		}
		// The date label prefers the visit's own datetime, then createDateTime; with neither, the
		// layout's text stays.
		if (!ObjectUtil.isNullObject(visitInfo)
				&& !ObjectUtil.isNullObject(visitInfo.getVisitDatetime())) {
			visitDateTv
					.setText(ToolUtils.date2StrYMD(visitInfo
							.getVisitDatetime()) + "日程任务");
		} else if (!ObjectUtil.isNullObject(createDateTime)) {
			visitDateTv.setText(ToolUtils.date2StrYMD(createDateTime) + "日程任务");
		}
	}

	private void findViewById() {
		tittleTv = (TextView) findViewById(R.id.visit_info_tittle_tv);
		backIb = (ImageButton) findViewById(R.id.phone_login_return_ib);
		commitIb = (TextView) findViewById(R.id.tool_bar_ack);
		takePhotoTv = (TextView) findViewById(R.id.visit_info_take_photo);
		goodsCheckTv = (TextView) findViewById(R.id.visit_info_goods_check);
		priceInfoTv = (TextView) findViewById(R.id.visit_info_price_info);
		housemanagerTv = (TextView) findViewById(R.id.visit_info_house_manager);
		marketRuleTv = (TextView) findViewById(R.id.visit_info_market_rul);
		orderDoneTv = (TextView) findViewById(R.id.visit_info_order_done);
		visitStatusTv = (TextView) findViewById(R.id.visit_info_visit_status);
		shopLayout = (LinearLayout) findViewById(R.id.visit_shop_info_address_layout);
		poNameStrTv = (TextView) findViewById(R.id.visit_shop_info_poname_tv);
		addressInfoTv = (TextView) findViewById(R.id.visit_shop_info_address_tv);
		conpetitionsTv = (TextView) findViewById(R.id.visit_info_competition_goods_info);
		visitDateTv = (TextView) findViewById(R.id.visit_shop_info_date_tv);

		// Colours only the first character (index 0 up to 1), the leading asterisk, in red on the
		// three required entries.
		ToolUtils.spannerTextView(takePhotoTv, "*照片", 0, 1, "#E72D37");
		ToolUtils.spannerTextView(visitStatusTv, "*拜访情况", 0, 1, "#E72D37");
		ToolUtils.spannerTextView(conpetitionsTv, "*竞品信息", 0, 1, "#E72D37");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visit_shop_info_address_layout: {
			// Only a positive button is set here; confirming starts a new location request.
			DialogUtils.showDialog(this, "提示", "刷新签到？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									initLocation();
								}
							}).show();
			break;
		}
		case R.id.visit_info_take_photo: {
			final Intent intent = new Intent(this, TakePhotoActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("clouldId", clouldId);
			// After a photo result, the visit is loaded again by clouldId and replaces visitInfo
			// before the photo screen opens. The isFinishing check stops it from starting a screen
			// once this one is closing.
			if(isNeedLoadPhoto){
				DayPlan.visitInfo(this, clouldId, new OneCallback() {
					
					@Override
					public void callBack(Object object) {
						if(isFinishing()){
							return;
						}
						visitInfo = (VisitInfo) object;
						intent.putExtra("visitInfo", visitInfo);
						startActivityForResult(intent, VisitStatus.TAKE_PHOTO_CODE);
					}
				});
			}else{
				if (!ObjectUtil.isNullObject(visitInfo)) {
					intent.putExtra("visitInfo", visitInfo);
				}
				startActivityForResult(intent, VisitStatus.TAKE_PHOTO_CODE);
			}
			break;
		}
		// This entry and the stock entry only show a toast.
		case R.id.visit_info_goods_check:
			JUtils.Toast(this, "陈列检查");
			break;
		case R.id.visit_info_price_info: {
			Intent intent = new Intent(this, WebActivity.class);
			StringBuilder urlBuilder = new StringBuilder();
			// Joins the three ids with "&" onto the base URL, e.g. ids "v1", "c2", "n3" give base
			// + "v1&c2&n3".
			urlBuilder.append(URLConstant.EXCRPTION_PRICE_URL).append(clouldId)
					.append("&").append(custId).append("&").append(custNo);
			intent.putExtra("url", urlBuilder.toString());
			startActivity(intent);
			break;
		}
		case R.id.visit_info_competition_goods_info: {
			Intent intent = new Intent(this, WebActivity.class);
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(URLConstant.CONPETITION_COLLECTION_URL)
					.append(clouldId).append("&").append(custId).append("&")
					.append(custNo);
			intent.putExtra("url", urlBuilder.toString());
			// Request code 9 is matched in onActivityResult against result code 99 to mark this
			// entry selected.
			startActivityForResult(intent, 9);
			break;
		}
		case R.id.visit_info_house_manager:
			JUtils.Toast(this, "库存管理");
			break;
		case R.id.visit_info_market_rul: {
			Intent intent = new Intent(this, WebActivity.class);
			StringBuilder urlBuilder = new StringBuilder();
			// This page gets only custId appended to its base URL.
			urlBuilder.append(URLConstant.MARK_RULE_URL).append(custId);
			intent.putExtra("url", urlBuilder.toString());
			startActivity(intent);
			break;
		}
		case R.id.visit_info_order_done: {
			// The order screen gets a query whose business is the visit id, with custId and custNo
			// set only when they are non-empty.
			Intent intent = new Intent(this, OrderManagerActivity.class);
			intent.putExtra("isFromVisistInfo", true);
			MakeOrderQuery makeOrderQuery = new MakeOrderQuery();
			makeOrderQuery.setBusiness(clouldId);
			makeOrderQuery.setOrderSource("2");
			if (!StringUtil.isNullString(custId)) {
				makeOrderQuery.setCustId(custId);
			}
			if (!StringUtil.isNullString(custNo)) {
				makeOrderQuery.setCustNo(custNo);
			}
			makeOrderQuery.setStoreName(storName);
			intent.putExtra("makeOrderQuery", makeOrderQuery);
			startActivityForResult(intent, VisitStatus.MAKE_ORDER_FOR_CUSTOMER);
			break;
		}
		case R.id.visit_info_visit_status: {
			final Intent intent = new Intent(VisitInfoActivity.this,
					VisitStatusActivity.class);
			intent.putExtra("clould", clouldId);
			intent.putExtra("userId", userId);
			
			// After a status result, the visit is loaded again so its latest work log goes to the
			// status screen. Otherwise the work log is passed only when the entry is already
			// selected.
			if(isNeedUpdateStatus){
				DayPlan.visitInfo(this, clouldId, new OneCallback() {
					
					@Override
					public void callBack(Object object) {
						visitInfo = (VisitInfo) object;
						intent.putExtra("workLog", visitInfo.getWorklog());
						startActivityForResult(intent, VisitStatus.VISIT_STATUS_CODE);
					}
				});
			}else{
				if (this.visitStatusTv.isSelected()) {
					if (ObjectUtil.isNullObject(visitInfo)) {
						if (!ObjectUtil.isNullObject(visitInfo)) {
							visitInfo = new VisitInfo();
							visitInfo.setWorklog(workLog);
						}
					}
					intent.putExtra("workLog", visitInfo.getWorklog());
				}
				startActivityForResult(intent, VisitStatus.VISIT_STATUS_CODE);
			}
			break;
		}
		case R.id.phone_login_return_ib:
			showPromapt();
			break;
		case R.id.tool_bar_ack:
			// On the callback, the screen closes and DayPlanFragment.refresh is set; any exception
			// there is only printed.
			DayPlan.overVisit(this, clouldId, new OneCallback() {

				@Override
				public void callBack(Object object) {
					try {
						finish();
						DayPlanFragment.refresh = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both the request code and its own result code; other results change
		// nothing.
		if (requestCode == VisitStatus.TAKE_PHOTO_CODE && resultCode == 111) {
			this.takePhotoTv.setSelected(true);
			isNeedLoadPhoto = true;
		}else if (requestCode == VisitStatus.VISIT_STATUS_CODE && resultCode == VisitStatus.VISIT_STATUS_CODE) {
			this.visitStatusTv.setSelected(true);
			isNeedUpdateStatus = true;
			// Keeps the returned work log from the result data.
			workLog = (WorkLogVo) data.getSerializableExtra("workLog");

		} else if (requestCode == 9 && resultCode == 99) {
			this.conpetitionsTv.setSelected(true);
		}
	}

	private void initLocation() {
		// A client still running from an earlier tap is released before the new one starts.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		// Uses the application context, so the client does not hold this activity.
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();

	}

	/**
	 * On the first good fix it shows the address, then stops and destroys the client and disables
	 * the address row, so no further refresh can start. Each failed update shows a toast, and the
	 * client keeps trying.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {

			// Updates keep coming every 5 s until the first successful result arrives.
			if (null != loc && loc.getErrorCode() == 0) {
				// 解析定位结果
				String result = Utils.getLocationStr(loc);
				JUtils.Log("VisitActivity", result);
				addressInfoTv.setText(loc.getAddress());
				locationClient.stopLocation();
				locationClient.onDestroy();
				shopLayout.setEnabled(false);
			} else {
				JUtils.Toast(VisitInfoActivity.this, "定位失败");
			}
		}
	};

	/**
	 * Builds continuous-mode options with a 5000 ms interval and a 30000 ms HTTP timeout.
	 * setLocationProtocol is static, so it sets the protocol at class level rather than only on
	 * this option object.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 可选，设置定位模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 可选，设置是否gps优先
		mOption.setGpsFirst(false);
		// 可选，设置网络请求超时时间
		mOption.setHttpTimeOut(30000);
		// 可选，设置定位间隔
		mOption.setInterval(5000);
		// 可选，设置是否返回逆地理地址信息
		mOption.setNeedAddress(true);
		// 可选，设置是否单次定位
		mOption.setOnceLocation(false);
		mOption.setOnceLocationLatest(false);
		// 可选，设置网络定位协议
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		// 可选，设置是否使用传感器
		mOption.setSensorEnable(false);
		// 可选，设置是否开启wifi扫描
		mOption.setWifiScan(true);
		// 可选，设置是否使用缓存定位
		mOption.setLocationCacheEnable(true);
		return mOption;
	}

	/**
	 * Confirming finishes the screen; the cancel button has no listener.
	 */
	void showPromapt() {
		DialogUtils.showDialog(this, "系统提示", "本次拜访尚未结束，是否继续退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed so that it goes through the same confirmation as the
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPromapt();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a client that is still present when the screen is destroyed.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
	}

}
