/*
 * Robolectric tests of the visit photo screen for plan 102, with native graphics so bitmaps hold
 * real pixels and real JPEG bytes. The screen has three photo groups, each shown in a RecyclerView
 * grid and backed by a private list that the tests read by reflection. GRIDS and LISTS share index
 * order, so a group number picks both. A typical test opens the screen with the extras the visit
 * screen sends, taps a group's last tile, answers as the camera with a bitmap, and waits for
 * upload status 2. It then checks the stub server, the local copy kept by LocalData under "102",
 * dialogs and toasts. Setting NetWorkUtil.sessionId to null makes server calls fail with a
 * login-timeout toast; tests restore it afterwards.
 */
package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.utils.ImageUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.TakePhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is needed for getPixel, compression and BitmapFactory decoding to act on
 * real image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTest {

	/**
	 * Index 0, 1 and 2 are the selfie, storefront and display groups; the two arrays must keep the
	 * same order.
	 */
	private static final int[] GRIDS = {R.id.take_photo_for_self, R.id.take_photo_for_gate, R.id.take_photo_for_lists};
	private static final String[] LISTS = {"selfPhotosList", "gatesPhotosList", "listsPhotosList"};

	/** Opens the photo screen of plan 102 (in progress) as VisitInfoActivity does. */
	private static TakePhotoActivity open() {
		VisitInfo visit = new VisitInfo();
		visit.setId("102");
		visit.setUserId("1");
		return open(visit);
	}

	private static TakePhotoActivity open(VisitInfo visit) {
		// "clouldId" carries the same id as the visit, and the VisitInfo travels as an extra as
		// well.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
				.putExtra("clouldId", "102").putExtra("visitInfo", visit);
		TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
		// Runs queued work so the grids are populated before callers read them.
		idle();
		return activity;
	}

	private static RecyclerView grid(Activity activity, int group) {
		return (RecyclerView) activity.findViewById(GRIDS[group]);
	}

	private static View tile(Activity activity, int group, int index) {
		return grid(activity, group).getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	private static List<PhotoInfo> list(Activity activity, int group) throws Exception {
		// Reads the activity's private list by field name, so the names in LISTS must match the
		// declared fields.
		Field f = TakePhotoActivity.class.getDeclaredField(LISTS[group]);
		f.setAccessible(true);
		return (List<PhotoInfo>) f.get(activity);
	}

	/** Taps the group's last tile and answers as the camera does: an 800x600 photo written to the asked Uri. */
	private static void shoot(Activity activity, int group) throws Exception {
		RecyclerView grid = grid(activity, group);
		// The add tile is always the grid's last child, so its index is childCount - 1 whatever
		// photos precede it.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_view_item_add_more).performClick();
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		answerCamera(activity, shadowOf(activity).getNextStartedActivity(), photo);
		idle();
	}

	private static void uploaded(final Activity activity, final int group) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only the first photo of the group is watched; status 2 is the finished upload,
				// and null counts as not yet.
				Integer status = list(activity, group).get(0).getUploadStatus();
				return status != null && status == 2;
			}
		});
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void eachGroupsLastTileOpensTheCamera() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		TakePhotoActivity activity = open();
		// With storage reported as removed, the tap must toast and start no camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tile(activity, 0, 0).findViewById(R.id.photo_view_item_add_more).performClick();
		assertEquals("SD卡未挂载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Expected camera-facing extra per group: 1 for the selfie group, 0 for the other two.
		int[] facing = {1, 0, 0};
		for (int group = 0; group < 3; group++) {
			assertEquals(1, grid(activity, group).getChildCount());
			tile(activity, group, 0).findViewById(R.id.photo_view_item_add_more).performClick();
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			// 688 is the request code the screen uses for camera results.
			assertEquals(688, started.requestCode);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
			assertEquals(facing[group], started.intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
			// the camera answers OK without writing the photo
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
			assertEquals("没有图片数据", ShadowToast.getTextOfLatestToast());
			// The list still holds only its add tile, so the empty answer added no photo.
			assertEquals(1, list(activity, group).size());
		}
	}

	@Test
	public void aReturnedPhotoIsCompressedStampedUploadedAndHoldsTheServersUrl() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		TakePhotoActivity activity = open();
		RecyclerView grid = grid(activity, 1);
		grid.getChildAt(0).findViewById(R.id.photo_view_item_add_more).performClick();
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(30, 120, 200));
		answerCamera(activity, shadowOf(activity).getNextStartedActivity(), shot);
		// drawn, then redrawn while the photo uploads: the redraw starts no second upload
		for (int i = 0; i < 2; i++) {
			grid.getAdapter().notifyDataSetChanged();
			grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getTop() + grid.getMeasuredHeight());
		}
		idle();
		// Two children are the new photo tile plus the add tile.
		assertEquals(2, grid.getChildCount());
		assertEquals(View.VISIBLE, tile(activity, 1, 0).findViewById(R.id.photo_view_item_iv).getVisibility());
		// The local camera path is kept before upload replaces it, so the test can check that the
		// file was deleted afterwards.
		String camera = list(activity, 1).get(0).getPathUrl();
		uploaded(activity, 1);
		// The stub server's private uploads map must have exactly one entry, which shows the
		// redraws started no second upload.
		Field uploads = StubServer.class.getDeclaredField("uploads");
		uploads.setAccessible(true);
		assertEquals(1, ((Map<?, ?>) uploads.get(null)).size());
		PhotoInfo photo = list(activity, 1).get(0);
		assertTrue(photo.getUrl().startsWith("http://127.0.0.1:8082/upload/files/"));
		assertEquals(photo.getUrl(), photo.getPathUrl());
		assertFalse(new File(camera).exists());
		assertEquals(View.GONE, tile(activity, 1, 0).findViewById(R.id.upload_image_status_pb).getVisibility());
		// Fetches the stored upload; FF D8 is the JPEG start-of-image marker.
		byte[] sent = fetch(photo.getUrl());
		assertEquals((byte) 0xFF, sent[0]);
		assertEquals((byte) 0xD8, sent[1]);
		Bitmap image = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// The 800x600 shot comes back as 400x300, halved on each side.
		assertEquals(400, image.getWidth());
		assertEquals(300, image.getHeight());
		// The blue fill survives compression away from the stamp.
		assertTrue(Color.blue(image.getPixel(10, 10)) > 150);
		boolean stamped = false;
		// Scans y = 280 for x from 200 to 399: at least one pixel much less blue there shows the
		// time stamp was drawn near the lower right.
		for (int x = 200; x < 400; x++) {
			stamped |= Color.blue(image.getPixel(x, 280)) < 100;
		}
		assertTrue(stamped);
	}

	@Test
	public void aFailedUploadShowsRetryAndRetryUploadsAgain() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		final TakePhotoActivity activity = open();
		String session = NetWorkUtil.sessionId;
		NetWorkUtil.sessionId = null;
		shoot(activity, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tile(activity, 0, 0).findViewById(R.id.upload_image_review_tv).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		// After the failure the photo is at status 0 with no url, and its tile shows the retry
		// view.
		assertEquals(Integer.valueOf(0), list(activity, 0).get(0).getUploadStatus());
		assertNull(list(activity, 0).get(0).getUrl());
		NetWorkUtil.sessionId = session;
		tile(activity, 0, 0).findViewById(R.id.upload_image_review_tv).performClick();
		// Retrying hides the retry view at once, before the new upload finishes.
		assertEquals(View.GONE, tile(activity, 0, 0).findViewById(R.id.upload_image_review_tv).getVisibility());
		uploaded(activity, 0);
		assertTrue(fetch(list(activity, 0).get(0).getUrl()).length > 0);
	}

	@Test
	public void deleteAsksAndRemoves() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		TakePhotoActivity activity = open();
		shoot(activity, 2);
		uploaded(activity, 2);
		tile(activity, 2, 0).findViewById(R.id.photo_view_item_delect).performClick();
		assertEquals("确定删除？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, list(activity, 2).size());
		tile(activity, 2, 0).findViewById(R.id.photo_view_item_delect).performClick();
		confirm();
		assertEquals(1, list(activity, 2).size());
		assertEquals(1, grid(activity, 2).getChildCount());
		// After deletion the stored JSON for key "3", which is group 2's type, holds only the add
		// tile's default entry.
		assertEquals("[{\"latitude\":0.0,\"longitude\":0.0,\"type\":0}]",
				LocalData.getInstance(activity).getPhotoInfo("102").get("3"));
	}

	@Test
	public void leavingWithPhotosAsksKeepsThemAndReopeningShowsThem() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		TakePhotoActivity activity = open();
		shoot(activity, 1);
		uploaded(activity, 1);
		String url = list(activity, 1).get(0).getUrl();
		activity.findViewById(R.id.phone_login_return_ib).performClick();
		assertEquals("照片尚未保存，是否继续退出？", dialogMessage());
		confirm();
		assertTrue(activity.isFinishing());
		// Leaving after confirming finishes with result code 888888 and keeps the photos in
		// LocalData under key "2", group 1's type.
		assertEquals(888888, shadowOf(activity).getResultCode());
		assertTrue(LocalData.getInstance(activity).getPhotoInfo("102").get("2").contains(url));

		TakePhotoActivity again = open();
		// Reopening restores the stored photo as uploaded, while group 0 still has only its add
		// tile.
		assertEquals(2, grid(again, 1).getChildCount());
		assertEquals(View.VISIBLE, tile(again, 1, 0).findViewById(R.id.photo_view_item_iv).getVisibility());
		assertEquals(url, list(again, 1).get(0).getUrl());
		assertEquals(Integer.valueOf(2), list(again, 1).get(0).getUploadStatus());
		assertEquals(1, list(again, 0).size());
	}

	@Test
	public void doneNeedsEveryGroupThenPostsThePhotosAndClearsTheLocalCopy() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		final TakePhotoActivity activity = open();
		// Done checks the groups in order and names the first one with no finished photo.
		String[] missing = {"缺少自拍照或自拍照正在上传", "缺少门头照或门头照正在上传", "缺少陈列照或陈列照正在上传"};
		for (int group = 0; group < 3; group++) {
			activity.findViewById(R.id.tool_bar_ack).performClick();
			assertEquals(missing[group], ShadowToast.getTextOfLatestToast());
			shoot(activity, group);
			uploaded(activity, group);
		}
		String session = NetWorkUtil.sessionId;
		NetWorkUtil.sessionId = null;
		// A failing post must keep the screen open and keep the local copy.
		activity.findViewById(R.id.tool_bar_ack).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "登录超时，请重新登录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
		assertTrue(LocalData.getInstance(activity).getPhotoInfo("102") != null);

		NetWorkUtil.sessionId = session;
		activity.findViewById(R.id.tool_bar_ack).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// A successful post finishes with result 111 and removes the local copy for plan 102.
		assertEquals(111, shadowOf(activity).getResultCode());
		assertNull(LocalData.getInstance(activity).getPhotoInfo("102"));
		Map<String, String> query = new HashMap<>();
		query.put("visitId", "102");
		// The visit is read back from the server through two JSON layers: RequestResult data, then
		// JsonResult data, then the VisitInfo.
		RequestResult answer = JSON.parseObject(NetWorkUtil.getInstance().post(URLConstant.visit_info_url, query), RequestResult.class);
		VisitInfo visit = JSON.parseObject(JSON.parseObject(answer.getData(), JsonResult.class).getData(), VisitInfo.class);
		assertEquals(3, visit.getPhotoInfos().size());
		TakePhotoActivity again = open(visit);
		for (int group = 0; group < 3; group++) {
			PhotoInfo stored = visit.getPhotoInfos().get(group);
			// Each posted photo carries type group + 1 and the plan id. Reopening with the
			// returned visit shows each stored url as the path of the group's first tile.
			assertEquals(group + 1, stored.getType());
			assertEquals("102", stored.getCloudId());
			assertEquals(list(activity, group).get(0).getUrl(), stored.getUrl());
			assertEquals(stored.getUrl(), list(again, group).get(0).getPathUrl());
			assertEquals(2, grid(again, group).getChildCount());
		}
	}

	@Test
	public void photoListRules() {
		Context context = RuntimeEnvironment.getApplication();
		// Four shapes: a finished photo with url and path, a failed one with only a local path,
		// one with a url but no path, and an empty add tile.
		PhotoInfo done = new PhotoInfo(2, "http://h/a.jpg", "http://h/a.jpg");
		PhotoInfo failed = new PhotoInfo(0, "/sdcard/b.jpg");
		PhotoInfo sent = new PhotoInfo("http://h/c.jpg", (String) null);
		PhotoInfo tile = new PhotoInfo();
		// upCountImage: counts uploaded photos; one failed photo makes it 0 and says so
		assertEquals(2, JUtils.upCountImage(Arrays.asList(done, sent, tile), context));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, JUtils.upCountImage(Arrays.asList(done, failed, tile), context));
		assertEquals("请重新上传或删除，上传失败的图片", ShadowToast.getTextOfLatestToast());
		// checkPhotosSucces: urls of the photos with a path; false when one of them has no url
		List<String> urls = new ArrayList<>(Arrays.asList("old"));
		assertTrue(JUtils.checkPhotosSucces(Arrays.asList(done, sent, tile), urls));
		assertEquals(Arrays.asList("http://h/a.jpg"), urls);
		assertFalse(JUtils.checkPhotosSucces(Arrays.asList(done, failed), null));
		// instancePhotos: an unfinished upload (status null or 1) goes back to 0, others stay
		PhotoInfo uploading = new PhotoInfo(1, "/sdcard/d.jpg");
		// The cast picks the constructor taking a status with a null value.
		PhotoInfo unknown = new PhotoInfo((Integer) null, "/sdcard/e.jpg");
		JUtils.instancePhotos(Arrays.asList(done, uploading, unknown, tile));
		assertEquals(Integer.valueOf(2), done.getUploadStatus());
		assertEquals(Integer.valueOf(0), uploading.getUploadStatus());
		assertEquals(Integer.valueOf(0), unknown.getUploadStatus());
		assertNull(tile.getUploadStatus());
		// delaPhoto: drops photos that hold a url but no path
		List<PhotoInfo> kept = new ArrayList<>(Arrays.asList(sent, done, sent, failed, tile));
		JUtils.delaPhoto(kept);
		assertEquals(Arrays.asList(done, failed, tile), kept);
	}

	@Test
	public void timeFlagDrawsOnACopyAndCompressImageWritesAJpeg() throws Exception {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Bitmap stamped = ImageUtils.addTimeFlag(photo);
		int changed = 0;
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				if (stamped.getPixel(x, y) != Color.BLUE) changed++;
				// Every pixel of the source must stay blue, so the stamp is drawn on a copy.
				assertEquals(Color.BLUE, photo.getPixel(x, y));
			}
		}
		// More than 200 changed pixels, with the corner at (5,5) untouched, means the stamp covers
		// part of the image and not all of it.
		assertTrue(changed > 200);
		assertEquals(Color.BLUE, stamped.getPixel(5, 5));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stamped.jpg");
		// compressImage must return a File for the given path, and what it writes must begin with
		// the JPEG marker and keep the 400 px width.
		assertEquals(file, ImageUtils.compressImage(stamped, file.getPath()));
		byte[] head = new byte[2];
		try (InputStream in = new FileInputStream(file)) {
			in.read(head);
		}
		assertEquals((byte) 0xFF, head[0]);
		assertEquals((byte) 0xD8, head[1]);
		assertEquals(400, BitmapFactory.decodeFile(file.getPath()).getWidth());
	}
}
