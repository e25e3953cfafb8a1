/*
 * Opens the personal centre page by setting PERSON_CENTER_URL as the "url" extra before
 * super.onCreate.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;

import com.raltalia.mayi_saler_app.constant.URLConstant;

/**
 * 我的地盘页面
 */
public class PersonCenterActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", URLConstant.PERSON_CENTER_URL);
		super.onCreate(savedInstanceState);
	}
}
