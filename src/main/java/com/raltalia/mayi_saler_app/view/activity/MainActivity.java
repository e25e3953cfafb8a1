/*
 * Hosts the four tab pages and swaps the chosen one into main_content; page numbers 1 to 4 map to
 * fragments and tabs at index 0 to 3. Every onResume asks RequstNews for the unread count, keeps
 * the returned NewsData for getNewsData and shows the news badge unless its TOTAL is "0".
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.NewsData;
import com.raltalia.mayi_saler_app.present.RequstNews;
import com.raltalia.mayi_saler_app.view.fragment.DayPlanFragment;
import com.raltalia.mayi_saler_app.view.fragment.IndexFragment;
import com.raltalia.mayi_saler_app.view.fragment.NewsFragment;
import com.raltalia.mayi_saler_app.view.fragment.UserFragment;

/**
 * 主页：1首页 2日程 3消息 4我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	//首页菜单是否需要从服务器加载
	public static boolean isNeedLoad = true;
	/**
	 * Created once per activity, so returning to a tab puts back the same fragment instance with
	 * its fields.
	 */
	private Fragment[] fragments = {new IndexFragment(), new DayPlanFragment(), new NewsFragment(), new UserFragment()};
	private TextView[] tabs;
	private View newsBadge;
	private NewsData newsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_index), (TextView) findViewById(R.id.main_tab_day_plan),
				(TextView) findViewById(R.id.main_tab_news), (TextView) findViewById(R.id.main_tab_user)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		newsBadge = findViewById(R.id.main_tab_news_badge);
		// 新的主页（如登录超时后再次登录）从服务器重新加载首页菜单，其菜单列表是新的
		isNeedLoad = true;
		setCurroentPage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequstNews.callNewsCount(this, new OneCallback() {
			@Override
			public void callBack(Object object) {
				// A null reply leaves the badge and the previous newsData unchanged.
				if (object != null) {
					newsData = (NewsData) object;
					setHasNews(!newsData.getTOTAL().equals("0"));
				}
			}
		});
	}

	/**
	 * page must be 1 to 4, otherwise the array access throws. For example, setCurroentPage(2)
	 * shows fragments[1] and selects only tabs[1]. commitAllowingStateLoss lets the switch happen
	 * even after the state was saved.
	 */
	public void setCurroentPage(int page) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[page - 1]).commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == page - 1);
		}
	}

	public void setHasNews(boolean hasNews) {
		newsBadge.setVisibility(hasNews ? View.VISIBLE : View.GONE);
	}

	public NewsData getNewsData() {
		return newsData;
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked tab to its page number, so tabs[2] opens page 3.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				setCurroentPage(i + 1);
			}
		}
	}
}
