/*
 * Robolectric tests of the day plan tab and the visit sign-in, visit detail and visit status
 * screens, run against the stub server and signed in as zhangsan after AppTest resets all state.
 * Helpers read and edit the server's live plan maps, build list rows and calendar cells the way
 * the screens make them, and poll the main looper until network replies arrive. The tests expect
 * nine plans today with seven open. Some tests change that data before opening screens, for
 * example by ending visit 102, removing a plan's type or emptying the task types.
 */
package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.DayPlanVo;
import com.raltalia.mayi_saler_app.model.MakeOrderQuery;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.model.WorkLogVo;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Day plan, visit sign-in, visit detail and visit status (GUIDE jobs 7, 8, 9, 11), signed in as zhangsan. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.AddressShadow.class)
public class DayPlanVisitTest extends AppTest {

	/**
	 * ADDRESS is the line the Geocoder shadow returns for fixes; STORE is the store name put into
	 * built visit intents, and it is expected as the first row of today.
	 */
	private static final String ADDRESS = "浙江省杭州市中山路88号", STORE = "华联超市(中山路店)";
	private Context app;

	@Before
	public void signInAsZhangsan() {
		app = RuntimeEnvironment.getApplication();
		signIn(app, "zhangsan", "Sales2024x");
	}

	/**
	 * Returns the server's own map rather than a copy, so put and remove change what later
	 * requests see; returns null when no plan has the id.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> plan(String id) throws Exception {
		for (Object p : (List<?>) serverState().get("plans")) {
			if (id.equals(((Map<?, ?>) p).get("id"))) return (Map<String, Object>) p;
		}
		return null;
	}

	/**
	 * Precondition: the plan exists and a sign-in stored its gps map, otherwise this throws a
	 * NullPointerException.
	 */
	private static Object gps(String id, String key) throws Exception {
		return ((Map<?, ?>) plan(id).get("gps")).get(key);
	}

	/**
	 * Today moved by offset days and formatted by ToolUtils.date2StrYMD, so day(1) is tomorrow.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return ToolUtils.date2StrYMD(c.getTime());
	}

	/**
	 * Waits because the start may come only after a network reply; getNextStartedActivity then
	 * removes it, so the next call sees the following start.
	 */
	private static Intent started(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The latest dialog when it is an AlertDialog (not the loading dialog). */
	private static AlertDialog dialog() {
		// Returns null while the loading dialog is the latest, so the waits check for null before
		// calling isShowing.
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest instanceof AlertDialog ? (AlertDialog) latest : null;
	}

	/**
	 * Builds the item's view from the adapter, clicks it with that position as its id, then idles
	 * so the posted click handling runs.
	 */
	private static void choose(AlertDialog dialog, int item) {
		ListView items = dialog.getListView();
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		idle();
	}

	/** The URL the page of the intent loads in its WebView. */
	private static String page(Class<? extends Activity> type, Intent intent) {
		// setup() runs create, start and resume, after which the WebView's last loaded URL is the
		// page the screen opened.
		Activity page = Robolectric.buildActivity(type, intent).setup().get();
		return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
	}

	// ---- day plan

	private MainActivity dayPlan(String open) throws Exception {
		// Page 2 is the day plan tab; the open count is a parameter because some tests end a visit
		// first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurroentPage(2);
		waitCounts(main, "共9个日程", open);
		return main;
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.listview);
	}

	/** The list's header (position 0) shows the counts. */
	private static void waitCounts(final Activity main, final String all, final String open) throws Exception {
		// The header is rebuilt from the adapter on each poll, so the wait sees the counts of the
		// latest reply.
		waitFor(() -> {
			View top = list(main).getAdapter().getView(0, null, list(main));
			return all.equals(text(top, R.id.day_plan_all_plan_tv)) && open.equals(text(top, R.id.day_plan_wait_done_plan_tv));
		});
	}

	/** Row i of the plans, as the list makes it. */
	private static View row(Activity main, int i) {
		// Position 0 is the header, so plan row i sits at adapter position i + 1.
		return list(main).getAdapter().getView(i + 1, null, list(main));
	}

	private static View button(Activity main, int i) {
		return row(main, i).findViewById(R.id.day_plan_item_deal_with_tv);
	}

	private static List<String> buttons(Activity main) {
		return Arrays.asList(((TextView) button(main, 0)).getText().toString(), ((TextView) button(main, 1)).getText().toString(),
				((TextView) button(main, 2)).getText().toString());
	}

	/** Days from the first cell (the Sunday on or before the 1st) of the month shown `back` months ago to today + offset. */
	private static int index(int back, int offset) {
		// Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), start moves 1 - 4 = -3 days back to
		// the Sunday, so the 1st is cell 3 and the 3rd is cell 5. Both calendars keep the current
		// time of day, so the difference is whole days and Math.round absorbs a daylight-saving
		// hour.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -back);
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DAY_OF_MONTH, offset);
		return (int) Math.round((target.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
	}

	/** The calendar cell of today + offset days; a day before this month's grid swipes back a month. */
	private static View cell(Activity main, int offset) {
		ViewGroup calendar = (ViewGroup) main.findViewById(R.id.calendarDateView);
		int index = index(0, offset);
		// A negative index means the day falls before the first cell of this month's grid.
		if (index < 0) {
			// Down at x 20, moves to 200 and 300, up at 300, all at y 100: a rightward drag that
			// shows the previous month, whose grid index(1, offset) then addresses.
			int[][] swipe = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
			for (int[] e : swipe) calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
			index = index(1, offset);
		}
		// Child 0 of the calendar is taken as the grid on show, with its cells in day order from
		// the first Sunday.
		return ((ViewGroup) calendar.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void calendarShowsThisMonthWithTodayAndTappingADayLoadsItsPlans() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		ViewGroup grid = (ViewGroup) ((ViewGroup) main.findViewById(R.id.calendarDateView)).getChildAt(0);
		int marked = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals("今")) marked++;
		}
		// Exactly one cell is labelled "今" instead of its day number.
		assertEquals(1, marked);
		assertEquals("今", ((TextView) cell(main, 0)).getText().toString());
		// substring(8) takes the day digits and parseInt drops a leading zero, so a day "07" must
		// show as "7".
		assertEquals(String.valueOf(Integer.parseInt(day(1).substring(8))), ((TextView) cell(main, 1)).getText().toString());
		assertEquals(STORE, text(row(main, 0), R.id.day_plan_item_tittle_tv));

		cell(main, 1).performClick();
		waitCounts(main, "共2个日程", "(未完成2个)");
		assertEquals(day(1), text(main, R.id.date_show_current_tv));
		assertEquals("联华超市(文三路店)", text(row(main, 0), R.id.day_plan_item_tittle_tv));
		// A plan on a future day offers no action button, while the add button stays visible.
		assertEquals(View.GONE, button(main, 0).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.day_plan_man_add_more).getVisibility());
	}

	@Test
	public void countsEmptyDaysAndPastDaysByTheTappedDate() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Offset 1 - day of month is the 1st; on the 15th it is -14. The shown date changes at
		// once, before any reply arrives.
		cell(main, 1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
		assertEquals(ToolUtils.date2StrYMD(first.getTime()), text(main, R.id.date_show_current_tv));
		cell(main, 2).performClick();
		// The day after tomorrow is expected to be empty, so the list has a footer "暂无日程" at
		// position 1, right after the header.
		waitCounts(main, "共0个日程", "(未完成0个)");
		assertEquals(1, list(main).getFooterViewsCount());
		assertEquals("暂无日程", ((TextView) list(main).getAdapter().getView(1, null, list(main))).getText().toString());

		// Yesterday has two plans and none open; on the 1st of a month this cell lies in the
		// previous month's grid, which cell() reaches by swiping.
		cell(main, -1).performClick();
		waitCounts(main, "共2个日程", "(未完成0个)");
		assertEquals(0, list(main).getFooterViewsCount());
		// The add button is hidden for a past day and shown again for today.
		assertEquals(View.GONE, main.findViewById(R.id.day_plan_man_add_more).getVisibility());
		cell(main, 0).performClick();
		waitCounts(main, "共9个日程", "(未完成7个)");
		assertEquals(View.VISIBLE, main.findViewById(R.id.day_plan_man_add_more).getVisibility());
	}

	@Test
	public void tabsSwitchBetweenMyPlansAndMembersStatus() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		main.findViewById(R.id.day_plan_man_task_tv).performClick();
		// The member tab shows the three statuses as disabled labels instead of actions, and the
		// counts stay the same.
		assertEquals(Arrays.asList("待拜访", "拜访中", "已拜访"), buttons(main));
		assertFalse(button(main, 0).isEnabled());
		waitCounts(main, "共9个日程", "(未完成7个)");
		main.findViewById(R.id.day_plan_my_task_tv).performClick();
		// Back on my tab the same rows offer 开始 and 继续, and the finished third plan shows no text.
		assertEquals(Arrays.asList("开始", "继续", ""), buttons(main));
		assertTrue(button(main, 0).isEnabled());
	}

	@Test
	public void startingWithAVisitStillOpenOffersToGoThereAndContinueOpensItsDetail() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		// Row 0's start meets a prompt because visit 102 is still open; confirming opens that
		// visit, not plan 101.
		button(main, 0).performClick();
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("是否前往？", text(dialog().getWindow().getDecorView(), android.R.id.message));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("102", ((VisitInfo) started(main).getSerializableExtra("visitInfo")).getId());

		// Row 1, the open visit, continues straight to its detail, which shows the store, the
		// address and today's date.
		button(main, 1).performClick();
		Intent intent = started(main);
		assertEquals(VisitInfoActivity.class.getName(), intent.getComponent().getClassName());
		VisitInfoActivity detail = Robolectric.buildActivity(VisitInfoActivity.class, intent).setup().get();
		assertEquals("好又多便利店(KH0002)", text(detail, R.id.visit_shop_info_poname_tv));
		assertEquals("解放路12号好又多便利店", text(detail, R.id.visit_shop_info_address_tv));
		assertEquals(day(0) + "日程任务", text(detail, R.id.visit_shop_info_date_tv));
	}

	@Test
	public void startingAPlanOpensItsPageByType() throws Exception {
		Map<String, String> params = Collections.singletonMap("visitId", "102");
		// Ends visit 102 on the server with the signed-in session, so the open count drops to 6
		// and row 0 starts without the prompt.
		NetWorkUtil.getInstance().post(URLConstant.OVER_VISIT_URL, params);
		MainActivity main = dayPlan("(未完成6个)");
		button(main, 0).performClick();
		// The started screen carries plan 101 itself.
		assertEquals("101", ((DayPlanVo) started(main).getSerializableExtra("dayPlanVo")).getId());
		// Rows 3, 4 and 7 open pages chosen by type, each URL ending in the plan's business key.
		button(main, 3).performClick();
		assertEquals(URLConstant.GROUP_VISIT_URL + "/G104", page(GroupManagerActivity.class, started(main)));
		button(main, 4).performClick();
		assertEquals(URLConstant.TASK_MANAGER_CHECK_URL + "/T105", page(TaskManagerActivity.class, started(main)));
		button(main, 7).performClick();
		assertEquals(URLConstant.CUSTOM_TASK_MANAGER_URL + "/D108", page(TaskManagerActivity.class, started(main)));
	}

	@Test
	public void aFinishedPlanOpensItsDetailPage() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		// Row 0 is still open, so tapping its body starts nothing.
		row(main, 0).findViewById(R.id.day_plan_item_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		row(main, 2).findViewById(R.id.day_plan_item_layout).performClick();
		// A finished row opens its detail: "103&0" for row 2, and a pathUrl extra ending in T106
		// for row 5.
		assertEquals(URLConstant.DAY_PLAY_INFO_SHOW_URL + "103&0", page(VisitInfoShowActivity.class, shadowOf(main).getNextStartedActivity()));
		row(main, 5).findViewById(R.id.day_plan_item_layout).performClick();
		assertEquals(URLConstant.TASK_MANAGER_CHECK_URL + "/T106", shadowOf(main).getNextStartedActivity().getStringExtra("pathUrl"));
		// A finished plan of no type opens nothing.
		plan("103").remove("businessType");
		// Tapping today reloads the plans from the edited server data; the wait takes row 2's
		// address turning GONE as the sign of that reload.
		cell(main, 0).performClick();
		waitFor(() -> row(main, 2).findViewById(R.id.day_plan_item_address_tv).getVisibility() == View.GONE);
		row(main, 2).findViewById(R.id.day_plan_item_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void addMenuPlansAVisitForTheDayOrOpensATaskTypeOfTheServer() throws Exception {
		MainActivity main = dayPlan("(未完成7个)");
		cell(main, 1).performClick();
		waitCounts(main, "共2个日程", "(未完成2个)");
		// The menu is opened on tomorrow, so item 0 plans a visit for that date.
		main.findViewById(R.id.day_plan_man_add_more).performClick();
		choose(dialog(), 0);
		assertEquals(URLConstant.MAKE_VISIST_RPULE_URL + "/" + day(1), page(MakeVisitActivity.class, shadowOf(main).getNextStartedActivity()));

		main.findViewById(R.id.day_plan_man_add_more).performClick();
		final AlertDialog menu = dialog();
		// Item 1 asks the server for task types; the second dialog appears after the reply and is
		// told apart from the kept menu.
		choose(menu, 1);
		waitFor(() -> dialog() != null && dialog() != menu && dialog().isShowing());
		// Four types are expected; item 1, 价格检查, opens the task pool page ending in /4.
		assertEquals(4, dialog().getListView().getAdapter().getCount());
		assertEquals("价格检查", dialog().getListView().getAdapter().getItem(1).toString());
		choose(dialog(), 1);
		assertEquals(URLConstant.WEB_BASE_URL + "/#/task/taskPool/4", page(WebActivity.class, shadowOf(main).getNextStartedActivity()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void newTaskWithNoTaskTypesShowsTheToastAndAsksAgainNextTime() throws Exception {
		// This is the server's live list, so clearing it empties the next reply; kept restores it
		// later.
		List<Object> types = (List<Object>) serverState().get("taskTypes");
		List<Object> kept = new ArrayList<>(types);
		types.clear();
		MainActivity main = dayPlan("(未完成7个)");
		main.findViewById(R.id.day_plan_man_add_more).performClick();
		choose(dialog(), 1);
		// With no types only a toast shows, and the screen stays open.
		waitFor(() -> "没有新建任务！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.isFinishing());
		types.addAll(kept);
		main.findViewById(R.id.day_plan_man_add_more).performClick();
		final AlertDialog menu = dialog();
		choose(menu, 1);
		// Asked again after the restore, the types arrive, so the empty reply was not remembered.
		waitFor(() -> dialog() != null && dialog() != menu && dialog().isShowing());
		assertEquals(4, dialog().getListView().getAdapter().getCount());
	}

	// ---- visit sign-in

	/** A network fix at ADDRESS, known to LocationManager (a later fix: simulate it). */
	private static Location fix() {
		// Also makes the Geocoder shadow answer ADDRESS.
		return fix(LocationManager.NETWORK_PROVIDER, 30.25, 120.17, ADDRESS);
	}

	/** The day plan's row of a plan, as VisitActivity gets it. */
	private Intent visitIntent(String id, String type, String key, String custId, String custNo) {
		// User "1" matches the gps userId that the sign-in stores.
		DayPlanVo vo = new DayPlanVo();
		vo.setId(id);
		vo.setUserId("1");
		vo.setBusinessType(type);
		vo.setBusinessKey(key);
		vo.setStoreName(STORE);
		vo.setCustId(custId);
		vo.setCustNo(custNo);
		return new Intent(app, VisitActivity.class).putExtra("dayPlanVo", vo);
	}

	private VisitActivity visit(Intent intent) {
		VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, intent).setup().get();
		// Idles so that work posted during setup runs before the test taps.
		idle();
		return visit;
	}

	/** Signs in with a fix on the visit screen of the intent; returns the page it opens. */
	private Intent signInto(Intent open) throws Exception {
		// The fix comes first so the screen finds a last known location when it starts.
		fix();
		VisitActivity visit = visit(open);
		visit.findViewById(R.id.visit_sign_in_btn).performClick();
		Intent intent = started(visit);
		// A successful sign-in both starts the next page and finishes the visit screen.
		assertTrue(visit.isFinishing());
		return intent;
	}

	/** The visit detail of plan 101 after signing in. */
	private VisitInfoActivity detail() throws Exception {
		// Plan 101 is a visit of type 1 for customer 5001, number KH0001.
		Intent intent = signInto(visitIntent("101", "1", "101", "5001", "KH0001"));
		VisitInfoActivity detail = Robolectric.buildActivity(VisitInfoActivity.class, intent).setup().get();
		// The competitor entry turning visible marks that the detail's server reply has arrived.
		waitFor(() -> detail.findViewById(R.id.visit_info_competition_goods_info).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void visitScreenRefusesWithoutAFixThenShowsTheFixAndSignsInToTheDetailOrTheGroupPage() throws Exception {
		ActivityController<VisitActivity> screen = Robolectric.buildActivity(VisitActivity.class, visitIntent("101", "1", "101", "5001", "KH0001")).setup();
		VisitActivity visit = screen.get();
		idle();
		// No fix is known yet, so sign-in is refused with a toast and nothing starts.
		visit.findViewById(R.id.visit_sign_in_btn).performClick();
		assertEquals("获取位置失败，不能进行签到", ShadowToast.getTextOfLatestToast());
		// Back from the background, the screen takes fixes again.
		screen.pause().resume();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
		idle();
		// The map area shows a text of the address and the coordinates in place of a map.
		assertEquals("当前位置\n" + ADDRESS + "\n30.25, 120.17", ((TextView) ((ViewGroup) visit.findViewById(R.id.map)).getChildAt(0)).getText().toString());
		// The plan is at status 1 before sign-in and 2 after; the gps record stores every value as
		// text, with type and userId both "1".
		assertEquals(1, plan("101").get("status"));
		visit.findViewById(R.id.visit_sign_in_btn).performClick();
		Intent intent = started(visit);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, plan("101").get("status"));
		assertEquals(Arrays.asList(ADDRESS, "30.25", "120.17", "1", "1"),
				Arrays.asList(gps("101", "address"), gps("101", "latitude"), gps("101", "longitude"), gps("101", "type"), gps("101", "userId")));
		VisitInfoActivity detail = Robolectric.buildActivity(VisitInfoActivity.class, intent).setup().get();
		assertEquals(STORE, text(detail, R.id.visit_info_tittle_tv));
		assertEquals(STORE + "(KH0001)", text(detail, R.id.visit_shop_info_poname_tv));
		assertEquals(ADDRESS, text(detail, R.id.visit_shop_info_address_tv));

		// A group plan, type 2 with key G104, signs in to the group page and also moves to status
		// 2.
		intent = signInto(visitIntent("104", "2", "G104", null, null));
		assertEquals(URLConstant.GROUP_VISIT_URL + "/G104", page(GroupManagerActivity.class, intent));
		assertEquals(2, plan("104").get("status"));
	}

	@Test
	public void extrasWinOverThePlanAndASignInFromAGroupJustCloses() throws Exception {
		// The clould extra 107 takes the place of plan 101: the gps is stored under 107, plan 101
		// stays at status 1, and the empty type extra leaves type "1".
		Intent intent = signInto(visitIntent("101", "1", "101", "5001", "KH0001").putExtra("clould", "107").putExtra("type", ""));
		assertEquals(VisitInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("107", intent.getStringExtra("clould"));
		assertEquals(1, plan("101").get("status"));
		assertEquals("1", gps("107", "type"));

		// There is no day plan here. The sign-in uses the fix left by the first signInto, stores
		// type 3 under plan 105 and only finishes the screen.
		final VisitActivity fromGroup = visit(new Intent(app, VisitActivity.class).putExtra("userId", "1").putExtra("clould", "105")
				.putExtra("type", "3").putExtra("isFromGroup", true));
		fromGroup.findViewById(R.id.visit_sign_in_btn).performClick();
		waitFor(fromGroup::isFinishing);
		assertNull(shadowOf(fromGroup).getNextStartedActivity());
		assertEquals("3", gps("105", "type"));
	}

	// ---- visit detail

	@Test
	public void aDetailWithNoUserOrVisitOpensAndBackAsksBeforeLeaving() throws Exception {
		// Only clould and storName are given, yet the screen opens with the store as its title.
		VisitInfoActivity detail = Robolectric.buildActivity(VisitInfoActivity.class,
				new Intent(app, VisitInfoActivity.class).putExtra("clould", "101").putExtra("storName", STORE)).setup().get();
		assertEquals(STORE, text(detail, R.id.visit_info_tittle_tv));
		// Back needs both key down and key up; it only asks, and the screen finishes once the
		// dialog is confirmed.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(detail.isFinishing());
		assertEquals("本次拜访尚未结束，是否继续退出？", text(dialog().getWindow().getDecorView(), android.R.id.message));
		confirm();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void competitorEntryShowsOnlyWhenTheServerSwitchesJPSJOn() throws Exception {
		VisitInfoActivity detail = detail();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.visit_info_competition_goods_info).getVisibility());
		((List<?>) serverState().get("funcCodes")).remove("JPSJ");
		// The intent is the same as before, but the server no longer lists JPSJ; the loading
		// dialog closing marks the reply.
		VisitInfoActivity without = Robolectric.buildActivity(VisitInfoActivity.class, detail.getIntent()).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, without.findViewById(R.id.visit_info_competition_goods_info).getVisibility());
	}

	@Test
	public void detailEntriesOpenTheirScreensWithTheIdsAndResultsMarkThem() throws Exception {
		VisitInfoActivity detail = detail();
		ShadowActivity shadow = shadowOf(detail);
		// Visit id, customer id and customer number joined by '&', as the web entries append them.
		String ids = "101&5001&KH0001";
		detail.findViewById(R.id.visit_info_take_photo).performClick();
		Intent photos = shadow.getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("101", photos.getStringExtra("clouldId"));
		// A cancelled photo screen leaves the entry unmarked and result code 111 marks it; the
		// status entry is marked by code 6 with a workLog, and the competitor entry by 99.
		shadow.receiveResult(photos, Activity.RESULT_CANCELED, null);
		assertFalse(detail.findViewById(R.id.visit_info_take_photo).isSelected());
		shadow.receiveResult(photos, 111, null);
		assertTrue(detail.findViewById(R.id.visit_info_take_photo).isSelected());

		detail.findViewById(R.id.visit_info_visit_status).performClick();
		Intent status = shadow.getNextStartedActivity();
		assertEquals(Arrays.asList(VisitStatusActivity.class.getName(), "101", "1"),
				Arrays.asList(status.getComponent().getClassName(), status.getStringExtra("clould"), status.getStringExtra("userId")));
		shadow.receiveResult(status, 6, new Intent().putExtra("workLog", new WorkLogVo()));
		assertTrue(detail.findViewById(R.id.visit_info_visit_status).isSelected());

		detail.findViewById(R.id.visit_info_competition_goods_info).performClick();
		ShadowActivity.IntentForResult competitor = shadow.getNextStartedActivityForResult();
		assertEquals(URLConstant.CONPETITION_COLLECTION_URL + ids, competitor.intent.getStringExtra("url"));
		shadow.receiveResult(competitor.intent, 99, null);
		assertTrue(detail.findViewById(R.id.visit_info_competition_goods_info).isSelected());
		detail.findViewById(R.id.visit_info_price_info).performClick();
		assertEquals(URLConstant.EXCRPTION_PRICE_URL + ids, page(WebActivity.class, shadow.getNextStartedActivity()));
		detail.findViewById(R.id.visit_info_market_rul).performClick();
		// The market rules page takes only the customer id.
		assertEquals(URLConstant.MARK_RULE_URL + "5001", shadow.getNextStartedActivity().getStringExtra("url"));

		detail.findViewById(R.id.visit_info_order_done).performClick();
		Intent order = shadow.getNextStartedActivity();
		MakeOrderQuery query = (MakeOrderQuery) order.getSerializableExtra("makeOrderQuery");
		// The order query carries visit 101 as business and "2" as order source; its page URL
		// joins source, customer number, store and visit with '/'.
		assertEquals(Arrays.asList("101", "2", "5001", "KH0001", STORE),
				Arrays.asList(query.getBusiness(), query.getOrderSource(), query.getCustId(), query.getCustNo(), query.getStoreName()));
		assertEquals(URLConstant.MAKE_ORDER_FOR_CUSTOM_URL + "/2/KH0001/" + STORE + "/101", page(OrderManagerActivity.class, order));
	}

	@Test
	public void relocatingReplacesTheShownAddressOnce() throws Exception {
		VisitInfoActivity detail = detail();
		// Changes the line the Geocoder shadow returns, so relocating finds a new address.
		AddressShadow.addresses.get(0).setAddressLine(0, "浙江省杭州市中山路90号");
		detail.findViewById(R.id.visit_shop_info_address_layout).performClick();
		assertEquals("刷新签到？", text(dialog().getWindow().getDecorView(), android.R.id.message));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("浙江省杭州市中山路90号", text(detail, R.id.visit_shop_info_address_tv));
		// Once refreshed, the address row is disabled, so relocation can happen only once.
		assertFalse(detail.findViewById(R.id.visit_shop_info_address_layout).isEnabled());
	}

	@Test
	public void finishingTheVisitEndsItOnTheServerAndClosesOnlyThen() throws Exception {
		final VisitInfoActivity detail = detail();
		// Edits the live plan: at status 3 the server refuses to end the visit and the screen
		// stays; back at 2, ending succeeds, the screen finishes and the plan is left at 3.
		plan("101").put("status", 3);
		detail.findViewById(R.id.tool_bar_ack).performClick();
		waitFor(() -> "该拜访已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		plan("101").put("status", 2);
		detail.findViewById(R.id.tool_bar_ack).performClick();
		waitFor(detail::isFinishing);
		assertEquals(3, plan("101").get("status"));
	}

	// ---- visit status

	@Test
	public void visitStatusSavesTextAndPhotosAndReturnsTheWorkLogToTheDetail() throws Exception {
		VisitInfoActivity detail = detail();
		detail.findViewById(R.id.visit_info_visit_status).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		final VisitStatusActivity status = Robolectric.buildActivity(VisitStatusActivity.class, open).setup().get();
		((EditText) status.findViewById(R.id.visit_status_text_et)).setText("货架已补齐");
		final RecyclerView photos = (RecyclerView) status.findViewById(R.id.visit_status_photo_rv);
		// Before any photo is taken, the add tile is the only child.
		photos.getChildAt(0).findViewById(R.id.photo_view_item_add_more).performClick();
		answerCamera(status, shadowOf(status).getNextStartedActivity(), Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		idle();
		// Two children mean one photo plus the add tile; the wait takes the photo's status label
		// hiding as the sign that its upload is done.
		waitFor(() -> photos.getChildCount() == 2 && photos.getChildAt(0).findViewById(R.id.image_status_tv).getVisibility() == View.GONE);

		status.findViewById(R.id.tool_bar_ack).performClick();
		waitFor(status::isFinishing);
		// Result code 6 is the code the detail marks as a saved status, as the entries test shows.
		assertEquals(6, shadowOf(status).getResultCode());
		Map<?, ?> saved = (Map<?, ?>) plan("101").get("worklog");
		assertEquals("货架已补齐", saved.get("logContent"));
		List<?> urls = (List<?>) saved.get("urls");
		assertEquals(1, urls.size());
		// The stored photo URL points at the stub server's upload path.
		assertTrue(urls.get(0).toString().startsWith("http://127.0.0.1:8082/upload/files/"));

		// Handing the result to the detail marks the entry and makes the next open carry the saved
		// work log.
		shadowOf(detail).receiveResult(open, 6, shadowOf(status).getResultIntent());
		assertTrue(detail.findViewById(R.id.visit_info_visit_status).isSelected());
		detail.findViewById(R.id.visit_info_visit_status).performClick();
		WorkLogVo log = (WorkLogVo) started(detail).getSerializableExtra("workLog");
		assertEquals("货架已补齐", log.getLogContent());
		assertEquals(urls.get(0), log.getPhotos().get(0).getUrl());
	}

	@Test
	public void visitStatusCancellingTheCameraKeepsTheTakenPhoto() throws Exception {
		Intent open = new Intent(app, VisitStatusActivity.class).putExtra("clould", "101").putExtra("userId", "1");
		// Shared helper: with no network, one photo is taken and then a cancelled camera still
		// leaves the first photo's file.
		cancelKeepsTheTakenPhoto(Robolectric.buildActivity(VisitStatusActivity.class, open).setup().get(), R.id.visit_status_photo_rv);
	}

	@Test
	public void visitStatusRefusesAnEmptyTextAndStaysWhenTheServerRefuses() throws Exception {
		Intent open = new Intent(app, VisitStatusActivity.class).putExtra("clould", "101").putExtra("userId", "1");
		VisitStatusActivity status = Robolectric.buildActivity(VisitStatusActivity.class, open).setup().get();
		// An empty text is refused on the screen with a toast, before any request.
		status.findViewById(R.id.tool_bar_ack).performClick();
		assertEquals("请输入拜访状况", ShadowToast.getTextOfLatestToast());
		((EditText) status.findViewById(R.id.visit_status_text_et)).setText("未签到就填写");
		status.findViewById(R.id.tool_bar_ack).performClick();
		// Plan 101 is not signed in within this test, so the server refuses with "尚未签到" and no
		// work log is stored.
		waitFor(() -> "尚未签到".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(status.isFinishing());
		assertNull(plan("101").get("worklog"));
	}
}
