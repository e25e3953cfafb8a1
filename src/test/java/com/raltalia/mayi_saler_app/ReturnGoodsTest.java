/*
 * Robolectric tests walk the return-goods flow: the return list (ScanReturnActivity), the store
 * search (SearchActivity) and the return order screen (AddReturnOrderActivity), both as a new
 * order and as a read-only detail, checking views and the server's returns list. openList signs in
 * and builds the list, keeping its controller in listScreen so a test can later pause and resume
 * it; pickStore goes on to the store search, keeps that screen in stores and returns the request
 * the chosen store started. Codes reach an order through gun, which types into the code field and
 * sends Enter key events, or through camera, which feeds back a scanner result. Expected order
 * numbers and times are built with day relative to today, matching seed data dated relative to
 * today.
 */
package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.AddReturnOrderActivity;
import com.raltalia.mayi_saler_app.view.activity.ScanReturnActivity;
import com.raltalia.mayi_saler_app.view.activity.SearchActivity;
import com.raltalia.mayi_saler_app.view.activity.ZXingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReturnGoodsTest extends AppTest {

	/**
	 * The controller, not just the activity, is kept so a test can pause and resume the list to
	 * make it reload.
	 */
	private ActivityController<ScanReturnActivity> listScreen;
	/**
	 * Set by pickStore; a test hands the order screen's result back to it to check that it closes
	 * too.
	 */
	private SearchActivity stores;

	/** The server's return orders, as a List of Maps. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> serverReturns() throws Exception {
		// The cast depends on the server keeping returns as a List of Maps; tests add to it
		// directly.
		return (List<Map<String, Object>>) serverState().get("returns");
	}

	/** Today plus the given days in the given pattern; seed returns are made at 14:00. */
	private static String day(int offset, String pattern) {
		// The date shifts by offset days in the default time zone, and the time is pinned to 14:00
		// so patterns with HH:mm match the seed returns.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, 14);
		c.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static String rowText(ListView list, int position, int id) {
		// A fresh row view is built from the adapter with no view to recycle, so positions
		// scrolled off screen can be read too.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == count);
	}

	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {20, 160, 300, 300};
		// Down at y 20, two moves to 300, up at 300, all at x 100, 50 ms apart and sharing one
		// downTime, so they form a single drag.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A screen started toward the wrong class fails here, before any build.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private ScanReturnActivity openList(int rows) throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		listScreen = Robolectric.buildActivity(ScanReturnActivity.class).setup();
		// Returns only once the first page shows the expected number of rows.
		waitForRows((ListView) listScreen.get().findViewById(R.id.order_list_lv), rows);
		return listScreen.get();
	}

	private static void search(Activity screen, int field, int button, String key) {
		((EditText) screen.findViewById(field)).setText(key);
		screen.findViewById(button).performClick();
	}

	/** The return list's "+", the store search for the key, and its first store. */
	private ShadowActivity.IntentForResult pickStore(String key) throws Exception {
		ScanReturnActivity list = openList(2);
		list.findViewById(R.id.tool_bar_add).performClick();
		stores = open(SearchActivity.class, shadowOf(list).getNextStartedActivity());
		ListView lv = stores.findViewById(R.id.store_list_lv);
		search(stores, R.id.search_list_search_et, R.id.store_list_seatch_tv, key);
		waitForRows(lv, 1);
		// A click with no row view at position 0 picks the first store of the results.
		lv.performItemClick(null, 0, 0);
		// The chosen store starts the order screen for a result; its request code is 787 (see
		// pickedStoreOpensANewOrderTakingGunAndCameraCodesOnTop).
		return shadowOf(stores).getNextStartedActivityForResult();
	}

	private AddReturnOrderActivity newOrderOfKH0001() throws Exception {
		return open(AddReturnOrderActivity.class, pickStore("KH0001").intent);
	}

	/** The scanner gun: types the code after what the field holds and presses Enter (a DOWN and an UP reach the key listener). */
	private static void gun(AddReturnOrderActivity order, String code, boolean up) {
		EditText field = order.findViewById(R.id.add_return_order_ordersn_et);
		// append leaves what the field already holds in front of the code, which
		// aCodeIsCheckedOnceAndOnlyOnEnterUp relies on.
		field.append(code);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// With up false only the DOWN is sent, so the field keeps the text and no check runs.
		if (up) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
	}

	/** The camera: "扫码" starts ZXingActivity (1212), which answers the decoded text as result_string. */
	private static void camera(AddReturnOrderActivity order, String code) {
		order.findViewById(R.id.order_sn_return_scan_btn).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(ZXingActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1212, scan.requestCode);
		shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", code));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listShowsReturnOrdersNewestFirstAndPages() throws Exception {
		// Fifteen copies of the second seed return get ids 100–114, numbers THOLD0–THOLD14 and
		// creation times from 15000 ms down to 1000 ms, all older than the seed returns.
		for (int i = 0; i < 15; i++) {
			Map<String, Object> old = serverReturns().get(1);
			// Map has no public clone, so it is called by reflection on the concrete class; each
			// copy can change without touching the seed entry.
			old = (Map<String, Object>) old.getClass().getMethod("clone").invoke(old);
			old.put("id", 100 + i);
			old.put("returnOrderNo", "THOLD" + i);
			old.put("createDatetime", 1000L * (15 - i));
			serverReturns().add(old);
		}
		ListView lv = openList(15).findViewById(R.id.order_list_lv);
		// Newest first, so the seed return made three days ago heads the list.
		assertEquals("退单号:TH" + day(-3, "yyyyMMdd") + "001", rowText(lv, 0, R.id.order_list_item_order_sn));
		assertEquals("华联超市(中山路店)", rowText(lv, 0, R.id.order_list_item_client_name));
		assertEquals(day(-3, "yyyy-MM-dd HH:mm"), rowText(lv, 0, R.id.order_list_item_create_time));
		assertEquals("退单中", rowText(lv, 0, R.id.order_list_item_order_type));
		assertEquals("已完成", rowText(lv, 1, R.id.order_list_item_order_type));
		lv.setSelection(14);
		// Reaching the end loads the last 2 of 17 rows (2 seed plus 15 copies); THOLD14 has the
		// oldest time, 1000 ms, so it is last.
		waitForRows(lv, 17);
		assertEquals("退单号:THOLD14", rowText(lv, 16, R.id.order_list_item_order_sn));
	}

	@Test
	public void listSearchesByCustomerAndPullDownRefreshes() throws Exception {
		ScanReturnActivity list = openList(2);
		ListView lv = list.findViewById(R.id.order_list_lv);
		list.findViewById(R.id.tool_bar_two_btn).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_list_search_layout).getVisibility());
		search(list, R.id.order_list_search_et, R.id.order_list_seatch_tv, "好又多");
		// The list is cleared at once, before the search answers.
		assertEquals(0, lv.getCount());
		waitFor(() -> lv.getAdapter().getCount() == 1 && rowText(lv, 0, R.id.order_list_item_order_sn).endsWith("002"));
		// Another return of that customer reaches the server; a pull down shows it, still filtered.
		NetWorkUtil.getInstance().post(URLConstant.COMMIT_ORDER_OF_RETURN_URL, Collections.singletonMap("barCodeReturnInfoVo",
				"{\"customerNo\":\"KH0002\",\"barCodeReturnItemVos\":[{\"barCode\":\"BX2003\"}]}"));
		pullDown(list.findViewById(R.id.order_list_xrefresh_view));
		waitForRows(lv, 2);
		// The new return is dated today and numbered 003, so it comes first, ahead of the older
		// KH0002 return.
		assertEquals("退单号:TH" + day(0, "yyyyMMdd") + "003", rowText(lv, 0, R.id.order_list_item_order_sn));
		assertEquals("好又多便利店", rowText(lv, 1, R.id.order_list_item_client_name));
		// A search that matches nothing leaves no rows and shows the empty logo.
		search(list, R.id.order_list_search_et, R.id.order_list_seatch_tv, "无此客户");
		waitFor(() -> list.findViewById(R.id.order_list_noing_iv).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getCount());
	}

	@Test
	public void tappingAnOrderShowsItsReadOnlyDetail() throws Exception {
		ScanReturnActivity list = openList(2);
		ListView lv = list.findViewById(R.id.order_list_lv);
		// Position 1 is the completed return made six days ago; the detail screen starts only
		// after its data comes back, hence the wait.
		lv.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		AddReturnOrderActivity detail = open(AddReturnOrderActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("退货单详情", text(detail.getWindow().getDecorView(), R.id.visit_info_tittle_tv));
		assertEquals("已完成", text(detail.getWindow().getDecorView(), R.id.return_order_info_status_tv));
		assertEquals("TH" + day(-6, "yyyyMMdd") + "002", text(detail.getWindow().getDecorView(), R.id.return_order_info_order_sn_tv));
		assertEquals(day(-6, "yyyy-MM-dd HH:mm"), text(detail.getWindow().getDecorView(), R.id.return_order_info_order_create_time_tv));
		assertEquals("好又多便利店", text(detail.getWindow().getDecorView(), R.id.add_return_order_store_name_et));
		ListView codes = detail.findViewById(R.id.add_box_list_view);
		assertEquals(2, codes.getAdapter().getCount());
		assertEquals("BX2001", rowText(codes, 0, R.id.add_return_order_code));
		assertEquals("浓香型白酒 500ml - P1002", rowText(codes, 1, R.id.add_return_order_sku));
		// Detail mode hides both the code entry and the bottom bar, so the order can't be changed.
		assertEquals(View.GONE, detail.findViewById(R.id.scan_code_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.add_return_order_bottom_layout).getVisibility());
	}

	@Test
	public void storeSearchSearchesAndPages() throws Exception {
		ScanReturnActivity list = openList(2);
		list.findViewById(R.id.tool_bar_add).performClick();
		SearchActivity stores = open(SearchActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("门店选择", text(stores.getWindow().getDecorView(), R.id.visit_info_tittle_tv));
		ListView lv = stores.findViewById(R.id.store_list_lv);
		// An empty key lists every store, 15 to a page.
		search(stores, R.id.search_list_search_et, R.id.store_list_seatch_tv, "");
		waitForRows(lv, 15);
		assertEquals("华联超市(中山路店) - KH0001", rowText(lv, 0, R.id.order_list_item_client_name));
		assertEquals("刘经理 - 13900000001", rowText(lv, 0, R.id.order_list_item_order_sn));
		assertEquals("中山路88号", rowText(lv, 0, R.id.order_list_item_address));
		lv.setSelection(14);
		// The second page adds one store, 16 in all.
		waitForRows(lv, 16);
		// Its end: an empty page turns loading more off, and a new search turns it on again.
		lv.setSelection(15);
		idle();
		// Idling, a real 300 ms pause, then idling again gives the empty third page time to be
		// answered before the new search.
		Thread.sleep(300);
		idle();
		search(stores, R.id.search_list_search_et, R.id.store_list_seatch_tv, "");
		// A new search clears the rows at once and loads from page 1 again.
		assertEquals(0, lv.getCount());
		waitForRows(lv, 15);
		lv.setSelection(14);
		waitForRows(lv, 16);
		search(stores, R.id.search_list_search_et, R.id.store_list_seatch_tv, "好又多");
		waitForRows(lv, 1);
		assertEquals("好又多便利店 - KH0002", rowText(lv, 0, R.id.order_list_item_client_name));
	}

	@Test
	public void pickedStoreOpensANewOrderTakingGunAndCameraCodesOnTop() throws Exception {
		ShadowActivity.IntentForResult picked = pickStore("KH0001");
		// The store search starts the new order with request code 787.
		assertEquals(787, picked.requestCode);
		AddReturnOrderActivity order = open(AddReturnOrderActivity.class, picked.intent);
		assertEquals("添加退货单", text(order.getWindow().getDecorView(), R.id.visit_info_tittle_tv));
		assertEquals("华联超市(中山路店)", text(order.getWindow().getDecorView(), R.id.add_return_order_store_name_et));
		ListView codes = order.findViewById(R.id.add_box_list_view);
		gun(order, "BX1902", true);
		waitForRows(codes, 1);
		camera(order, "BX1904");
		waitForRows(codes, 2);
		// Enter handled once: a second request for the DOWN would have landed before the camera's.
		assertEquals("BX1904", rowText(codes, 0, R.id.add_return_order_code));
		assertEquals("BX1902", rowText(codes, 1, R.id.add_return_order_code));
		assertEquals("礼盒装白酒 2x500ml - P1005", rowText(codes, 0, R.id.add_return_order_sku));
		assertEquals("SO0019", rowText(codes, 0, R.id.add_return_order_ordersn));
		// The code's date is shown as yyyy-MM-dd, ten days back.
		assertEquals(day(-10, "yyyy-MM-dd"), rowText(codes, 0, R.id.add_return_order_date_time));
	}

	@Test
	public void aCodeIsCheckedOnceAndOnlyOnEnterUp() throws Exception {
		AddReturnOrderActivity order = newOrderOfKH0001();
		ListView codes = order.findViewById(R.id.add_box_list_view);
		gun(order, "BX1902", true);
		waitForRows(codes, 1);
		gun(order, "BX1902", true);
		assertEquals("此码已扫", ShadowToast.getTextOfLatestToast());
		camera(order, "BX1902");
		assertEquals("此码已扫", ShadowToast.getTextOfLatestToast());
		// Only the DOWN is sent, so BX1903 stays in the field unchecked.
		gun(order, "BX1903", false);
		assertEquals("BX1903", text(order, R.id.add_return_order_ordersn_et));
		// The UP takes it: a second gun code in a row is added, and the field is empty for the next one.
		gun(order, "", true);
		waitForRows(codes, 2);
		// The server refuses this one; requests run in order, so any request above would have landed first.
		gun(order, "BX2003", true);
		waitFor(() -> "BX2003不属于当前客户".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, codes.getAdapter().getCount());
	}

	@Test
	public void longPressRemovesACodeAndAnEmptyOrderIsRefused() throws Exception {
		AddReturnOrderActivity order = newOrderOfKH0001();
		ListView codes = order.findViewById(R.id.add_box_list_view);
		gun(order, "BX1902", true);
		waitForRows(codes, 1);
		// The listener is called directly with no row view, as a long press on position 0 would
		// call it.
		codes.getOnItemLongClickListener().onItemLongClick(codes, null, 0, 0);
		confirm();
		assertEquals(0, codes.getAdapter().getCount());
		order.findViewById(R.id.add_return_order_ack).performClick();
		assertEquals("请扫描需要退货的箱码", ShadowToast.getTextOfLatestToast());
		// The empty order is refused before any request, so no loading dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGoodSubmitReachesTheServerClosesBothScreensAndIsListed() throws Exception {
		ShadowActivity.IntentForResult picked = pickStore("KH0001");
		AddReturnOrderActivity order = open(AddReturnOrderActivity.class, picked.intent);
		gun(order, "BX1902", true);
		waitForRows((ListView) order.findViewById(R.id.add_box_list_view), 1);
		order.findViewById(R.id.add_return_order_ack).performClick();
		confirm();
		waitFor(order::isFinishing);
		// The order screen finishes with result code 878.
		assertEquals(878, shadowOf(order).getResultCode());
		// Handing that result to the store search makes it finish as well, so both screens close.
		shadowOf(stores).receiveResult(picked.intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
		assertTrue(stores.isFinishing());
		// Index 2 is the new return after the two seed returns; its string form is searched for
		// the customer, the code and the agency number.
		String saved = String.valueOf(serverReturns().get(2));
		assertTrue(saved, saved.contains("\"customerNo\":\"KH0001\"") && saved.contains("\"barCode\":\"BX1902\"") && saved.contains("\"agencyNo\":\"JX001\""));
		// Pausing and resuming the list makes it load again, now with 3 rows.
		listScreen.pause().resume();
		ListView lv = listScreen.get().findViewById(R.id.order_list_lv);
		waitForRows(lv, 3);
		// The new return is dated today and numbered 003, so it tops the list, still in the 退单中
		// state.
		assertEquals("退单号:TH" + day(0, "yyyyMMdd") + "003", rowText(lv, 0, R.id.order_list_item_order_sn));
		assertEquals("华联超市(中山路店)", rowText(lv, 0, R.id.order_list_item_client_name));
		assertEquals("退单中", rowText(lv, 0, R.id.order_list_item_order_type));
	}
}
