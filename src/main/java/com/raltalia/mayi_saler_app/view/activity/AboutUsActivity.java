/*
 * Fills the about screen with a fixed title, the application label read from the package manager
 * and "V " followed by ToolUtils.getVersion, and lets the return button finish the screen.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

/**
 * 关于我们：应用名与版本
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so that BaseActivity registers this screen with
		// Activitymanage.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.visit_info_tittle_tv)).setText("关于我们");
		((TextView) findViewById(R.id.about_us_name_tv)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.about_us_version_tv)).setText("V " + ToolUtils.getVersion(this));
		findViewById(R.id.phone_login_return_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
