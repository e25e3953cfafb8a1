/*
 * Opens the visit planning page by putting MAKE_VISIST_RPULE_URL + "/" + the date extra into "url"
 * before super.onCreate.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;

import com.raltalia.mayi_saler_app.constant.URLConstant;

/**
 * 规划拜访页面，date为所选日期 yyyy-MM-dd
 */
public class MakeVisitActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", URLConstant.MAKE_VISIST_RPULE_URL + "/" + getIntent().getStringExtra("date"));
		super.onCreate(savedInstanceState);
	}
}
