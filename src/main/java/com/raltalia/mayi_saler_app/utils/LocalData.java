/*
 * Singleton wrapper around the default SharedPreferences that stores app data as fastjson strings:
 * the logged-in Loginer, per-key photo upload maps, message fetch time, user name and a pickup
 * limit. getInstance must run first because it fills the static pref and editor that every method
 * uses; later calls ignore their context. Photo info is nested JSON: "photoMap" holds a map from
 * each key to a JSON string of that key's own map.
 */
package com.raltalia.mayi_saler_app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.model.Loginer;
import com.raltalia.mayi_saler_app.model.MessageDate;

import java.util.HashMap;
import java.util.Map;

public class LocalData {
	
	private static LocalData instance;
	private static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
	private static Context context;
	
	private LocalData(){
	}
	
	/**
	 * 取得唯一实例
	 * 
	 * @param mContext
	 * @return
	 */
	public static LocalData getInstance(Context mContext) {
		// 如果实例不存在，则新建
		if (ObjectUtil.isNullObject(instance)) {
			instance = new LocalData();
			// Only the first context is used; later calls with a different context still get these
			// preferences.
			pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			editor = pref.edit();
			LocalData.context = mContext;
		}
		return instance;
	}
	
	/** 将登录信息存入本地 */
	public void setLoginInfo(Loginer loginer){
		String data = JSON.toJSONString(loginer);
		// commit() writes synchronously, so the value is stored when the call returns.
		editor.putString("LOGINER",data).commit();
	}
	/**　获取本地存储的Loginer对象信息 */
	public Loginer getLoginInfo(){
		String data = pref.getString("LOGINER", null);
		Loginer loginer = null;
		if(!StringUtil.isNullString(data)){
			loginer = (Loginer) ToolUtils.json2Object(data,Loginer.class);
		}
		return loginer;
		
	}
	
	/** 获取某期的上传图片信息 */
	@SuppressWarnings("unchecked")
	public Map<String,String> getPhotoInfo(String key){
		String jsonDate = pref.getString("photoMap",null);
		Map<String,String> PhotoMap = null;
		if(!StringUtil.isNullString(jsonDate)){
			PhotoMap = (Map<String,String>)ToolUtils.json2Object(jsonDate, Map.class);
		}
		Map<String,String> keyMap = null;
		// Returns null when nothing is stored, the key is absent, or its entry is blank.
		if(!ObjectUtil.isNullObject(PhotoMap) && !StringUtil.isNullString(PhotoMap.get(key))){
			keyMap = (Map<String,String>)ToolUtils.json2Object(PhotoMap.get(key), Map.class);
		}
		return keyMap;
	}
	
	/** 存储某期图片的上传信息 */
	@SuppressWarnings("unchecked")
	public void setPhotoInfo(String key,Map<String,String> map){
		String jsonDate = pref.getString("photoMap",null);
		Map<String,String> PhotoMap= null;
		if(!StringUtil.isNullString(jsonDate)){
			PhotoMap = (Map<String,String>)ToolUtils.json2Object(jsonDate, Map.class);
		}
		if(ObjectUtil.isNullObject(PhotoMap)){
			// The first save starts an empty outer map so this key can be added.
			PhotoMap = new HashMap<String,String>();
		}
		//勘测信息
		String photoInfoStr = JSON.toJSONString(map);
		//临时存储
		PhotoMap.put(key, photoInfoStr);
		editor.putString("photoMap", JSON.toJSONString(PhotoMap)).commit();
	}
	
	/** 删除某期图片的上传信息 */
	@SuppressWarnings("unchecked")
	public void delectPhotoInfo(String key){
		String jsonDate = pref.getString("photoMap",null);
		Map<String,String> PhotoMap= null;
		//将map还原出来
		if(!StringUtil.isNullString(jsonDate)){
			PhotoMap = (Map<String,String>)ToolUtils.json2Object(jsonDate, Map.class);
		}
		//删除某期的图片
		if(!ObjectUtil.isNullObject(PhotoMap) && !StringUtil.isNullString(PhotoMap.get(key))){
			PhotoMap.remove(key);
		}
		//再次存储
		editor.putString("photoMap", JSON.toJSONString(PhotoMap)).commit();
	}
	
	
	/**
	 * 保存消息获取时间
	 */
	public void setMessageDate(MessageDate messageDate) {
		String messageDateStr = JSON.toJSONString(messageDate);
		editor.putString("messageDate", messageDateStr).commit();
	}
	
	/**
	 * 获取信息获取时间
	 */
	public MessageDate getMessageDate() {
		// With nothing saved, a default MessageDate serialized to JSON is parsed instead, so
		// callers get an object rather than null.
		String jsonDate = pref.getString("messageDate",JSON.toJSONString(new MessageDate()));
		MessageDate messageDate = (MessageDate) ToolUtils.json2Object(jsonDate, MessageDate.class);
		return messageDate;
	}
	
	/**
	 * 保存用户
	 * @param userName
	 */
	public void setUserName(String userName){
		editor.putString("USERNAME", userName).commit();
	}
	
	/**
	 * 返回用户
	 * @return
	 */
	public String getUserName(){
		String userName = pref.getString("USERNAME", null);
		return userName;
	}
	
	/**
	 * 存放最大揽收件数
	 */
	public void setLimite(int limiteNum){
		editor.putInt("LIMITENUM", limiteNum).commit();
	}
	
	/**
	 * 获取最大揽收件数
	 */
	public int getLimite(){
		// Defaults to 1 when no limit has been saved.
		int limiteNum = pref.getInt("LIMITENUM", 1);
		return limiteNum;
	}
}
