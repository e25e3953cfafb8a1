/*
 * Opens the message page by copying the messageUrl extra into "url" before super.onCreate.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;

/**
 * 消息详情页面，messageUrl为消息的页面地址
 */
public class MessageInfo2Activity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("messageUrl"));
		super.onCreate(savedInstanceState);
	}
}
