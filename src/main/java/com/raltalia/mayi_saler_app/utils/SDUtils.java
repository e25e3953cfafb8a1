/*
 * Saves and loads the menu list as JSON under "MENUKEY" in the default SharedPreferences. Each
 * method first refreshes the static pref and editor from MyAppaction's application context, so no
 * setup call is needed.
 */
package com.raltalia.mayi_saler_app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raltalia.mayi_saler_app.constant.MyAppaction;

import java.util.HashMap;
import java.util.List;

/**
 * SD工具类
 */
public class SDUtils {
	private static SharedPreferences.Editor editor;
	private static SharedPreferences pref;
	
	/**
	 * 取得实例
	 * 
	 * @param context
	 */
	private static void getInstance(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
	}
	/**
	 * 存储菜单
	 */
	public static void setMenuList(List<HashMap<String, Object>> menuList) {
		for (HashMap<String, Object> map : menuList) {
			// Every item is saved with isChecked "0" so JUtils.dealData can drop the ones the
			// remote list does not re-mark; this also changes the caller's maps.
			map.put("isChecked", "0");
		}
		getInstance(MyAppaction.get().getApplicationContext());
		String json = JSON.toJSONString(menuList);
		editor.putString("MENUKEY", json).commit();
	}
	
	@SuppressWarnings("unchecked")
	public static List<HashMap<String, Object>> getMenuList() {
		getInstance(MyAppaction.get().getApplicationContext());
		List<HashMap<String, Object>> menuList = null;
		String menuStr = pref.getString("MENUKEY", null);
		if(!StringUtil.isNullString(menuStr)){
			// The TypeReference keeps the generic list type for parsing; returns null when nothing
			// is stored.
			menuList = (List<HashMap<String, Object>>) ToolUtils.json2Object(menuStr, new TypeReference<List<HashMap<String, Object>>>() {});
		}
		return menuList;
	}
}
