/*
 * Robolectric tests of the message screens, run against a stub server whose notice list the tests
 * read and change in place through serverState(). A user is signed in before each test. Each test
 * then opens the main screen's messages tab or a category list, waits with waitFor for the
 * asynchronous loads, and compares what the rows show with the server's notice maps. The helpers
 * look notices up by id, read a row's badge or time only while it is visible (null otherwise), and
 * lay the RecyclerView out so that rows get view holders. They also send pull gestures to the
 * refresh view. Tests that edit a notice map expect the next request to reflect the change.
 */
package com.raltalia.mayi_saler_app;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.adapter.NewsAdapter;
import com.raltalia.mayi_saler_app.model.MessageDate;
import com.raltalia.mayi_saler_app.model.MyViewHolder;
import com.raltalia.mayi_saler_app.model.NewsVo;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;
import com.raltalia.mayi_saler_app.view.activity.MessageInfo2Activity;
import com.raltalia.mayi_saler_app.view.activity.NewsListActivity;
import com.raltalia.mayi_saler_app.view.activity.SynApprovedActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

	/**
	 * Runs before each test, so every screen below loads with a signed-in session.
	 */
	@Before
	public void signInAsZhangsan() {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
	}

	/** The server's notices, as a List of Maps. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> notices() throws Exception {
		// The server state holds notices as an untyped list of maps. Callers change the returned
		// list and maps directly to alter what the server answers next.
		return (List<Map<String, Object>>) serverState().get("notices");
	}

	/**
	 * Linear search by the "id" entry that returns null when nothing matches. Callers such as time
	 * and isRead chain a get onto the result, so they assume the id exists.
	 */
	private static Map<String, Object> notice(String id) throws Exception {
		for (Map<String, Object> n : notices()) {
			if (n.get("id").equals(id)) {
				return n;
			}
		}
		return null;
	}

	private static Date time(String id) throws Exception {
		// createDatetime holds epoch milliseconds as a Number. Wrapping it in a Date lets tests
		// compare it with JUtils.formatDate output and with MessageDate fields.
		return new Date(((Number) notice(id).get("createDatetime")).longValue());
	}

	private static int isRead(String id) throws Exception {
		// The tests treat 1 as read and 0 as unread.
		return ((Number) notice(id).get("isRead")).intValue();
	}

	/**
	 * Returns null whenever the count view is not VISIBLE, so assertNull(count(...)) checks that a
	 * badge is hidden, whether GONE or INVISIBLE.
	 */
	private static String count(View row) {
		TextView tv = (TextView) row.findViewById(R.id.layout_news_item_news_count_tv);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	private static String shownTime(View row) {
		TextView tv = (TextView) row.findViewById(R.id.layout_news_item_news_time_tv);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	/** Main screen on the messages tab, the counts loaded. */
	private ActivityController<MainActivity> messagesTab() throws Exception {
		// setup() drives the activity through create, start and resume before the tab click.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.main_tab_news).performClick();
		// A time on the notice row is taken as the sign that the counts request has come back,
		// because the row shows no time until then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				View gg = controller.get().findViewById(R.id.news__view_item_gongao_layout);
				return gg != null && shownTime(gg) != null;
			}
		});
		return controller;
	}

	/** The list a category row opens, with its first page loaded. */
	private NewsListActivity openCategory(int rowId) throws Exception {
		// The messages tab is opened first so that the category rows exist to be clicked.
		MainActivity main = messagesTab().get();
		main.findViewById(rowId).performClick();
		// Under Robolectric the click only records the intent, and getNextStartedActivity pops it.
		// The list activity is therefore built here from that same intent, so its extras reach the
		// list.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
		final NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		// Waits for the adapter to be attached and to hold at least one row, meaning the first
		// page has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() > 0;
			}
		});
		return list;
	}

	private static RecyclerView rows(NewsListActivity list) {
		return (RecyclerView) list.findViewById(R.id.news_view_list_rv);
	}

	/** Waits for n rows, then lays the list out tall enough to hold them all (it is then at its top and its end). */
	private static int waitRows(final NewsListActivity list, final int n) throws Exception {
		// The count must equal n exactly, so this also waits out a refresh that first empties the
		// list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(list).getAdapter().getItemCount() == n;
			}
		});
		// A 480x5000 exact size is tall enough for every row the tests load. Without this layout,
		// findViewHolderForAdapterPosition returns null for rows never laid out. Returning n lets
		// callers use the call inside loop conditions and boolean expressions.
		rows(list).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rows(list).layout(0, 0, 480, 5000);
		return n;
	}

	private static View shownRow(NewsListActivity list, int position) {
		// Works only for a position covered by the last layout; otherwise the holder is null and
		// itemView throws.
		return rows(list).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.bljisvhsih)).getText().toString();
	}

	private static boolean unreadDot(View row) {
		return row.findViewById(R.id.news_status_v).getVisibility() == View.VISIBLE;
	}

	/** Drags the refresh view from one height to another, as a finger does. */
	private static void drag(NewsListActivity list, float from, float to) {
		View refresh = list.findViewById(R.id.news_list_refresh_layout);
		long t = SystemClock.uptimeMillis();
		// Four samples are sent: down at from, a move to the midpoint, a move to to, and up at to.
		// For example, drag(list, 300, 20) gives y values 300, 160, 20, 20, an upward pull that
		// asks for more. A call with 20 and 300 pulls down to refresh.
		float[] ys = {from, (from + to) / 2, to, to};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Events are 10 ms apart with a fixed x of 100 and meta state 0.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
			refresh.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	private static void addOlderNotices(int n) throws Exception {
		// Notice 7 serves as the template. Copies get ids "90" to "9(n-1)" and times 1000+i ms
		// earlier, so they sort as older: n = 5 gives ids 90 to 94 at t-1000 to t-1004.
		Map<String, Object> last = notice("7");
		for (int i = 0; i < n; i++) {
			// newInstance builds the same Map class as the server's own maps, then putAll copies
			// every field before id and time are overridden.
			Map<String, Object> copy = last.getClass().newInstance();
			copy.putAll(last);
			copy.put("id", "9" + i);
			copy.put("createDatetime", ((Number) last.get("createDatetime")).longValue() - 1000 - i);
			notices().add(copy);
		}
	}

	@Test
	public void messagesTabShowsUnreadCountsLatestTimesAndTheTabBadge() throws Exception {
		MainActivity main = messagesTab().get();
		View gg = main.findViewById(R.id.news__view_item_gongao_layout), sp = main.findViewById(R.id.news__view_item_shenpi_layout);
		View zs = main.findViewById(R.id.news__view_item_zhishi_layout), gz = main.findViewById(R.id.news__view_item_xiaoxi_layout);
		assertEquals("4", count(gg));
		assertEquals("1", count(sp));
		assertEquals("1", count(zs));
		assertEquals("1", count(gz));
		assertEquals(JUtils.formatDate(time("1")), shownTime(gg));
		assertEquals(JUtils.formatDate(time("10")), shownTime(sp));
		assertEquals(JUtils.formatDate(time("8")), shownTime(zs));
		assertEquals(JUtils.formatDate(time("13")), shownTime(gz));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_news_badge).getVisibility());
	}

	@Test
	public void aCountOfZeroHidesItsBadgeAndNoUnreadHidesTheTabBadge() throws Exception {
		// Marks read every unread knowledge and announcement notice but leaves 10 and 13 unread,
		// so the approval badge and the tab badge must still show.
		for (String id : new String[]{"1", "2", "4", "6", "8"}) {
			notice(id).put("isRead", 1);
		}
		ActivityController<MainActivity> controller = messagesTab();
		final MainActivity main = controller.get();
		assertNull(count(main.findViewById(R.id.news__view_item_zhishi_layout)));
		assertEquals("1", count(main.findViewById(R.id.news__view_item_shenpi_layout)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_news_badge).getVisibility());

		notice("10").put("isRead", 1);
		notice("13").put("isRead", 1);
		// Pausing and resuming makes the main screen reload its counts. The reload is
		// asynchronous, so the wait below watches the approval badge disappear first.
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count(main.findViewById(R.id.news__view_item_shenpi_layout)) == null;
			}
		});
		assertNull(count(main.findViewById(R.id.news__view_item_xiaoxi_layout)));
		assertNull(count(main.findViewById(R.id.news__view_item_gongao_layout)));
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_news_badge).getVisibility());
	}

	@Test
	public void aCategoryListsFiveAPageRefreshesAndLoadsMoreUntilTheTotal() throws Exception {
		// Five rows a page: the first pull-up adds the remaining two for a total of 7, the
		// server's total at that point.
		NewsListActivity list = openCategory(R.id.news__view_item_gongao_layout);
		assertEquals("公告通知", ((TextView) list.findViewById(R.id.visit_info_tittle_tv)).getText().toString());
		waitRows(list, 5);
		assertEquals("关于国庆期间门店促销活动的通知", text(shownRow(list, 0)));
		assertEquals("公告通知", ((TextView) shownRow(list, 0).findViewById(R.id.news_item_tittle_tv)).getText().toString());

		drag(list, 300, 20);
		waitRows(list, 7);
		assertEquals("关于规范费用报销的通知", text(shownRow(list, 6)));

		// the total is reached: pulling up asks no more, though the server now holds a third page
		addOlderNotices(5);
		drag(list, 300, 20);
		// Gives a would-be request time to arrive, so that the count still being 7 shows none was
		// sent.
		Thread.sleep(300);
		waitRows(list, 7);

		// A pull-down refresh goes back to page 1 (5 rows). The next pull-up reaches 10, which
		// shows the refresh re-read the total after five older notices were added.
		drag(list, 20, 300);
		waitRows(list, 5);
		drag(list, 300, 20);
		waitRows(list, 10);
	}

	@Test
	public void theStatusFilterShowsUnreadReadOrAll() throws Exception {
		NewsListActivity list = openCategory(R.id.news__view_item_gongao_layout);
		// A 200 px height keeps some rows off-screen, so scrollBy below really moves the list.
		rows(list).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		rows(list).layout(0, 0, 480, 200);
		list.findViewById(R.id.tool_bar_add).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.news_view_sort_layout).getVisibility());
		list.findViewById(R.id.news_view_status_weidu_tv).performClick();
		// the list moves before the filtered page comes
		rows(list).scrollBy(0, 150);
		assertEquals(View.GONE, list.findViewById(R.id.news_view_sort_layout).getVisibility());
		// waitRows runs in the loop condition on every pass and returns 4, the unread announcement
		// count. Every row shown must have its unread dot.
		for (int i = 0; i < waitRows(list, 4); i++) {
			assertTrue(unreadDot(shownRow(list, i)));
		}
		// All four unread rows are already shown, so this pull-up must leave the count at 4.
		drag(list, 300, 20);
		Thread.sleep(300);
		waitRows(list, 4);
		list.findViewById(R.id.news_view_status_yidu_tv).performClick();
		// The read filter yields three announcement rows, none with a dot.
		for (int i = 0; i < waitRows(list, 3); i++) {
			assertFalse(unreadDot(shownRow(list, i)));
		}
		// back to all after a filter reached its end: paging starts again from page 1
		list.findViewById(R.id.news_view_status_all_tv).performClick();
		waitRows(list, 5);
		drag(list, 300, 20);
		waitRows(list, 7);
	}

	@Test
	public void aRowReusedAfterAnApprovalShowsNoApprovalBadge() {
		// searchType 3 makes the first item an approval. The second keeps defaults, and both get a
		// time so binding can format it.
		NewsVo approval = new NewsVo(), notice = new NewsVo();
		approval.setSearchType(3);
		approval.setCreateDatetime(new Date());
		notice.setCreateDatetime(new Date());
		NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(approval, notice));
		// One holder bound to position 0 and then position 1 stands in for a recycled row. The
		// second bind must hide the approval label the first one set.
		MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		adapter.onBindViewHolder(holder, 0);
		assertEquals("未审批", holder.shenpiTv.getText().toString());
		adapter.onBindViewHolder(holder, 1);
		assertEquals(View.GONE, holder.shenpiTv.getVisibility());
	}

	@Test
	public void theApprovalBannerOpensWhatWaitsForMe() throws Exception {
		NewsListActivity list = openCategory(R.id.news__view_item_shenpi_layout);
		assertEquals(View.VISIBLE, list.findViewById(R.id.news_view_sort_show_tv).getVisibility());
		TextView banner = (TextView) list.findViewById(R.id.speaker_tittle_tv);
		// The banner counts items waiting for this user, which is 2 in the server data.
		assertEquals("您有2条待办事务，点击查看", banner.getText().toString());
		banner.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SynApprovedActivity.class.getName(), intent.getComponent().getClassName());
		// The extra tells the approval screen it was opened from the news list.
		assertTrue(intent.getBooleanExtra("isFromNewsList", false));
	}

	@Test
	public void myApprovalsMarksTheTypeReadAndReloads() throws Exception {
		final NewsListActivity list = openCategory(R.id.news__view_item_shenpi_layout);
		// The approval category holds three rows, and the first (notice 10) starts unread.
		waitRows(list, 3);
		assertTrue(unreadDot(shownRow(list, 0)));
		list.findViewById(R.id.tool_bar_add).performClick();
		list.findViewById(R.id.news_view_sort_shenpi_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The old rows stay listed until the reload empties the list, so the wait ends
				// only once the reloaded first row shows as read.
				return isRead("10") == 1 && waitRows(list, 3) == 3 && !unreadDot(shownRow(list, 0));
			}
		});
		// Notice 1 is an announcement, so marking the approval type read must leave it unread.
		assertEquals(0, isRead("1"));
	}

	@Test
	public void tappingAMessageMarksItReadAndOpensItsPageWithTheSession() throws Exception {
		NewsListActivity list = openCategory(R.id.news__view_item_gongao_layout);
		waitRows(list, 5);
		shownRow(list, 0).performClick();
		// Marking read is checked on the server before the start of the page activity, since the
		// tap does both.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return isRead("1") == 1;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return shadowOf(list).peekNextStartedActivity() != null;
			}
		});
		// After the tap the list reloads; row 0 must come back without its dot.
		waitRows(list, 5);
		assertFalse(unreadDot(shownRow(list, 0)));
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageInfo2Activity.class.getName(), intent.getComponent().getClassName());
		// The detail page URL is built from the notice id, here 1.
		String url = "http://127.0.0.1:8040/#/noticeDetail/1";
		assertEquals(url, intent.getStringExtra("messageUrl"));

		MessageInfo2Activity page = Robolectric.buildActivity(MessageInfo2Activity.class, intent).setup().get();
		android.view.ViewGroup holder = (android.view.ViewGroup) page.findViewById(R.id.task_manager_layout);
		// The page activity puts its web view wrapper as the first child of task_manager_layout;
		// getView gives the platform WebView that the shadow tracks.
		com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) holder.getChildAt(0);
		assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
		// The session cookie set for the page URL must carry NetWorkUtil.sessionId under the name
		// ASESSIONID.
		assertEquals("ASESSIONID=" + NetWorkUtil.sessionId, CookieManager.getInstance().getCookie(url));
	}

	@Test
	public void aMessageWithoutAPageOrUnknownToTheServerOpensNothing() throws Exception {
		final NewsListActivity list = openCategory(R.id.news__view_item_gongao_layout);
		list.findViewById(R.id.tool_bar_add).performClick();
		list.findViewById(R.id.news_view_status_yidu_tv).performClick();
		// In the read filter, row 2 has no detail page, so its tap ends in a failure toast and
		// starts nothing.
		waitRows(list, 3);
		assertEquals("关于规范费用报销的通知", text(shownRow(list, 2)));
		shownRow(list, 2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "获取详情失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(list).getNextStartedActivity());

		// Removing notice 3 from the server makes the row at position 0 unknown to it, so its tap
		// gives the not-found toast.
		notices().remove(notice("3"));
		shownRow(list, 0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "消息不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aListKeepsItsNewestTimeUnderItsOwnType() throws Exception {
		// An empty MessageDate clears every stored category time before the lists open.
		LocalData.getInstance(RuntimeEnvironment.getApplication()).setMessageDate(new MessageDate());
		// The list is opened directly with the extras the category rows send; newsType "2" is the
		// knowledge category.
		final NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class,
				new Intent().putExtra("tittleStr", "知识分享").putExtra("newsType", "2")).setup().get();
		waitRows(list, 2);
		MessageDate kept = LocalData.getInstance(list).getMessageDate();
		assertEquals(time("8"), kept.getZhiShiDate());
		// Only the opened type's time may be written; the other three stay null.
		assertNull(kept.getGongZuoDate());
		assertNull(kept.getGongGaoDate());
		assertNull(kept.getShenPiDate());

		// A second list of type "4" must set the work time and keep the knowledge time already
		// stored.
		NewsListActivity work = Robolectric.buildActivity(NewsListActivity.class,
				new Intent().putExtra("tittleStr", "工作消息").putExtra("newsType", "4")).setup().get();
		waitRows(work, 2);
		kept = LocalData.getInstance(list).getMessageDate();
		assertEquals(time("13"), kept.getGongZuoDate());
		assertEquals(time("8"), kept.getZhiShiDate());
	}
}
