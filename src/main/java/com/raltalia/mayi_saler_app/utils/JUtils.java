/*
 * Static helpers for logging, toasts, the soft keyboard, network and foreground checks, WebView
 * cookie sync, a device ID, date labels, and reconciling menu and photo lists. Several methods
 * store the given context's application context in the shared mApplicationContent field;
 * isBackground reads that field, so initialize or one of those calls must run first. The menu
 * helpers merge a remote MenuData2Item list into a local list of maps using an "isChecked" flag.
 * The photo helpers judge upload state from each PhotoInfo's local path (getPathUrl) and uploaded
 * URL (getUrl).
 */
package com.raltalia.mayi_saler_app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.raltalia.mayi_saler_app.constant.Constant;
import com.raltalia.mayi_saler_app.model.EnvironmentType;
import com.raltalia.mayi_saler_app.model.MenuData2Item;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Log日志全局管理类
 */
public class JUtils {
	/**
	 * Gates only the single-argument Log; the two-argument Log depends on Constant.flag instead.
	 */
	public static boolean DEBUG = false;
	/**
	 * Tag for the single-argument Log; it stays null until a caller sets it.
	 */
	public static String TAG;
	private static Context mApplicationContent;
	
	public static void initialize(Application context) {
		mApplicationContent = context.getApplicationContext();
	}
	
	public static void Log(String TAG, String text) {
		// Logs in every environment except ONLINE.
		if (!Constant.flag.equals(EnvironmentType.ONLINE)) {
			Log.i(TAG, text);
		}
	}
	
	public static void Log(String text) {
		if (JUtils.DEBUG) {
			Log.i(TAG, text);
		}
	}
	
	public static void Toast(Context context,String text) {
		mApplicationContent = context.getApplicationContext();
		Toast.makeText(mApplicationContent, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 关闭软键盘
	 */
	public static void closeInputMethod(Activity act) {
		View view = act.getCurrentFocus();
		mApplicationContent = act.getApplicationContext();
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) mApplicationContent
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 判断应用程序是否在后台运行
	 */
	public static boolean isBackground() {
		ActivityManager am = (ActivityManager) mApplicationContent
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the app counts as in the background when that task's top
		// activity belongs to another package. An empty list returns false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(
					mApplicationContent.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkAvilable(Context context) {
		mApplicationContent = context.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) mApplicationContent
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
	
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Sets a cookie named ASESSIONID, carrying the session id held by NetWorkUtil, for url;
		// sync() then pushes it to cookie storage.
		cookieManager.setCookie(url, "ASESSIONID=" + NetWorkUtil.sessionId);
		CookieSyncManager.getInstance().sync();
	}

	public static String getMyUUID(Activity context) {
		 final TelephonyManager tm = (TelephonyManager) context.getBaseContext()
		 .getSystemService(Context.TELEPHONY_SERVICE);
		
		 // 没有读取手机状态权限时返回null
		 if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
		 	return null;
		 }
		 final String tmDevice, tmSerial, androidId;
		 // Concatenating with "" turns a null ID into the text "null", so the hashCode() calls
		 // below never see null.
		 tmDevice = "" + tm.getDeviceId();
		 tmSerial = "" + tm.getSimSerialNumber();
		 androidId = ""
		 + android.provider.Settings.Secure.getString(
		 context.getContentResolver(),
		 android.provider.Settings.Secure.ANDROID_ID);
		 // The high 64 bits come from the Android ID hash, and the low 64 bits put the device hash
		 // in the upper half ORed with the SIM hash, e.g. device hash 1 and SIM hash 2 give
		 // 0x0000000100000002.
		 UUID deviceUuid = new UUID(androidId.hashCode(), ((long)
		 tmDevice.hashCode() << 32)
		 | tmSerial.hashCode());
		 String deviceId = deviceUuid.toString();
		return deviceId != null ? deviceId : null;
	}
	
	public static int px(float dipValue) {
		Resources resources = Resources.getSystem();
		float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5. Uses the system display metrics, not an Activity's.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static String sysInt(int Int) {
		String strInt = null;
		// Pads to two digits: 7 gives "07" and 12 gives "12"; any value below 10, negatives
		// included, gets a leading 0.
		if (Int < 10) {
			strInt = "0" + String.valueOf(Int);
		} else {
			strInt = String.valueOf(Int);
		}
		return strInt;
	}
	
	/**
	 * 判断Activity是否Finish
	 */
	public static boolean isLiving(Activity activity) {
		// A null activity counts as not living.
		if (activity != null && !activity.isFinishing()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/*
	 * 是否为当天时间
	 */
	public static boolean isToday(Date date ){
		boolean b = false;   
		Calendar pre = Calendar.getInstance();   
		Date predate = new Date(System.currentTimeMillis());   
		pre.setTime(predate);    
		
		Calendar cal = Calendar.getInstance();   
		cal.setTime(date);
		
		// Compares year and day-of-year with now in the default time zone; the date is today only
		// when both match.
		if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
			if (diffDay == 0) {
				b = true;
			}
		}
		return b;
	}
	
	/*
	 * 是否为昨天时间
	 */
	public static boolean isYesterday(Date day ){
		boolean b = false;   
		Calendar pre = Calendar.getInstance();   
		Date predate = new Date(System.currentTimeMillis());   
		pre.setTime(predate);    
		// pre becomes yesterday, so December 31 is yesterday on January 1.
		pre.add(Calendar.DAY_OF_YEAR, -1);
		
		Calendar cal = Calendar.getInstance();   
		cal.setTime(day);
		
		// Both dates must fall in the same calendar year and day of the year.
		if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
			if (diffDay == 0) {
				b = true;
			}
		}
		return b;
	}
	
	/*
	 * 格式化时间
	 */
	public static String formatDate(Date date){
		String dateStr = "";
		// Today shows only the time via date2StrHM and yesterday shows 昨天; anything else, future
		// dates included, gets the full date from date2StrYMDHan.
		if (isToday(date)) {
			dateStr = ToolUtils.date2StrHM(date);
		} else if (isYesterday(date)) {
			dateStr = "昨天";
		} else {
			dateStr = ToolUtils.date2StrYMDHan(date);
		}
		return dateStr;
	}
	
	public static void dealData(List<MenuData2Item> menuStrList,List<HashMap<String, Object>> localMenu){
		
		// Remote items missing locally are appended with isChecked "1", and localMenuCotions
		// re-marks matching local items "1". Local items absent remotely keep the "0" that
		// SDUtils.setMenuList stores, and dealCheckResult removes them. E.g. local A and B plus
		// remote B and C leave B and C.
		for (MenuData2Item menuStr : menuStrList) {
			//判断在本地是否有当前菜单
			if (!localMenuCotions(menuStr, localMenu)) {
				HashMap<String,Object> itemHashMap = new HashMap<String,Object>();
				itemHashMap.put("item_image", menuStr.getItem_image());
				itemHashMap.put("item_text", menuStr.getItem_text());
				itemHashMap.put("item_code", menuStr.getItem_code());
				itemHashMap.put("isChecked", "1");
				itemHashMap.put("uri", menuStr.getUri());
				itemHashMap.put("type", menuStr.getType());
				itemHashMap.put("content", menuStr.getContent());
				localMenu.add(itemHashMap);
			}
		}
		if (!ObjectUtil.isNullObject(localMenu)) {
			dealCheckResult(localMenu);
		}
	}
	
	/**
	 * 移除为0的数据
	 * @param localMenu
	 */
	private static void dealCheckResult(List<HashMap<String, Object>> localMenu) {
		// Iterating backward means removing index i does not shift items not yet visited.
		for (int i = localMenu.size() - 1; i >= 0; i--) {
			if (localMenu.get(i).get("isChecked").equals("0")) {
				localMenu.remove(i);
			}
		}
	}

	/**
	 * 远程数据与本地数据进行比较iteam_code
	 * @param menStr
	 * @param localMenu
	 * @return
	 */
	private static boolean localMenuCotions(MenuData2Item menStr,
			List<HashMap<String, Object>> localMenu) {
		boolean flag = false;
		for (HashMap<String, Object> map : localMenu) {
			// Matches on item_code; the first hit is flagged "1" and the search stops, so later
			// duplicates with that code keep their old flag.
			if(map.get("item_code").equals(menStr.getItem_code())){
				flag = true;
				map.put("isChecked", "1");
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 检查图片上传是否成功
	 * @param pathUrlList
	 * @param pathUrl
	 * @return
	 */
	public static boolean checkPhotosSucces(List<PhotoInfo> pathUrlList,List<String> pathUrl) {
		boolean flag = true;
		// pathUrl is cleared and refilled, so it ends holding only uploaded URLs; passing null
		// just skips collecting.
		if (!ObjectUtil.isNullObject(pathUrl)) {
			pathUrl.clear();
		}
		// Returns false if any photo has a local path but no uploaded URL; photos without a local
		// path are ignored, and an empty list returns true.
		for (PhotoInfo photoInfo : pathUrlList) {
			if (!StringUtil.isNullString(photoInfo.getPathUrl())) {
				if (!StringUtil.isNullString(photoInfo.getUrl())) {
					if(!ObjectUtil.isNullObject(pathUrl)){
						pathUrl.add(photoInfo.getUrl());
					}
				}else {
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 计算当前上传了几张图片
	 * @param pathUrlList
	 * @param context
	 * @return
	 */
	public static int upCountImage(List<PhotoInfo> pathUrlList,Context context) {
		int flag = 0;
		for (PhotoInfo photoInfo : pathUrlList) {
			if (!StringUtil.isNullString(photoInfo.getUrl())) {
				flag++;
			}
			// The first photo with a local path but no URL resets the count to 0, shows a toast
			// and stops, e.g. two uploaded photos followed by a failed one give 0.
			if(StringUtil.isNullString(photoInfo.getUrl()) && !StringUtil.isNullString(photoInfo.getPathUrl())){
				flag = 0;
				Toast(context, "请重新上传或删除，上传失败的图片");
				break;
			}
		}
		return flag;
	}
	
	public static void instancePhotos(List<PhotoInfo> photosList) {
		if(!ObjectUtil.isNullObject(photosList) && photosList.size() > 0){
			for (PhotoInfo photoInfo : photosList) {
				if (!StringUtil.isNullString(photoInfo.getPathUrl())) {
						// Photos with a local path and a null or 1 status get status 0; other
						// statuses stay.
						if (photoInfo.getUploadStatus() == null || photoInfo.getUploadStatus() == 1) {
							photoInfo.setUploadStatus(0);
						}
					}
				}
		}
	}
	
	public static void delaPhoto(List<PhotoInfo> photomapList) {
		if (!ObjectUtil.isNullObject(photomapList) && photomapList.size() != 0) {
			// Walks backward and removes entries that have an uploaded URL but no local path.
			for (int i = photomapList.size() - 1; i > -1; i--) {
				if (StringUtil.isNullString(photomapList.get(i).getPathUrl())
						&& !StringUtil.isNullString(photomapList.get(i).getUrl())) {
					photomapList.remove(i);
				}
			}
		}
	}
}
