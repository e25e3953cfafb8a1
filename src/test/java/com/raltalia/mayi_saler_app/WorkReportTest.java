/*
 * Tests the work report screen: its address from a location fix, its photo cell, and the submit
 * button's checks. open signs in and creates the screen. takePhoto taps the last cell of the photo
 * list and writes a blue JPEG to the camera's output URI before returning the result.
 * waitForUpload waits until the first cell shows its image without a progress bar. The submit test
 * then reads what the server stored through serverState. Each open and each repeated submit waits
 * 1.5 s first, because the screen ignores taps that come too soon after the last one.
 */
package com.raltalia.mayi_saler_app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltalia.mayi_saler_app.view.activity.AddReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.AddressShadow.class)
public class WorkReportTest extends AppTest {

	private static ActivityController<AddReportActivity> open() throws Exception {
		// 提交 ignores a tap within 1.5 s of the last one (a static time, kept from the test before).
		Thread.sleep(1500);
		// Signing in on every open gives each test a fresh session.
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		return Robolectric.buildActivity(AddReportActivity.class).setup();
	}

	private static View cell(Activity activity, int position) {
		// The child index only matches the adapter position while every cell is laid out, as it is
		// with a few photos.
		return ((RecyclerView) activity.findViewById(R.id.add_report_photos_recyview)).getChildAt(position);
	}

	/** Taps the add cell and answers the camera with a 640x480 picture (or nothing) at the asked path. */
	private static void takePhoto(Activity activity, int resultCode) throws Exception {
		RecyclerView photos = (RecyclerView) activity.findViewById(R.id.add_report_photos_recyview);
		// The add cell is always the last child, after any photos taken.
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.photo_view_item_add_more).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(688, camera.requestCode);
		// The screen names where the camera must write. The test writes the picture there itself
		// and returns no data intent, so the screen must read the file.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(activity).receiveResult(camera.intent, resultCode, null);
		// A cancelled shot must delete its file. Opening it must then throw FileNotFoundException,
		// or the test fails.
		if (resultCode != Activity.RESULT_OK) {
			try {
				activity.getContentResolver().openInputStream(output).close();
				fail("a cancelled photo is kept");
			} catch (FileNotFoundException deleted) {
				// the cancelled picture is deleted
			}
		}
	}

	private static void waitForUpload(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View cell = cell(activity, 0);
				// The upload counts as done when the image is visible and the progress bar is
				// gone.
				return cell.findViewById(R.id.photo_view_item_iv).getVisibility() == View.VISIBLE
						&& cell.findViewById(R.id.upload_image_status_pb).getVisibility() == View.GONE;
			}
		});
		// The review text stays gone once an upload has succeeded.
		assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.upload_image_review_tv).getVisibility());
	}

	private static void submit(Activity activity) {
		activity.findViewById(R.id.tool_bar_ack).performClick();
	}

	@Test
	public void aReportWithAddressTextAndUploadedPhotoIsSubmitted() throws Exception {
		fix(LocationManager.GPS_PROVIDER, 31.23, 121.47, "上海市黄浦区人民大道200号");
		final AddReportActivity activity = open().get();
		TextView address = (TextView) activity.findViewById(R.id.work_report_address_tv);
		assertEquals("上海市黄浦区人民大道200号", address.getText().toString());

		// Relocating after a move shows the new address.
		fix(LocationManager.GPS_PROVIDER, 31.23, 121.47, "上海市静安区南京西路1号");
		address.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市静安区南京西路1号", address.getText().toString());

		takePhoto(activity, Activity.RESULT_OK);
		waitForUpload(activity);
		((EditText) activity.findViewById(R.id.work_report_content_et)).setText("拜访了三家门店");
		submit(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("日志提交成功", ShadowToast.getTextOfLatestToast());
		// Converting the state to JSON and back gives typed access whatever collection types the
		// server keeps.
		JSONObject log = JSON.parseObject(JSON.toJSONString(serverState())).getJSONArray("dailyLogs").getJSONObject(0);
		assertEquals("1", log.getString("userId"));
		assertEquals("上海市静安区南京西路1号", log.getString("address"));
		assertEquals("拜访了三家门店", log.getString("logContent"));
		assertEquals(1, log.getJSONArray("urls").size());
		assertTrue(log.getJSONArray("urls").getString(0).startsWith("http://127.0.0.1:8082/upload/files/"));
	}

	@Test
	public void submitRefusesWhatIsMissingAndIgnoresAQuickSecondTap() throws Exception {
		ActivityController<AddReportActivity> screen = open();
		final AddReportActivity activity = screen.get();
		// A cancelled shot adds no photo, so the first submit is refused for the missing photo.
		takePhoto(activity, Activity.RESULT_CANCELED);
		submit(activity);
		assertEquals("请添加照片信息", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		submit(activity);
		// The second tap, well within 1.5 s, shows no toast at all.
		assertEquals(toasts, ShadowToast.shownToastCount());

		Thread.sleep(1500);
		takePhoto(activity, Activity.RESULT_OK);
		submit(activity);
		assertEquals("请添加拜访信息信息", ShadowToast.getTextOfLatestToast());

		// The photo is not uploaded yet: its compression answers on the main looper, not run since.
		Thread.sleep(1500);
		((EditText) activity.findViewById(R.id.work_report_content_et)).setText("拜访了三家门店");
		submit(activity);
		// The uploaded check comes after the text check. A photo still compressing is refused even
		// when text is given.
		assertEquals("照片状态异常，不可提交", ShadowToast.getTextOfLatestToast());

		// No fix at all (the location failed).
		waitForUpload(activity);
		Thread.sleep(1500);
		submit(activity);
		// The screen was opened without a fix, so the submit is refused for the failed location.
		assertEquals("定位失败，不可提交", ShadowToast.getTextOfLatestToast());
		// Nor is a fix whose address could not be looked up.
		Location nowhere = fix(LocationManager.GPS_PROVIDER, 31.23, 121.47, "");
		AddressShadow.addresses = null;
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// This hands the fix to the screen's registered listeners; idle then runs the lookup's
		// answer.
		shadowOf(locations).simulateLocation(nowhere);
		idle();
		Thread.sleep(1500);
		// Clearing toasts makes sure the assertion below sees a toast from this submit.
		ShadowToast.reset();
		submit(activity);
		assertEquals("定位失败，不可提交", ShadowToast.getTextOfLatestToast());
		assertTrue(((List<?>) serverState().get("dailyLogs")).isEmpty());
		assertFalse(activity.isFinishing());
		// Leaving the screen stops the locating that still waits for an address.
		screen.pause().stop().destroy();
		// Destroying the screen must remove its location listeners, including the one still
		// waiting for an address.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void cancellingTheCameraKeepsTheTakenPhoto() throws Exception {
		// The shared check is given the photo list's id, and it runs on this screen's photo cells.
		cancelKeepsTheTakenPhoto(open().get(), R.id.add_report_photos_recyview);
	}
}
