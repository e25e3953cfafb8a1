/*
 * Keeps one shared, lazily created list of registered activities. exit finishes each one in
 * registration order, empties the list and, if asked, starts LoginActivity from the activity
 * passed in.
 */
package com.raltalia.mayi_saler_app.constant;

import android.app.Activity;
import android.content.Intent;

import com.raltalia.mayi_saler_app.view.activity.LoginActivity;

import java.util.LinkedList;
import java.util.List;

public class Activitymanage {

	private List<Activity> activityList = new LinkedList<Activity>();
	private static Activitymanage instance;
	private Activitymanage(){}

	//单例模式中获取唯一的Activitymanage实例
	public static Activitymanage getInstance(){
		if(null == instance){
			instance = new Activitymanage();
		}
		return instance;

	}
	//添加Activity到容器中
	public void addActivity(Activity activity){
		// Duplicates are not filtered, so an activity added twice is finished twice.
		activityList.add(activity);
	}
	//遍历所有Activity并finish
	public void exit(Activity mactivity, boolean isGoLogin){
		for(Activity activity:activityList){
			activity.finish();
		}
		// Clearing drops the references after finishing, so the next exit only sees activities
		// added later.
		activityList.clear();
		if(isGoLogin){
			Intent intent = new Intent(mactivity, LoginActivity.class);
			mactivity.startActivity(intent);
		}
	}
}
