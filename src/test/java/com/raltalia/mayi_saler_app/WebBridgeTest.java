package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raltalia.mayi_saler_app.model.AndroidToJs;
import com.raltalia.mayi_saler_app.present.CustomerManager;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lets the photo tests draw, compress and decode real pixels. AddressShadow
 * supplies the address for a location fix, and tests replace or null its addresses list.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.AddressShadow.class)
public class WebBridgeTest extends AppTest {

	/**
	 * This is the web base the screens put before a route. Expected URLs and the fake failed
	 * request are built from it.
	 */
	static final String WEB = "http://127.0.0.1:8040";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Each test starts signed in as the same user; the cookie test reads NetWorkUtil.sessionId
	 * after this runs.
	 */
	@Before
	public void signedIn() {
		signIn(app, "zhangsan", "Sales2024x");
	}

	/**
	 * The caller's intent gets its component set, so its extras reach the screen. setup runs
	 * create, start and resume before the instance is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * TaskManagerActivity and GroupManagerActivity pick their route from this flag together with
	 * businessKey, taskId, isCheck and date. For example, with taskId 6 and a date they load
	 * addDiyTask/<date>, and with taskId 4 they load taskPool/4/<date>.
	 */
	private static Intent plan() {
		return new Intent().putExtra("isFromDayPlan", true);
	}

	private static WebActivity page(String url) {
		return open(WebActivity.class, new Intent().putExtra("url", url));
	}

	/** The system WebView the screen added (tbssdk falls back to it). */
	static WebView web(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}

	static String loaded(Activity activity) {
		// The shadow records every loadUrl argument. The javascript: calls a screen makes into its
		// page therefore show up here as well, which is what pageCall polls.
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** The page follows a link: the screen's WebViewClient decides. */
	static boolean link(Activity activity, String url) {
		// This follows WebViewClient's contract: true means the screen handled the link itself,
		// and false lets the WebView load it.
		return shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
	}

	static Object bridge(Activity activity) {
		// The screens register differing bridge types under this one name, so callers cast the
		// result to AndroidToJs, GroupManagerActivity.forJava or OrderManagerActivity.DoneFoJava.
		return shadowOf(web(activity)).getJavascriptInterface("Android");
	}

	/** The screen's last request is the camera's, which answers with the picture. */
	static void shoot(Activity activity, Bitmap picture) throws Exception {
		// This takes the oldest request still queued for a result. The camera request must
		// therefore be the next one, or the assertion below fails.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		answerCamera(activity, asked.intent, picture);
	}

	static Bitmap solid(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The colour has red 0x20, green 0x40 and blue 0xA0. The upload test checks the blue byte
		// and picks out yellow stamp pixels against this background.
		picture.eraseColor(0xFF2040A0);
		return picture;
	}

	/** Waits until the page got a call starting with the given text and returns it. */
	static String pageCall(Activity activity, String start) throws Exception {
		// Only the prefix is awaited. The caller gets the full call, including its arguments, to
		// parse or compare.
		waitFor(() -> loaded(activity).startsWith(start));
		return loaded(activity);
	}

	@Test
	public void screensLoadTheirUrlsWithTheSessionCookie() throws Exception {
		// The id is read after sign-in. Every screen's URL must then carry the cookie ASESSIONID
		// with this value.
		String sid = NetWorkUtil.sessionId;
		// WebActivity puts the web base before a route and loads a whole URL (as the visit detail's entries hand on) as it is.
		Object[][] screens = {
				{page("/#/customerManage"), WEB + "/#/customerManage"},
				{page(WEB + "/#/visitPriceList/102&C2&KH0002"), WEB + "/#/visitPriceList/102&C2&KH0002"},
				{open(MakeVisitActivity.class, new Intent().putExtra("date", "2024-05-01")), WEB + "/#/temporaryVisit1/2024-05-01"},
				{open(PersonCenterActivity.class, new Intent()), WEB + "/#/personCenter"},
				{open(SynApprovedActivity.class, new Intent()), WEB + "/#/examine/approvalList "},
				{open(SynApprovedActivity.class, new Intent().putExtra("isFromNewsList", true)), WEB + "/#/examine/myApproval "},
				{open(MessageInfo2Activity.class, new Intent().putExtra("messageUrl", WEB + "/#/noticeDetail/3")), WEB + "/#/noticeDetail/3"},
				{open(ChangePassWordActivity.class, new Intent()), WEB + "#/resetPassword"},
				{open(TaskManagerActivity.class, new Intent()), WEB + "/#/task/taskManage"},
				{open(TaskManagerActivity.class, plan().putExtra("businessKey", "D108")), WEB + "/#/task/diyCheck/D108"},
				{open(TaskManagerActivity.class, plan().putExtra("businessKey", "T105").putExtra("isCheck", true)), WEB + "/#/task/taskCheck/T105"},
				{open(TaskManagerActivity.class, plan().putExtra("taskId", 6).putExtra("date", "2024-05-01")), WEB + "/#/task/addDiyTask/2024-05-01"},
				{open(TaskManagerActivity.class, plan().putExtra("taskId", 4).putExtra("date", "2024-05-01")), WEB + "/#/task/taskPool/4/2024-05-01"},
				{open(GroupManagerActivity.class, plan().putExtra("businessKey", "G104")), WEB + "/#/customerVisit/G104"},
				{open(GroupManagerActivity.class, new Intent()), WEB + "/#/group"},
				{open(OrderManagerActivity.class, new Intent()), WEB + "/#/orderList"},
				{open(VisitInfoShowActivity.class, new Intent().putExtra("pathUrl", WEB + "/#/visitDetail/103&0")), WEB + "/#/visitDetail/103&0"}};
		// Each row pairs an already-opened screen with its expected URL, compared character for
		// character, trailing spaces included.
		for (Object[] screen : screens) {
			assertEquals(screen[1], loaded((Activity) screen[0]));
			// The cookie is looked up under the expected URL, so it must hold for that exact
			// address.
			assertEquals("ASESSIONID=" + sid, CookieManager.getInstance().getCookie((String) screen[1]));
		}
	}

	@Test
	public void takePhotosSendsTheUploadedTimeStampedCompressedPhotoToThePage() throws Exception {
		WebActivity screen = page("/#/task/taskManage");
		((AndroidToJs) bridge(screen)).takePhotos();
		// A 1600x1200 picture is larger than the 1280 width the upload is expected to be scaled
		// to.
		shoot(screen, solid(1600, 1200));
		String call = pageCall(screen, "javascript:Hybrid.reciveUrl(");
		// The call has the form javascript:Hybrid.reciveUrl(<argument>). The text between the
		// first '(' and the final ')' is wrapped as {"u": ...}, so fastjson undoes the argument's
		// quoting and escapes.
		String url = JSON.parseObject("{\"u\":" + call.substring(call.indexOf('(') + 1, call.length() - 1) + "}").getString("u");
		assertTrue(url, url.startsWith("http://127.0.0.1:8082/upload/files/"));
		byte[] photo = fetch(url);
		Bitmap uploaded = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		// A 1600x1200 picture scaled to width 1280 keeps 4:3 and becomes 1280x960. That is why the
		// scan below can read rows 800 to 959.
		assertEquals(1280, uploaded.getWidth());
		// The tolerance of 8 allows for JPEG changing the 0xA0 blue byte.
		assertEquals(0xA0, uploaded.getPixel(10, 10) & 0xFF, 8);
		int stamp = 0; // yellow time stamp pixels at the bottom right
		// The loop samples every third pixel of the bottom 160 rows. A pixel counts as stamp when
		// red and green are above 180 and blue is below 120, which the blue background never
		// meets.
		for (int p = 0; p < 1280 * 160; p += 3) {
			int c = uploaded.getPixel(p % 1280, 800 + p / 1280);
			stamp += (c >> 16 & 0xFF) > 180 && (c >> 8 & 0xFF) > 180 && (c & 0xFF) < 120 ? 1 : 0;
		}
		assertTrue("time stamp pixels: " + stamp, stamp > 100);

		// The task screen hands its upload on in its own form.
		TaskManagerActivity task = open(TaskManagerActivity.class, new Intent());
		((AndroidToJs) bridge(task)).takePhotos();
		shoot(task, solid(400, 300));
		// This screen quotes the URL with single quotes and the file ends in .jpg.
		assertTrue(pageCall(task, "javascript:Hybrid.reciveUrl('http://127.0.0.1:8082/upload/files/").endsWith(".jpg')"));
	}

	@Test
	public void leavingDuringAnUploadHandsNothingToTheGonePage() throws Exception {
		// The controllers, not just the activities, are kept so each screen's lifecycle can be
		// ended mid-upload.
		List<ActivityController<? extends Activity>> screens = Arrays.asList(Robolectric.buildActivity(WebActivity.class,
				new Intent(app, WebActivity.class).putExtra("url", "/#/task/taskManage")).setup(), Robolectric.buildActivity(TaskManagerActivity.class).setup());
		for (ActivityController<? extends Activity> screen : screens) {
			((AndroidToJs) bridge(screen.get())).takePhotos();
			shoot(screen.get(), solid(400, 300));
			// photoPath is read right after shooting, while it still names this screen's photo.
			File photo = new File(BaseActivity.photoPath);
			// The screen is destroyed before the upload answers, so the answer arrives at a gone
			// page.
			screen.pause().stop().destroy();
			// the upload's answer deletes the photo, then would call the page
			waitFor(() -> !photo.exists());
		}
	}

	/** A failed request of the page: its main frame, or one of its parts. */
	static WebResourceRequest request(boolean mainFrame) {
		// Only isForMainFrame varies between the two requests; every other method returns a fixed
		// value.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(WEB + "/logo.png"); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	@Test
	public void onlyAFailedMainFrameHidesThePageBehindTheErrorView() {
		Activity[] screens = {page("/#/myDaily"), open(TaskManagerActivity.class, new Intent()), open(GroupManagerActivity.class, new Intent()),
				open(OrderManagerActivity.class, new Intent()), open(ChangePassWordActivity.class, new Intent())};
		// A host lookup failure is used for both the part and the main-frame case.
		WebResourceError notFound = new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		};
		for (Activity screen : screens) {
			// A failed part such as an image keeps the page visible.
			shadowOf(web(screen)).getWebViewClient().onReceivedError(web(screen), request(false), notFound);
			assertTrue(web(screen).isShown());
			shadowOf(web(screen)).getWebViewClient().onReceivedError(web(screen), request(true), notFound);
			// isShown is false when the WebView or any ancestor is not visible, so this holds
			// however the error view hides the page.
			assertFalse(web(screen).isShown());
		}
	}

	@Test
	public void customerPhotoIsStoredOnTheServerForTheCustomerThePageSet() throws Exception {
		WebActivity screen = page("/#/customerManage");
		// Before the page names the customer the server refuses the photo.
		assertTrue(link(screen, "mayisale://customerCreat.toPhoto"));
		shoot(screen, solid(400, 300));
		waitFor(() -> "客户或图片为空".equals(ShadowToast.getTextOfLatestToast()));
		((AndroidToJs) bridge(screen)).saveCustomerPhoto(88L, "KH0008");
		link(screen, "mayisale://customerCreat.toPhoto");
		shoot(screen, solid(400, 300));
		// The same list object is polled below, so the test relies on serverState returning the
		// server's live list.
		List<?> photos = (List<?>) serverState().get("customerPhotos");
		waitFor(() -> photos.size() == 1);
		Map<?, ?> saved = (Map<?, ?>) photos.get(0);
		assertEquals("88", saved.get("cloudId"));
		assertEquals("KH0008", saved.get("cloudNo"));
		// The server stores every field as a string, and userId is the signed-in user's.
		assertEquals("1", saved.get("userId"));
		byte[] photo = fetch((String) saved.get("url"));
		// A 400-wide picture keeps its width, unlike the 1600-wide one in the upload test.
		assertEquals(400, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
		// A save the server takes reports true to its caller.
		Object[] answer = {null};
		// The callback receives the save's result; the wait below only passes once that result is
		// Boolean.TRUE.
		CustomerManager.customerPhotoSave(screen, "88", "KH0008", (String) saved.get("url"), result -> answer[0] = result);
		waitFor(() -> Boolean.TRUE.equals(answer[0]));
	}

	@Test
	public void catchlocalSendsTheFixInThePagesForm() throws Exception {
		// fix sets the network provider's position to these coordinates and has the address lookup
		// return this text.
		fix(LocationManager.NETWORK_PROVIDER, 31.2397, 121.4998, "上海市浦东新区世纪大道100号");
		// The customer page gets the whole fix as JSON.
		WebActivity customers = page("/#/customerManage");
		((AndroidToJs) bridge(customers)).catchlocal();
		String call = pageCall(customers, "javascript:Hybrid.reciveLocation('");
		// The prefix up to the first quote and the trailing "')" are cut off, which leaves the
		// JSON object the customer page receives.
		JSONObject json = JSON.parseObject(call.substring(call.indexOf('\'') + 1, call.length() - 2));
		assertEquals("上海市浦东新区世纪大道100号", json.getString("address"));
		assertEquals(31.2397, json.getDoubleValue("latitude"), 1e-9);
		assertEquals(121.4998, json.getDoubleValue("longitude"), 1e-9);
		// Other pages get address, longitude and latitude.
		String plain = "javascript:Hybrid.reciveLocation('上海市浦东新区世纪大道100号',121.4998,31.2397)";
		WebActivity report = page("/#/myDaily");
		((AndroidToJs) bridge(report)).catchlocal();
		assertEquals(plain, pageCall(report, "javascript:"));
		TaskManagerActivity task = open(TaskManagerActivity.class, new Intent());
		((AndroidToJs) bridge(task)).catchlocal();
		assertEquals(plain, pageCall(task, "javascript:"));
		// The group page escapes the address and sends nothing without one.
		AddressShadow.addresses.get(0).setAddressLine(0, "世纪大道'100号");
		GroupManagerActivity group = open(GroupManagerActivity.class, new Intent());
		((GroupManagerActivity.forJava) bridge(group)).catchlocal();
		assertEquals("javascript:Hybrid.reciveLocation('世纪大道\\'100号',121.4998,31.2397)", pageCall(group, "javascript:"));
		// With no addresses the lookup finds nothing, so the group page sends no call.
		AddressShadow.addresses = null;
		GroupManagerActivity nowhere = open(GroupManagerActivity.class, new Intent());
		((GroupManagerActivity.forJava) bridge(nowhere)).catchlocal();
		// Running the queued main-looper work gives any pending call a chance to load. The last
		// URL must still be the screen's own route.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WEB + "/#/group", loaded(nowhere));
	}

	/** ZXingActivity reads a QR code of the text from the camera's picture; its result goes back to the screen. */
	static void scan(Activity screen, String text) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// 888 is the request code the screen uses to start the scanner.
		assertEquals(888, asked.requestCode);
		ZXingActivity scanner = Robolectric.buildActivity(ZXingActivity.class, asked.intent).setup().get();
		// The 300x300 QR matrix is turned into a camera picture, so the scanner decodes it like a
		// real shot.
		shoot(scanner, picture(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are fed back to the waiting screen as its activity
		// result.
		shadowOf(screen).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void scanCodeHandsTheScannedTextToThePage() throws Exception {
		WebActivity screen = page("/#/task/taskManage");
		((AndroidToJs) bridge(screen)).scanCode();
		scan(screen, "BX0101");
		// The web screen's answer only appears after the main looper runs for 500 ms. The task
		// screen's answer is checked without idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("javascript:Hybrid.reciveCode(\"BX0101\")", loaded(screen));
		TaskManagerActivity task = open(TaskManagerActivity.class, new Intent());
		((AndroidToJs) bridge(task)).scanCode();
		scan(task, "BX0203");
		assertEquals("javascript:Hybrid.reciveCode(\"BX0203\")", loaded(task));
	}

	@Test
	public void downLoadFileSavesTheAttachmentUnderItsTitleAndOpensIt() throws Exception {
		WebActivity screen = page("/#/noticeDetail/1");
		AndroidToJs android = (AndroidToJs) bridge(screen);
		// An empty link fails at once with a toast and makes no request.
		android.downLoadFile("");
		assertEquals("获取附件链接失败", ShadowToast.getTextOfLatestToast());
		android.downLoadFile("http://127.0.0.1:8082/files/missing.txt?title=缺失.txt");
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download leaves no file under the title it would have used.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "缺失.txt").exists());
		// The saved file's name comes from the title query parameter, not from the path.
		android.downLoadFile("http://127.0.0.1:8082/files/sample.txt?title=说明.txt");
		// The download is done once an activity has been started and the latest dialog has been
		// dismissed.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null && !ShadowDialog.getLatestDialog().isShowing());
		File saved = new File(Environment.getExternalStorageDirectory(), "说明.txt");
		assertEquals(((Map<?, ?>) serverState().get("files")).get("sample.txt"), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		// The started intent wraps the ACTION_VIEW intent under EXTRA_INTENT, which is the form a
		// chooser takes.
		Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
	}

	@Test
	public void signLinksOpenTheVisitWithThePagesIdsAndGoLoginOpensLogin() {
		WebActivity screen = page("/#/customerManage");
		GroupManagerActivity group = open(GroupManagerActivity.class, plan().putExtra("businessKey", "G104"));
		((AndroidToJs) bridge(screen)).getVisitInfo("104", "1", "2");
		((GroupManagerActivity.forJava) bridge(group)).getVisitInfo("122", "1", "2");
		// The extra is named clould; each screen's value is the first argument its page passed to
		// getVisitInfo.
		String[] clould = {"104", "122"};
		Activity[] screens = {screen, group};
		for (int i = 0; i < 2; i++) {
			assertTrue(link(screens[i], "mayisale://mobile.customerVisit.toSign"));
			Intent visit = shadowOf(screens[i]).getNextStartedActivity();
			assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
			assertEquals(clould[i], visit.getStringExtra("clould"));
			assertEquals("1", visit.getStringExtra("userId"));
			assertEquals("2", visit.getStringExtra("type"));
			assertTrue(visit.getBooleanExtra("isFromGroup", false));
		}
		((AndroidToJs) bridge(screen)).goLogin();
		((GroupManagerActivity.forJava) bridge(group)).goLogin();
		for (Activity each : screens) {
			assertEquals(LoginActivity.class.getName(), shadowOf(each).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginTimeoutClosesEveryScreenAndOpensLogin() {
		WebActivity screen = page("/#/orderList");
		OrderManagerActivity orders = open(OrderManagerActivity.class, new Intent());
		// Only mayisale links are the app's: a page address naming the timeout loads as usual.
		assertFalse(link(screen, WEB + "/#/login.timeout"));
		assertFalse(screen.isFinishing());
		assertTrue(link(screen, "mayisale://login.timeout"));
		// Screens other than the one handling the link finish too; here the order screen was
		// opened separately.
		assertTrue(screen.isFinishing() && orders.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The visit record screen reacts to the timeout in any address.
		TaskManagerActivity task = open(TaskManagerActivity.class, new Intent());
		VisitInfoShowActivity show = open(VisitInfoShowActivity.class, new Intent().putExtra("pathUrl", WEB + "/#/visitDetail/103&0"));
		// The visit record screen handles the same address (true) that the web screen left to the
		// WebView.
		assertTrue(link(show, WEB + "/#/login.timeout"));
		assertTrue(task.isFinishing() && show.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backLinksCloseOrStepBackAsTheStartRouteSays() {
		WebActivity orders = page("/#/orderList");
		// There is history to step back into, yet this back link closes the screen.
		shadowOf(web(orders)).setCanGoBack(true);
		assertTrue(link(orders, "mayisale://orderManager.goBack"));
		assertTrue(orders.isFinishing());
		// toReturnMenu closes only at the root of the history.
		WebActivity menu = page("/#/customerManage");
		shadowOf(web(menu)).setCanGoBack(true);
		link(menu, "mayisale://toReturnMenu");
		assertFalse(menu.isFinishing());
		shadowOf(web(menu)).setCanGoBack(false);
		link(menu, "mayisale://toReturnMenu");
		assertTrue(menu.isFinishing());
		// goBack closes the task routes at once; other routes step back, and close at the root (the competitor list with 99).
		WebActivity pool = page(WEB + "/#/task/taskPool/4/2024-05-01");
		shadowOf(web(pool)).setCanGoBack(true);
		// This task route closes even though history exists.
		link(pool, "mayisale://goBack");
		assertTrue(pool.isFinishing());
		WebActivity competitor = page(WEB + "/#/compertInfoList/102&C2&KH0002");
		shadowOf(web(competitor)).setCanGoBack(true);
		link(competitor, "mayisale://compertInfoList.goBack");
		// While history exists, the competitor list steps back exactly once and stays open.
		assertEquals(1, shadowOf(web(competitor)).getGoBackInvocations());
		assertFalse(competitor.isFinishing());
		shadowOf(web(competitor)).setCanGoBack(false);
		link(competitor, "mayisale://compertInfoList.goBack");
		assertTrue(competitor.isFinishing());
		// At the root, the competitor list closes and reports result code 99 to its caller.
		assertEquals(99, shadowOf(competitor).getResultCode());
		// The password page steps back in its history too.
		ChangePassWordActivity reset = open(ChangePassWordActivity.class, new Intent());
		shadowOf(web(reset)).setCanGoBack(true);
		assertTrue(link(reset, "mayisale://resetPasswordGoBack"));
		assertEquals(1, shadowOf(web(reset)).getGoBackInvocations());
		assertFalse(reset.isFinishing());
		// toAddDailyWork opens the work report.
		WebActivity daily = page("/#/myDaily");
		assertTrue(link(daily, "mayisale://toAddDailyWork"));
		assertEquals(AddReportActivity.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
		// The other web screens' back links close them.
		Activity[] others = {open(TaskManagerActivity.class, new Intent()), open(GroupManagerActivity.class, new Intent()),
				open(OrderManagerActivity.class, new Intent()), open(VisitInfoShowActivity.class, new Intent().putExtra("pathUrl", WEB + "/#/group"))};
		for (Activity other : others) {
			// The order screen's back link is previewOrder.goBack; the others use plain goBack.
			assertTrue(link(other, other instanceof OrderManagerActivity ? "mayisale://previewOrder.goBack" : "mayisale://goBack"));
			assertTrue(other.isFinishing());
		}
	}

	/**
	 * The dialog's message must be the prompt text followed by the number. Clicking the positive
	 * button and idling the looper lets the dial run.
	 */
	static void confirmCall(OrderManagerActivity.DoneFoJava bridge, String number) {
		bridge.callPhone(number);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("拨打电话" + number, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertDialled(Activity screen, String number) {
		Intent dial = shadowOf(screen).getNextStartedActivity();
		// ACTION_CALL dials directly; it does not open the dialer for the user to confirm.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	@Test
	public void callPhoneConfirmsThenDialsOrAsksForThePermission() {
		OrderManagerActivity orders = open(OrderManagerActivity.class, new Intent());
		OrderManagerActivity.DoneFoJava android = (OrderManagerActivity.DoneFoJava) bridge(orders);
		confirmCall(android, "13800000001");
		assertDialled(orders, "13800000001");
		// Without the permission the call asks for it (668) and dials once it is granted.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		List<String> held = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		held.remove(Manifest.permission.CALL_PHONE);
		info.requestedPermissions = held.toArray(new String[0]);
		confirmCall(android, "13800000002");
		ShadowActivity.PermissionsRequest asked = shadowOf(orders).getLastRequestedPermission();
		assertEquals(668, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
		// The permission request also appears as a started activity with
		// ACTION_REQUEST_PERMISSIONS.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(orders).getNextStartedActivity().getAction());
		// The grant is delivered through the same 668 request, and it places the call that was
		// waiting.
		orders.onRequestPermissionsResult(668, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertDialled(orders, "13800000002");
		// Denied for good ("never ask again"): not asked over and over.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
		// With no rationale to show and a denial, the screen starts nothing more, so no new
		// permission request follows.
		orders.onRequestPermissionsResult(668, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(orders).getNextStartedActivity());
	}
}
