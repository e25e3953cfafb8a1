/*
 * Robolectric tests drive the order list, the receiving screen, the scanner screen and ScanGoods'
 * matching of box codes to products, and check the outcome on screen and in the data serverState
 * returns. Most scenarios start from orderList, which signs in and waits for a 15-row first page
 * and a scan limit of 2; open then taps an order and builds the receiving screen from the intent
 * the list started. scan, submit and photo act as a user would, then block until the loading
 * dialog their action raised has closed, so the assertions after them see the answered request.
 * The class has no fields, so no test leaves state in it for another.
 */
package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.OrderVo;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.Product;
import com.raltalia.mayi_saler_app.model.Relations;
import com.raltalia.mayi_saler_app.present.ScanGoods;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.OrderListActivity;
import com.raltalia.mayi_saler_app.view.activity.ScanGoodsActivity;
import com.raltalia.mayi_saler_app.view.activity.ZXingActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives Bitmap real pixels, which the scanner test needs to decode the Code128
 * picture and to blank it again with eraseColor.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.AddressShadow.class)
public class ReceiveGoodsTest extends AppTest {

	/** Signs in, opens the order list (fetching the scan limit as sign-in does) and waits for its first page. */
	private static OrderListActivity orderList() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// The list page and the limit request answer separately, so the wait checks both; later
		// checks such as "至少扫2个箱码" depend on the limit being 2.
		ScanGoods.catchLimit(activity, 2, null);
		waitFor(() -> rows(activity).size() == 15 && LocalData.getInstance(activity).getLimite() == 2);
		return activity;
	}

	private static ListView listView(Activity activity) {
		return (ListView) activity.findViewById(R.id.order_list_lv);
	}

	/**
	 * Reads order numbers from the adapter rather than from child views, so rows scrolled off
	 * screen are counted too.
	 */
	private static List<String> rows(Activity activity) {
		List<String> sns = new ArrayList<>();
		ListView lv = listView(activity);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sns.add(((OrderVo) lv.getAdapter().getItem(i)).getOrderSn());
		}
		return sns;
	}

	/** A finger on the view: down at ys[0], held for holdMs, then through the other ys, up at the last. */
	private static void touch(View view, long holdMs, float... ys) {
		long t = SystemClock.uptimeMillis();
		// Every event carries the same downTime t, so the view reads them as one gesture; x stays
		// at 50 throughout.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		// Advancing the main looper clock by holdMs lets a long-press callback posted on the DOWN
		// fire before any move arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		for (int i = 1; i < ys.length; i++) {
			// The last y becomes the UP and the ones between become MOVEs; with a single y only
			// the DOWN is sent and the finger never lifts.
			int action = i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + i * 50, action, 50, ys[i], 0));
		}
		idle();
	}

	private static void longPress(ListView lv, int row) {
		// row indexes visible children, not adapter positions; the press lands on the child's
		// vertical centre, e.g. a child with top 100 and height 80 is pressed at y 140.
		float y = lv.getChildAt(row).getTop() + lv.getChildAt(row).getHeight() / 2f;
		// Holding 200 ms past the platform long-press timeout and lifting at the same y keeps the
		// gesture from being read as a scroll.
		touch(lv, ViewConfiguration.getLongPressTimeout() + 200, y, y);
	}

	/** Taps an order of the list and opens the screen it starts. */
	private static ScanGoodsActivity open(OrderListActivity list, String orderSn) {
		ListView lv = listView(list);
		int i = rows(list).indexOf(orderSn);
		// The list index serves as both child index and adapter position, so the order must be
		// among the visible rows counted from the top of the list.
		lv.performItemClick(lv.getChildAt(i), i, i);
		// The list only records the intent; building the screen from that intent is what hands it
		// the tapped order's data.
		Intent intent = shadowOf(list).getNextStartedActivity();
		ScanGoodsActivity activity = Robolectric.buildActivity(ScanGoodsActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Waits until the request whose loading dialog the last action showed is answered. */
	private static void answered(Dialog before) throws Exception {
		final Dialog loading = ShadowDialog.getLatestDialog();
		// An action that made no request leaves the same dialog object latest, so this returns at
		// once; comparing identity instead of checking isShowing keeps an older, already closed
		// dialog from being mistaken for the new one.
		if (loading != before) {
			waitFor(() -> !loading.isShowing());
		}
	}

	/** "继续扫码", and the scanner's answer as ZXingActivity gives it. */
	private static void scan(ScanGoodsActivity activity, String code) throws Exception {
		activity.findViewById(R.id.scan_another_goods_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ZXingActivity.class.getName(), started.intent.getComponent().getClassName());
		// The request code is checked because the result is delivered back through receiveResult
		// for this exact started intent.
		assertEquals(888, started.requestCode);
		// Taken before the result is delivered, so a loading dialog the result raises counts as
		// new in answered.
		Dialog before = ShadowDialog.getLatestDialog();
		// RESULT_OK with the text under result_string, the extra
		// scannerReturnsTheCodeInAPictureOrCancels shows ZXingActivity setting.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", code));
		answered(before);
	}

	private static void submit(ScanGoodsActivity activity) throws Exception {
		// Captured before the click for the same reason as in scan: only a dialog the click raises
		// is waited on.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.scan_goods_btn).performClick();
		answered(before);
	}

	private static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** A field of a screen (its photo list). */
	private static Object field(Activity activity, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field inherited from a
		// superclass is not found.
		Field f = activity.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(activity);
	}

	/** Takes a photo through the add tile of the photo grid and waits until it is uploaded. */
	@SuppressWarnings("unchecked")
	private static String photo(ScanGoodsActivity activity) throws Exception {
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.add_report_photos_scangoods);
		// The grid's last child is taken as the add tile that starts the camera.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_view_item_add_more).performClick();
		// A 400x300 picture of one plain colour is all the upload needs; its content is never
		// checked.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 120, 200));
		answerCamera(activity, shadowOf(activity).getNextStartedActivity(), picture);
		final List<PhotoInfo> photos = (List<PhotoInfo>) field(activity, "pathUrlList");
		// The last entry goes with the add tile and never gets a url, so it is left out; the wait
		// ends once every real photo has been given its uploaded url.
		waitFor(() -> {
			for (PhotoInfo p : photos.subList(0, photos.size() - 1)) {
				if (p.getUrl() == null) return false;
			}
			return true;
		});
		// After the first photo the list is [photo, tile], after the second [photo, photo, tile],
		// so index size-2 is always the newest photo.
		return photos.get(photos.size() - 2).getUrl();
	}

	/** The stub server's data now, as this side's JSONObject. */
	private static JSONObject state() throws Exception {
		// Round-tripping through JSON turns whatever objects serverState holds into fastjson
		// JSONObject and JSONArray values that can be read by key.
		return JSON.parseObject(JSON.toJSONString(serverState()));
	}

	private static boolean closed(String orderSn) throws Exception {
		for (Object o : state().getJSONArray("orders")) {
			if (((JSONObject) o).getString("orderSn").equals(orderSn)) return ((JSONObject) o).getBooleanValue("closed");
		}
		// An order number missing from the server data fails the test here instead of reading as
		// not closed.
		throw new AssertionError(orderSn);
	}

	private static List<String> errors(Activity activity) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.scan_code_error_code_layout);
		List<String> lines = new ArrayList<>();
		// Every child of the error layout is read as a TextView, one line per rejected code, in
		// the order the codes were scanned.
		for (int i = 0; i < layout.getChildCount(); i++) {
			lines.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return lines;
	}

	@Test
	public void orderListShowsSearchesRefreshesAndPages() throws Exception {
		final OrderListActivity list = orderList();
		View first = listView(list).getChildAt(0);
		assertEquals("SO0001", text(first, R.id.order_list_item_order_sn));
		assertEquals("华联超市(中山路店)", text(first, R.id.order_list_item_client_name));
		assertEquals("代客订单", text(first, R.id.order_list_item_order_type));
		assertEquals("车销订单", text(listView(list).getChildAt(1), R.id.order_list_item_order_type));
		// load more at the end of the list: page 2, then page 3 is empty; text typed but not searched changes nothing
		((EditText) list.findViewById(R.id.order_list_search_et)).setText("华联");
		// Selecting the last row of the 15-row page reaches the list's end and loads page 2,
		// bringing the count to 18.
		listView(list).setSelection(14);
		waitFor(() -> rows(list).size() == 18);
		assertEquals(Arrays.asList("SO0016", "SO0017", "SO0018"), rows(list).subList(15, 18));
		Dialog before = ShadowDialog.getLatestDialog();
		// Row 17 is now the end; page 3 comes back empty, and the check runs only after its
		// loading dialog has closed, so the count stays 18.
		listView(list).setSelection(17);
		idle();
		answered(before);
		assertEquals(18, rows(list).size());
		// search by store name, store code and order number
		search(list, "华联");
		waitFor(() -> rows(list).equals(Arrays.asList("SO0001", "SO0018")));
		search(list, "KH0007");
		waitFor(() -> rows(list).equals(Collections.singletonList("SO0007")));
		search(list, "无此单");
		waitFor(() -> rows(list).isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_list_noing_iv).getVisibility());
		// a new search starts again at page 1, and its end loads page 2
		search(list, "SO00");
		waitFor(() -> rows(list).size() == 15);
		listView(list).setSelection(14);
		waitFor(() -> rows(list).size() == 18);
		// pull down at the top: page 1 again, as the server has it now
		NetWorkUtil.getInstance().post(URLConstant.ORDER_OVER_URL, Collections.singletonMap("orderSn", "SO0002"));
		listView(list).setSelection(0);
		idle();
		// No hold; the drag runs from y 20 down to 300, and the repeated 300 makes the last MOVE
		// and the UP land at the same spot.
		touch(list.findViewById(R.id.order_list_xrefresh_view), 0, 20, 160, 300, 300);
		waitFor(() -> rows(list).size() == 15 && !rows(list).contains("SO0002"));
	}

	private static void search(Activity list, String key) {
		((EditText) list.findViewById(R.id.order_list_search_et)).setText(key);
		list.findViewById(R.id.order_list_seatch_tv).performClick();
	}

	@Test
	public void longPressEndsOnlyACarSalesOrder() throws Exception {
		final OrderListActivity list = orderList();
		ListView lv = listView(list);
		longPress(lv, 0);
		// Row 0 is a 代客订单 (see the first test), so a long press raises no confirmation; row 1, a
		// 车销订单, does.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		longPress(lv, 1);
		assertEquals("确认结束该单据？", message(ShadowDialog.getLatestDialog()));
		button(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "订单结束成功".equals(ShadowToast.getTextOfLatestToast()) && !rows(list).contains("SO0002"));
		// Page 1 is fetched again after the order ends, so SO0016 moves up and the page still
		// holds 15 rows.
		assertEquals(15, rows(list).size());
		assertEquals("SO0016", rows(list).get(14));
		assertTrue(closed("SO0002"));
	}

	@Test
	public void scanningCountsTheOrdersBoxCodesOnTheirProducts() throws Exception {
		ScanGoodsActivity activity = open(orderList(), "SO0001");
		assertEquals("SO0001(代客订单)", text(activity, R.id.scan_goods_ordersn_tv));
		assertEquals("华联超市(中山路店)", text(activity, R.id.scan_goods_store_name_tv));
		ListView items = (ListView) activity.findViewById(R.id.scan_goods_my_list_view);
		// Only SO0001's two product rows are shown: the product and its gift.
		assertEquals(2, items.getChildCount());
		assertEquals("清香型白酒 500ml", text(items.getChildAt(0), R.id.scan_goods_item_goods_name_tv));
		assertEquals("精酿啤酒 330ml(赠)", text(items.getChildAt(1), R.id.scan_goods_item_goods_name_tv));
		assertEquals("待签收3箱", text(items.getChildAt(0), R.id.scan_goods_item_need_scan_tv));
		assertEquals("已扫0箱", text(items.getChildAt(0), R.id.scan_goods_item_has_scan_tv));
		scan(activity, "BX0102");
		assertEquals("已扫1箱", text(items.getChildAt(0), R.id.scan_goods_item_has_scan_tv));
		assertEquals("1", text(items.getChildAt(0), R.id.scan_goods_item_bar_count_tv));
		scan(activity, "BX0102");
		assertEquals("此码已扫", ShadowToast.getTextOfLatestToast());
		scan(activity, "BX0201");
		// Both codes are rejected, each adding its own line to the error layout.
		scan(activity, "BX9999");
		assertEquals(Arrays.asList("BX0201不属于该订单", "BX9999箱码不存在"), errors(activity));
		scan(activity, "BX0104");
		assertEquals("已扫1箱", text(items.getChildAt(1), R.id.scan_goods_item_has_scan_tv));
		// Two codes are counted against a limit of 2, so a third is refused even though the first
		// row still awaits two more boxes; its count stays at 1.
		scan(activity, "BX0101");
		assertEquals("已扫够2箱，无需继续扫码", ShadowToast.getTextOfLatestToast());
		assertEquals("已扫1箱", text(items.getChildAt(0), R.id.scan_goods_item_has_scan_tv));
	}

	@Test
	public void aReceiptNeedsTwoPhotosAndEnoughCodesThenReachesTheServer() throws Exception {
		fix(LocationManager.GPS_PROVIDER, 30.27, 120.15, "杭州市西湖区文三路1号");
		ScanGoodsActivity activity = open(orderList(), "SO0001");
		// The address comes from the fix set above, which the screen takes up as soon as it opens.
		assertEquals("杭州市西湖区文三路1号", text(activity, R.id.scan_goods_local_address_tv));
		// With no photos yet, the photo rule is checked before the scan count.
		submit(activity);
		assertEquals("拍摄照片不可少于两张", ShadowToast.getTextOfLatestToast());
		String first = photo(activity), second = photo(activity);
		scan(activity, "BX0101");
		submit(activity);
		// One code against the limit of 2 fails the count, and nothing reaches the server.
		assertEquals("扫码不足，至少扫2个箱码", ShadowToast.getTextOfLatestToast());
		assertTrue(state().getJSONArray("receipts").isEmpty());
		scan(activity, "BX0104");
		submit(activity);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		JSONObject receipt = state().getJSONArray("receipts").getJSONObject(0);
		assertEquals("SO0001", receipt.getString("orderSn"));
		// Codes are sent in the order they were scanned.
		assertEquals(Arrays.asList("BX0101", "BX0104"), receipt.getJSONArray("barCodes").toJavaList(String.class));
		JSONObject location = receipt.getJSONObject("receiveLocation");
		// fix takes latitude before longitude; the receipt stores them as separate strings.
		assertEquals("120.15", location.getString("longitude"));
		assertEquals("30.27", location.getString("latitude"));
		assertEquals("杭州市西湖区文三路1号", location.getString("address"));
		// urls is the two uploaded photo urls joined by a comma, in the order the photos were
		// taken.
		assertEquals(first + "," + second, location.getString("urls"));
		assertTrue(first.startsWith("http://127.0.0.1:8082/upload/files/"));
		assertTrue(closed("SO0001"));
		// The closed screen locates no more.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		assertTrue(shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void cancellingTheCameraKeepsTheTakenPhoto() throws Exception {
		cancelKeepsTheTakenPhoto(open(orderList(), "SO0001"), R.id.add_report_photos_scangoods);
	}

	@Test
	public void aCarSalesReceiptNeedsACodeAndConfirmsAShortfall() throws Exception {
		ScanGoodsActivity activity = open(orderList(), "SO0002");
		assertEquals("SO0002(车销订单)", text(activity, R.id.scan_goods_ordersn_tv));
		// Car sales show the running total and hide the button that lists an order's codes.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.total_count_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.show_goods_bar_code_btn).getVisibility());
		photo(activity);
		photo(activity);
		submit(activity);
		// For car sales, submitting with no code at all is refused before any count check.
		assertEquals("请先执行扫码操作", ShadowToast.getTextOfLatestToast());
		scan(activity, "BX0201");
		// The total counts each scanned box once.
		assertEquals("1", text(activity, R.id.scan_goods_all_count_));
		// No answered here: the confirmation dialog comes before any request.
		activity.findViewById(R.id.scan_goods_btn).performClick();
		assertEquals("还差2件,确认收货？", message(ShadowDialog.getLatestDialog()));
		// Declining the shortfall sends nothing, as the empty receipts list shows.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(state().getJSONArray("receipts").isEmpty());
		activity.findViewById(R.id.scan_goods_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		button(AlertDialog.BUTTON_POSITIVE);
		answered(confirm);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		JSONObject receipt = state().getJSONArray("receipts").getJSONObject(0);
		assertEquals(Collections.singletonList("BX0201"), receipt.getJSONArray("barCodes").toJavaList(String.class));
		// A short car-sales receipt is saved but leaves the order open, unlike the full receipt of
		// SO0001 in the test above.
		assertFalse(closed("SO0002"));
	}

	@Test
	public void countAndLimitChecks() throws Exception {
		OrderListActivity list = orderList();
		// fewer boxes to receive than the limit: every one must be scanned
		ScanGoodsActivity small = open(list, "SO0003");
		photo(small);
		photo(small);
		submit(small);
		// SO0003 has fewer boxes to receive than the limit, so its single code BX0301 is needed
		// before the receipt goes through.
		assertEquals("扫码不足，请继续扫码", ShadowToast.getTextOfLatestToast());
		scan(small, "BX0301");
		submit(small);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		// car sales: no cap at the limit, each box counted on its product
		ScanGoodsActivity car = open(list, "SO0007");
		for (String code : new String[] {"BX0701", "BX0702", "BX0703"}) {
			scan(car, code);
		}
		// Three codes go through with no cap at the limit of 2; the rows split them 2 and 1 by
		// product.
		assertEquals("3", text(car, R.id.scan_goods_all_count_));
		ListView items = (ListView) car.findViewById(R.id.scan_goods_my_list_view);
		assertEquals("已扫2箱", text(items.getChildAt(0), R.id.scan_goods_item_has_scan_tv));
		assertEquals("已扫1箱", text(items.getChildAt(1), R.id.scan_goods_item_has_scan_tv));
	}

	@Test
	public void showBarCodeListsTheOrdersCodesNotYetReceived() throws Exception {
		ScanGoodsActivity activity = open(orderList(), "SO0005");
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.show_goods_bar_code_btn).performClick();
		answered(before);
		// The code list is read from the AlertDialog's own ListView, one adapter item per code.
		ListView codes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < codes.getAdapter().getCount(); i++) {
			shown.add(String.valueOf(codes.getAdapter().getItem(i)));
		}
		assertEquals(Arrays.asList("BX0501", "BX0502", "BX0503", "BX0504"), shown);
	}

	/** The scanner opens the camera, which answers with the picture. */
	private static ZXingActivity scanner(Bitmap picture) throws Exception {
		ZXingActivity activity = Robolectric.buildActivity(ZXingActivity.class).setup().get();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// The scanner first starts the platform's image capture action; answerCamera gives it the
		// picture.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		answerCamera(activity, camera, picture);
		// The scanner finishes after one picture, whether or not it finds a code.
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void scannerReturnsTheCodeInAPictureOrCancels() throws Exception {
		// A 400x120 Code128 bitmap of BX0101 is the camera's picture.
		Bitmap picture = picture(new Code128Writer().encode("BX0101", BarcodeFormat.CODE_128, 400, 120));
		ZXingActivity found = scanner(picture);
		assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());
		assertEquals("BX0101", shadowOf(found).getResultIntent().getStringExtra("result_string"));
		// Whitening the same bitmap removes the bars, so the second scan finds no code, cancels
		// and shows the toast.
		picture.eraseColor(Color.WHITE);
		ZXingActivity none = scanner(picture);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
		assertEquals("未识别到条码，请重新扫描", ShadowToast.getTextOfLatestToast());
	}

	private static Product product(int id, int convert, int boxes, int gift, String... codes) {
		Product p = new Product();
		p.setProductGoodsId(id);
		p.setConvertNumber(convert);
		// qty and qtyShipped are both boxes times convert, e.g. product(1001, 6, 2, 0) gives 12
		// units, so two boxes are left to receive.
		p.setQty(boxes * convert);
		p.setQtyShipped(boxes * convert);
		p.setIsGift((byte) gift);
		List<Relations> relations = new ArrayList<>();
		for (String code : codes) {
			relations.add(new Relations(code));
		}
		p.setRelations(relations);
		return p;
	}

	private static List<String> taken(Product p) {
		List<String> codes = new ArrayList<>();
		// A null relations list reads as no codes taken.
		for (Relations r : p.getRelationsList() == null ? new ArrayList<Relations>() : p.getRelationsList()) {
			codes.add(r.getBarCode());
		}
		return codes;
	}

	@Test
	public void setBarCodeFollowsTheCodesProductAndSetCarBarCodeTheProductId() {
		ScanGoods scanGoods = new ScanGoods(null);
		// an order: the product whose codes hold the box takes it, whatever id the server named
		Product b = product(1002, 6, 1, 0, "B1");
		List<Product> order = Arrays.asList(product(1001, 6, 2, 0, "A1"), b);
		// Id 9999 names no product, yet B1 is placed on the product whose codes hold it, and one
		// box of convert 6 raises qtyReceived to 6.
		assertTrue(scanGoods.setBarCode(order, 9999, "B1"));
		assertEquals(Collections.singletonList("B1"), taken(b));
		assertEquals(6, b.getQtyReceived());
		// The same code a second time is refused, even with the right id.
		assertFalse(scanGoods.setBarCode(order, 1002, "B1"));
		assertFalse(scanGoods.setBarCode(order, 1001, "C1"));
		// nothing left to receive on the product
		b.getRelations().add(new Relations("B2"));
		// B2 is among b's codes, but b's single box of 6 units is already received, so nothing is
		// left to take it.
		assertFalse(scanGoods.setBarCode(order, 1002, "B2"));
		// car sales: the id picks the row; a full row hands on to the next row of that id (the gift row)
		Product row = product(1002, 6, 1, 0), gift = product(1002, 6, 1, 1);
		List<Product> car = Arrays.asList(product(1001, 6, 1, 0), row, gift);
		// Car sales match by id alone: X1 fills the one-box row 1002.
		assertTrue(scanGoods.setCarBarCode(car, 1002, "X1"));
		assertEquals(Collections.singletonList("X1"), taken(row));
		// With that row full, X2 passes on to the next row with id 1002, the gift, whose
		// qtyReceived becomes 6.
		assertTrue(scanGoods.setCarBarCode(car, 1002, "X2"));
		assertEquals(Collections.singletonList("X2"), taken(gift));
		assertEquals(6, gift.getQtyReceived());
		// Both 1002 rows are full, so X3 is refused; 1003 matches no row, so X4 is refused.
		assertFalse(scanGoods.setCarBarCode(car, 1002, "X3"));
		assertFalse(scanGoods.setCarBarCode(car, 1003, "X4"));
		Product twice = product(1004, 24, 2, 0);
		assertTrue(scanGoods.setCarBarCode(Collections.singletonList(twice), 1004, "Y1"));
		// Two boxes of 24 still have room, but the repeated Y1 is refused, and qtyReceived stays
		// at one box, 24.
		assertFalse(scanGoods.setCarBarCode(Collections.singletonList(twice), 1004, "Y1"));
		assertEquals(24, twice.getQtyReceived());
	}
}
