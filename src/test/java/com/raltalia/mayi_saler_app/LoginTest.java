/*
 * Robolectric tests that fill in and submit the login form, then check which screen starts, which
 * toast shows and what LocalData keeps. Sign-in replies arrive after the click returns, so tests
 * poll with waitFor until the expected state appears before asserting. The login helper builds a
 * new LoginActivity for each attempt, so one test can try several inputs in turn. The last two
 * tests call NetWorkTask and NetWorkUtil directly. They check how a request without a session, a
 * refused request and an address with nothing answering are reported.
 */
package com.raltalia.mayi_saler_app;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.raltalia.mayi_saler_app.constant.MyAppaction;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;
import com.raltalia.mayi_saler_app.utils.network.NetWorkUtil;
import com.raltalia.mayi_saler_app.view.activity.ChangePassWordActivity;
import com.raltalia.mayi_saler_app.view.activity.LoginActivity;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	/**
	 * Fills both fields and clicks the login button, returning the activity so callers can inspect
	 * what it started; any server reply is handled after this returns.
	 */
	private LoginActivity login(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_activity_user_name_et)).setText(name);
		((EditText) activity.findViewById(R.id.login_activity_user_pass_word_et)).setText(password);
		activity.findViewById(R.id.login_activity_login_ack_btn).performClick();
		return activity;
	}

	@Test
	public void launchFillsTheSavedUserName() {
		// The name saved before launch must already be in the name field after setup, so the
		// screen reads LocalData while it is created.
		LocalData.getInstance(RuntimeEnvironment.getApplication()).setUserName("zhangsan");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) activity.findViewById(R.id.login_activity_user_name_et)).getText().toString());
	}

	@Test
	public void signInOpensTheMainScreenAndStoresUserAndScanLimit() throws Exception {
		final LoginActivity activity = login("zhangsan", "Sales2024x");
		// Polling for the stored scan limit of 2 lets the sign-in reply be handled before the
		// checks below.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LocalData.getInstance(activity).getLimite() == 2;
			}
		});
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The display name comes from the login info in the reply, while the stored user name is
		// the one typed into the form.
		assertEquals("张三", LocalData.getInstance(activity).getLoginInfo().getUserName());
		assertEquals("zhangsan", LocalData.getInstance(activity).getUserName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The push token stand-in: this installation's id reaches the server, and a second start keeps it.
		final String token = MyAppaction.deviceTokenS;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return token != null && token.equals(((Map<?, ?>) serverState().get("deviceTokens")).get("1"));
			}
		});
		// Clearing the token and running the application's onCreate again acts as a second start;
		// the assertion requires the same token to come back rather than a new one.
		MyAppaction.deviceTokenS = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(token, MyAppaction.deviceTokenS);
	}

	@Test
	public void refusedSignInsShowTheirMessages() throws Exception {
		// Empty name and empty password are refused before any request, so their toasts are
		// checked at once without waiting.
		login("", "x");
		assertEquals("请输入有效的用户名", ShadowToast.getTextOfLatestToast());
		login("zhangsan", "");
		assertEquals("请输入有效的密码", ShadowToast.getTextOfLatestToast());
		final LoginActivity activity = login("zhangsan", "wrong-password");
		// A wrong password needs the server's answer, so its message is polled for.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused sign-in must start no screen and leave no login info stored.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(LocalData.getInstance(activity).getLoginInfo());
	}

	@Test
	public void tooSimplePasswordAsksToChangeIt() throws Exception {
		// This password leads to a dialog asking for a change instead of the main screen.
		final LoginActivity activity = login("lisi", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button, so the started intent
		// is recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), started.getComponent().getClassName());
		// The change screen is opened with isFromLogin true, and the login info is already stored
		// although the main screen was never reached.
		assertTrue(started.getBooleanExtra("isFromLogin", false));
		assertEquals("李四", LocalData.getInstance(activity).getLoginInfo().getUserName());
	}

	@Test
	public void signOutFromTheMeTabReturnsToLogin() throws Exception {
		signIn(RuntimeEnvironment.getApplication(), "zhangsan", "Sales2024x");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Page index 4 selects the page holding the sign-out entry; idling lets its views attach
		// before findViewById.
		main.setCurroentPage(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.person_view_out_login).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so repeated polling does not consume
		// it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = shadowOf(main).peekNextStartedActivity();
				return started != null && started.getComponent().getClassName().equals(LoginActivity.class.getName());
			}
		});
		// After sign-out the main screen is marked to load its data again on the next start.
		assertTrue(MainActivity.isNeedLoad);
	}

	@Test
	public void sessionCookieIsCarriedAndItsAbsenceIsRefused() throws Exception {
		// A one-element array lets the anonymous callback hand the result back to the test.
		final RequestResult[] answer = new RequestResult[1];
		NetWorkTask.SuccessCallBack keep = new NetWorkTask.SuccessCallBack() {
			public void isSuccess(boolean success, Object object) {
				answer[0] = (RequestResult) object;
			}
		};
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Before sign-in no session is sent, so the server answers with code 401 and isValiResult
		// rejects the result.
		new NetWorkTask(false, activity, new HashMap<String, String>(), keep, false).execute(URLConstant.INDEX_DATA_URL_2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertEquals(401, answer[0].getCode());
		assertFalse(JsonResultControl.isValiResult(answer[0], activity));

		// After sign-in the same request carries the session and passes; a null result is also
		// rejected.
		signIn(activity, "zhangsan", "Sales2024x");
		answer[0] = null;
		new NetWorkTask(false, activity, new HashMap<String, String>(), keep, false).execute(URLConstant.INDEX_DATA_URL_2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertTrue(JsonResultControl.isValiResult(answer[0], activity));
		assertFalse(JsonResultControl.isValiResult(null, activity));
	}

	@Test
	public void anEmptyOrMissingAnswerIsAFailedCall() throws Exception {
		final Boolean[] success = new Boolean[1];
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nothing answers at this local address; the callback must still run and report failure,
		// and a direct post returns null.
		new NetWorkTask(false, activity, new HashMap<String, String>(), new NetWorkTask.SuccessCallBack() {
			public void isSuccess(boolean ok, Object object) {
				success[0] = ok;
			}
		}, false).execute("http://127.0.0.1:9/none");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return success[0] != null;
			}
		});
		assertFalse(success[0]);
		assertNull(NetWorkUtil.getInstance().post("http://127.0.0.1:9/none", new HashMap<String, String>()));
	}
}
