/*
 * Robolectric tests for the main screen after sign-in: the bottom tabs and news badge, the home
 * menu grid built from the server's item list, and the pages reached from the user tab. Helpers
 * wait for the grid to reach a given child count and read its labels. Other helpers dispatch touch
 * events at item centres, so taps and long-press drags go through the grid's own touch handling.
 * Tests change the server state between starts to check how the order saved through SDUtils merges
 * with the server list. MainActivity.isNeedLoad is set before a restart so the menu is requested
 * again.
 */
package com.raltalia.mayi_saler_app;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.constant.Activitymanage;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.utils.SDUtils;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.AboutUsActivity;
import com.raltalia.mayi_saler_app.view.activity.ChangePassWordActivity;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;
import com.raltalia.mayi_saler_app.view.activity.OrderListActivity;
import com.raltalia.mayi_saler_app.view.activity.PersonCenterActivity;
import com.raltalia.mayi_saler_app.view.activity.ScanReturnActivity;
import com.raltalia.mayi_saler_app.view.activity.SynApprovedActivity;
import com.raltalia.mayi_saler_app.view.activity.WebActivity;
import com.raltalia.mayi_saler_app.view.fragment.DayPlanFragment;
import com.raltalia.mayi_saler_app.view.fragment.IndexFragment;
import com.raltalia.mayi_saler_app.view.fragment.NewsFragment;
import com.raltalia.mayi_saler_app.view.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@SuppressWarnings("unchecked")
public class MainScreenTest extends AppTest {
	/**
	 * Labels of the signed-in user's menu in server order; grid contents and the stored list are
	 * compared against it.
	 */
	static final List<String> MENU = Arrays.asList("客户管理", "我的日报", "排行榜", "协同审批", "线路拜访", "扫码收货", "扫码退货", "数据报表");

	/**
	 * Returns the first server user's menu code list itself, so edits to it change what the server
	 * sends next.
	 */
	static List<Object> zhangsanMenu() throws Exception {
		return (List<Object>) ((Map<String, Object>) ((List<Object>) serverState().get("users")).get(0)).get("menu");
	}

	static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The home grid once it shows the given number of items. */
	static GridView menu(final MainActivity main, final int count) throws Exception {
		// Polls until the grid exists and has exactly count children, since it is filled only
		// after a network reply.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.index_menu_gv);
				return grid != null && grid.getChildCount() == count;
			}
		});
		return (GridView) main.findViewById(R.id.index_menu_gv);
	}

	static List<String> texts(GridView grid) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Reads each child's label in on-screen order.
			texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.index_menu_gv_item_tv)).getText().toString());
		}
		return texts;
	}

	static List<String> stored() {
		List<String> texts = new ArrayList<>();
		for (HashMap<String, Object> item : SDUtils.getMenuList()) {
			texts.add((String) item.get("item_text"));
		}
		return texts;
	}

	static void touch(View view, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at the centre of the target child, in the grid's coordinates; for
		// a child with left 0 and right 200 the x is 100.
		MotionEvent event = MotionEvent.obtain(now, now, action, (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0);
		view.dispatchTouchEvent(event);
		// Obtained events come from a shared pool and are handed back once dispatched.
		event.recycle();
	}

	/** A finger tap on the item at this position; the grid clicks it after the pressed state. */
	static void tap(GridView grid, int position) {
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(position));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(position));
		// The grid delivers the click after the pressed-state delay, so the looper is advanced
		// just past it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
	}

	/** Press and hold an item, drag it over another one, lift the finger. */
	static void drag(GridView grid, int from, int to) {
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
		// Holding past the tap and long-press timeouts turns the press into a long press that
		// starts the drag; the move then lands over the target item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(to));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(to));
		// Idling lets work posted on finger lift finish before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(MainActivity main) {
		// Consumes the next started intent, so each call sees only new starts; returns null when
		// nothing started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void tabsShowTheirFragmentsAndTheBadgeFollowsTheTotal() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		ActivityController<MainActivity> controller = start();
		final MainActivity main = controller.get();
		menu(main, 8);
		// Tabs and expected fragments are parallel arrays; after each click that tab must be
		// selected and the next one, wrapping with % 4, must not be.
		int[] tabs = {R.id.main_tab_day_plan, R.id.main_tab_news, R.id.main_tab_user, R.id.main_tab_index};
		Class<?>[] fragments = {DayPlanFragment.class, NewsFragment.class, UserFragment.class, IndexFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[i], shown(main).getClass());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertFalse(main.findViewById(tabs[(i + 1) % 4]).isSelected());
		}
		// back on the home tab the menu shows again, from the list already loaded
		menu(main, 8);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.main_tab_news_badge).getVisibility() == View.VISIBLE;
			}
		});
		// The badge shows because the server reports 7 unread notices.
		assertEquals("7", main.getNewsData().getTOTAL());
		// Marking each server notice read, then pausing and resuming, makes the screen fetch
		// again; the badge then hides and the total becomes 0.
		for (Object notice : (List<Object>) serverState().get("notices")) {
			((Map<String, Object>) notice).put("isRead", 1);
		}
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.main_tab_news_badge).getVisibility() == View.GONE;
			}
		});
		assertEquals("0", main.getNewsData().getTOTAL());
	}

	@Test
	public void homeMenuShowsTheServerItemsAndEachTapRoutesByType() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		MainActivity main = start().get();
		GridView grid = menu(main, 8);
		assertEquals(MENU, texts(grid));
		// Item 0 opens a web page with its relative url; items 3, 5 and 6 open native screens;
		// item 7 only shows a message; item 4 switches to the day plan tab instead of starting an
		// activity.
		tap(grid, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("/#/customerManage", web.getStringExtra("url"));
		tap(grid, 3);
		assertEquals(SynApprovedActivity.class.getName(), started(main));
		tap(grid, 5);
		assertEquals(OrderListActivity.class.getName(), started(main));
		tap(grid, 6);
		assertEquals(ScanReturnActivity.class.getName(), started(main));
		tap(grid, 7);
		assertEquals("数据报表功能正在建设中，敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(started(main));
		tap(grid, 4);
		assertEquals(DayPlanFragment.class, shown(main).getClass());
		assertTrue(main.findViewById(R.id.main_tab_day_plan).isSelected());
	}

	@Test
	public void draggingSwapsItemsAndTheOrderIsKeptAfterARestart() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		ActivityController<MainActivity> first = start();
		GridView grid = menu(first.get(), 8);
		// Dragging item 0 onto item 5 swaps just those two, and the new order is saved straight
		// away.
		drag(grid, 0, 5);
		List<String> moved = new ArrayList<>(MENU);
		Collections.swap(moved, 0, 5);
		assertEquals(moved, texts(grid));
		assertEquals(moved, stored());
		// A drag must not also count as a click.
		assertNull(started(first.get()));
		// a plain tap after the drag is an item click again, on the moved item
		tap(grid, 0);
		// The drag moved the item from position 5 to 0, so tapping 0 now opens that item's screen.
		assertEquals(OrderListActivity.class.getName(), started(first.get()));
		// a new home fragment (as the system restores one) shows the stored menu
		first.get().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new IndexFragment()).commitNow();
		assertEquals(moved, texts(menu(first.get(), 8)));

		first.pause().stop().destroy();
		// Forces the new activity to load the menu again; the saved order must survive the
		// restart.
		MainActivity.isNeedLoad = true;
		assertEquals(moved, texts(menu(start().get(), 8)));
	}

	@Test
	public void theStoredMenuKeepsItsOrderDropsWhatTheServerRemovedAndAddsWhatItAdded() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		ActivityController<MainActivity> first = start();
		drag(menu(first.get(), 8), 1, 2);
		first.pause().stop().destroy();

		// A new map of the same type as the server state holds the added item; with type 2 its
		// content is shown as a toast when tapped.
		Map<String, Object> added = (Map<String, Object>) serverState().getClass().newInstance();
		added.put("item_code", "CLGL");
		added.put("item_text", "陈列管理");
		added.put("type", "2");
		added.put("content", "陈列管理即将上线");
		((List<Object>) serverState().get("menu")).add(added);
		// The server list loses one code, is reversed and gains the new one. The result keeps the
		// saved order after the 1-2 swap, drops the removed item, ignores the reversal and appends
		// the new item last.
		List<Object> codes = zhangsanMenu();
		codes.remove("XTSP");
		Collections.reverse(codes);
		codes.add("CLGL");
		MainActivity.isNeedLoad = true;
		MainActivity main = start().get();
		GridView grid = menu(main, 8);
		List<String> merged = Arrays.asList("客户管理", "排行榜", "我的日报", "线路拜访", "扫码收货", "扫码退货", "数据报表", "陈列管理");
		assertEquals(merged, texts(grid));
		assertEquals(merged, stored());
		tap(grid, 7);
		assertEquals("陈列管理即将上线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedMenuLoadShowsTheMessageAndIsTriedAgain() throws Exception {
		// Without a sign-in the menu request ends in the timeout message, nothing is shown or
		// stored, and isNeedLoad stays set.
		MainActivity main = start().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("登录超时，请重新登录");
			}
		});
		assertEquals(0, ((GridView) main.findViewById(R.id.index_menu_gv)).getChildCount());
		assertTrue(MainActivity.isNeedLoad);
		assertNull(SDUtils.getMenuList());

		// After signing in, leaving and returning to the home tab tries the load again, which now
		// fills and stores the menu.
		signIn(main, "zhangsan", "Sales2024x");
		main.findViewById(R.id.main_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_tab_index).performClick();
		assertEquals(MENU, texts(menu(main, 8)));
		assertEquals(MENU, stored());
	}

	@Test
	public void signingInAgainAfterATimedOutSessionShowsTheMenu() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		MainActivity main = start().get();
		menu(main, 8);
		// what a page's login.timeout link does: every screen closes, the login screen opens
		Activitymanage.getInstance().exit(main, true);
		shadowOf(Looper.getMainLooper()).idle();
		// A new sign-in followed by a new main screen must show all eight items again.
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		assertEquals(MENU, texts(menu(start().get(), 8)));
	}

	@Test
	public void meTabShowsTheUserAndOpensItsPages() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		MainActivity main = start().get();
		main.findViewById(R.id.main_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", ((TextView) main.findViewById(R.id.person_view_user_name)).getText().toString());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.person_view_user_phone)).getText().toString());
		assertEquals("V 1.0", ((TextView) main.findViewById(R.id.person_view_version)).getText().toString());

		main.findViewById(R.id.person_view_about_us).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		// Each started intent is used to build its target, so the target reads exactly the extras
		// the main screen sent.
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals(main.getString(R.string.app_name), ((TextView) aboutUs.findViewById(R.id.about_us_name_tv)).getText().toString());
		assertEquals("V 1.0", ((TextView) aboutUs.findViewById(R.id.about_us_version_tv)).getText().toString());

		main.findViewById(R.id.person_view_change_pass).performClick();
		Intent change = shadowOf(main).getNextStartedActivity();
		ChangePassWordActivity changePass = Robolectric.buildActivity(ChangePassWordActivity.class, change).setup().get();
		// The change-password and person-centre screens load fixed URLs in a WebView found in
		// their view tree.
		assertEquals(URLConstant.CHANGE_PASS_WORD_URL, shadowOf(webView(changePass.getWindow().getDecorView())).getLastLoadedUrl());

		main.findViewById(R.id.person_center_layout_ll).performClick();
		Intent person = shadowOf(main).getNextStartedActivity();
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class, person).setup().get();
		assertEquals(URLConstant.PERSON_CENTER_URL, shadowOf(webView(centre.getWindow().getDecorView())).getLastLoadedUrl());
		// The WebView cookie store must hold the session id from NetWorkUtil, so the page uses the
		// same session as native requests.
		assertEquals("ASESSIONID=" + NetWorkUtil.sessionId, CookieManager.getInstance().getCookie(URLConstant.PERSON_CENTER_URL));
	}
}
