/*
 * Opens the approval page. When the isFromNewsList extra is true it sets the waiting-for-me URL as
 * "url", otherwise the general approval URL, before super.onCreate.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;

import com.raltalia.mayi_saler_app.constant.URLConstant;

/**
 * 协同审批页面；从消息列表进入时打开待我审批
 */
public class SynApprovedActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean isFromNewsList = getIntent().getBooleanExtra("isFromNewsList", false);
		getIntent().putExtra("url", isFromNewsList ? URLConstant.Synergy_Approved_WAIT_ME_url : URLConstant.Synergy_Approved_url);
		super.onCreate(savedInstanceState);
	}
}
