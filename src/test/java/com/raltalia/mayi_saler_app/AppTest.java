package com.raltalia.mayi_saler_app;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stub server for the JVM (loaded outside the sandboxes), its data and the
 * app's static state reset before each test.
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

	@Before
	public void resetState() throws Exception {
		StubServer.start();
		StubServer.reset();
		NetWorkUtil.sessionId = null;
		MainActivity.isNeedLoad = true;
		Field instance = LocalData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
	}

	/** Runs the main looper until the condition holds (network answers arrive from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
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
}
