/*
 * Exercises phone-code login. open() resets the static loading dialog and the stored code, then
 * builds LoginActivity and discards anything started on launch. Requesting a code stores it in
 * preferences under phoneCode, and code() reads it back so it can be typed. Login then routes a
 * registered supplier to the trip screen and anyone else to registration. The last test drives
 * CommonHttp directly to show that a refused connection and a failed answer both reach the result
 * as a network-error toast.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.http.CommonHttp;
import com.dalronix.manager.UserSPManager;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {
	private LoginActivity login;

	@Before
	public void open() {
		// The dialog field is static and outlives each activity, so it is cleared before every
		// test. loginRoutesAndWrongCode relies on it staying null after a rejected code.
		LoginActivity.loadingProgressDialog = null;
		UserSPManager.saveVlaueByKey("phoneCode", "");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Takes any Intent started during launch off the queue so next() sees only the login
		// result.
		shadowOf(login).getNextStartedActivity();
	}

	private TextView view(int id) {
		return (TextView) login.findViewById(id);
	}

	private void type(int id, String text) {
		view(id).setText(text);
	}

	private String code() {
		return UserSPManager.getVlaueByKey("phoneCode");
	}

	/**
	 * Peeks until a start appears without consuming it, then takes it and checks the target class.
	 */
	private Intent next(Class<?> screen) {
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private void getCode(String phone) {
		type(R.id.userPhone, phone);
		view(R.id.getCode).performClick();
	}

	/**
	 * Advances the main looper clock so the countdown's delayed steps run without real waiting.
	 */
	private void idleSeconds(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	@Test
	public void codeIsAskedAndButtonCountsDown() {
		// Ten digits fail the phone check, and the button keeps its initial label.
		getCode("1390000030");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("点击获取", view(R.id.getCode).getText().toString());

		getCode("13900000301");
		// Eleven digits start the 60-second countdown at once, while the six-digit code arrives
		// asynchronously.
		assertEquals("60s", view(R.id.getCode).getText().toString());
		waitFor(() -> !code().isEmpty());
		assertTrue(code().matches("\\d{6}"));
		idleSeconds(1);
		// A click during the countdown does not restart it: after one second the label reads 59s.
		view(R.id.getCode).performClick();
		assertEquals("59s", view(R.id.getCode).getText().toString());
		// After the full minute the button offers a retry, and clicking it starts again at 60s.
		idleSeconds(60);
		assertEquals("重新获取", view(R.id.getCode).getText().toString());
		view(R.id.getCode).performClick();
		assertEquals("60s", view(R.id.getCode).getText().toString());
	}

	@Test
	public void rightCodeLogsRegisteredSupplierIn() {
		String[] keys = { Parameters.WX_UNIOND, Parameters.WX_OPNEID, Parameters.USER_ID, Parameters.SUPPLIERCODE,
				Parameters.STATUS, Parameters.SUPPLIER_NAME, Parameters.COMPANY_NAME, Parameters.REALNAME };
		// Every field's value is its key plus 302, so a stored value shows which key it came from.
		JsonObject supplier = new JsonObject();
		for (String key : keys) {
			supplier.addProperty(key, key + "302");
		}
		supplier.addProperty("phone", "13900000302");
		supplier.addProperty("businessLicenseImg", "licence.jpg");
		server.suppliers().put("13900000302", supplier);

		getCode("13900000302");
		waitFor(() -> !code().isEmpty());
		type(R.id.phoneCode, code());
		view(R.id.loginOrRegist).performClick();
		next(OrderInputActivity.class);
		for (String key : keys) {
			assertEquals(key + "302", UserSPManager.getVlaueByKey(key));
		}
		assertEquals("13900000302", UserSPManager.getVlaueByKey(Parameters.PHONE));
		assertTrue(login.isFinishing());

		// A second login screen, with the earlier code still in preferences. Because the dialog
		// field is static, the test checks that the dialog now belongs to this new activity and
		// not the finished one.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).getNextStartedActivity();
		type(R.id.userPhone, "13900000302");
		type(R.id.phoneCode, code());
		view(R.id.loginOrRegist).performClick();
		assertSame(login, ((ContextWrapper) LoginActivity.loadingProgressDialog.getContext()).getBaseContext());
		next(OrderInputActivity.class);
	}

	@Test
	public void loginRoutesAndWrongCode() {
		JsonObject noWx = new JsonObject();
		noWx.addProperty("phone", "13900000303");
		noWx.addProperty("businessLicenseImg", "licence.jpg");
		server.suppliers().put("13900000303", noWx);
		// Seeds a known code so a wrong one can be typed. The mismatch is caught before any
		// request, so no loading dialog is created.
		UserSPManager.saveVlaueByKey("phoneCode", "123456");

		type(R.id.userPhone, "13900000303");
		type(R.id.phoneCode, "654321");
		view(R.id.loginOrRegist).performClick();
		assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
		assertNull(LoginActivity.loadingProgressDialog);

		type(R.id.phoneCode, "123456");
		// A supplier without WeChat ids is sent to registration in REGIST_NOY_WX mode.
		view(R.id.loginOrRegist).performClick();
		assertEquals(Parameters.REGIST_NOY_WX,
				next(RegistActivity.class).getStringExtra(Parameters.LOGIN_METHOD));

		// An unknown phone with the same valid code is sent to registration in NO_REGIST_PHONE
		// mode.
		type(R.id.userPhone, "13900000304");
		view(R.id.loginOrRegist).performClick();
		assertEquals(Parameters.NO_REGIST_PHONE,
				next(RegistActivity.class).getStringExtra(Parameters.LOGIN_METHOD));

		// With an empty code, the click ends with the loading dialog not showing.
		type(R.id.userPhone, "13000000000");
		type(R.id.phoneCode, "");
		view(R.id.loginOrRegist).performClick();
		assertFalse(LoginActivity.loadingProgressDialog.isShowing());
	}

	@Test
	public void noAnswerOrFlagZeroReachesResultAsFailure() throws Exception {
		int port;
		// Binds a free port and closes it again, leaving a port with nothing listening so the post
		// is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		new CommonHttp(login).postAsync("http://localhost:" + port + "/", new HashMap<>(), "phoneCodeResult");
		waitFor(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// An empty request to the code endpoint fails. It reaches the result as the same toast and
		// stores no code.
		new CommonHttp(login).postAsync(Constant.GET_PHONE_CODE, new HashMap<>(), "phoneCodeResult");
		waitFor(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", code());
	}
}
