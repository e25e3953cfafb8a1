package com.raltalia.mayi_saler_app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.common.BitMatrix;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.Loginer;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stub server for the JVM (loaded outside the sandboxes), its data and the
 * app's static state reset before each test, storage mounted as on a phone; and the helpers the tests share.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver.").build();
		}
	}

	/** Geocoder answers with the test's addresses (ShadowGeocoder's are per instance); a test names it in its @Config. */
	@Implements(Geocoder.class)
	public static class AddressShadow {
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	/** A fix of the provider, LocationManager's last one; Geocoder names its address. */
	public static Location fix(String provider, double latitude, double longitude, String address) {
		Address named = new Address(Locale.CHINA);
		named.setAddressLine(0, address);
		AddressShadow.addresses = Collections.singletonList(named);
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
		return fix;
	}

	@Before
	public void resetState() throws Exception {
		StubServer.start();
		StubServer.reset();
		NetWorkUtil.sessionId = null;
		MainActivity.isNeedLoad = true;
		AddressShadow.addresses = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field instance = LocalData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
	}

	/** The stub server's live data, as Maps and Lists: its fastjson classes are outside the sandbox, so state() is reached by reflection. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> serverState() throws Exception {
		return (Map<String, Object>) StubServer.class.getMethod("state").invoke(null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network answers arrive from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	/** Signs in against the stub server as the login screen does, and stores the user as Login does. */
	public static Loginer signIn(android.content.Context context, String passport, String password) {
		Map<String, String> params = new HashMap<>();
		params.put("passport", passport);
		params.put("password", password);
		RequestResult result = JSON.parseObject(NetWorkUtil.getInstance().post(URLConstant.LOGIN_URL, params), RequestResult.class);
		Loginer loginer = JSON.parseObject(result.getData(), Loginer.class);
		LocalData.getInstance(context).setLoginInfo(loginer);
		return loginer;
	}

	/** The system camera answers the screen: it writes the picture (PNG, lossless so codes stay readable) to the Uri it was given. */
	public static void answerCamera(Activity screen, Intent camera, Bitmap picture) throws Exception {
		try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** With no network (so no upload), a photo is taken through the grid's add tile and the next camera cancelled: the kept photo's file stays. */
	public static void cancelKeepsTheTakenPhoto(Activity screen, int grid) throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RecyclerView photos = (RecyclerView) screen.findViewById(grid);
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.photo_view_item_add_more).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		answerCamera(screen, camera, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		idle();
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.photo_view_item_add_more).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		screen.getContentResolver().openInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).close();
	}

	/** A picture of the code, black on white. */
	public static Bitmap picture(BitMatrix code) {
		Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture;
	}

	/** The system WebView in the view tree (tbssdk falls back to it). */
	public static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Taps the positive button of the latest dialog. */
	public static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	public static byte[] fetch(String url) throws Exception {
		return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
	}
}
