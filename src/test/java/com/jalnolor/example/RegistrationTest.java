/*
 * Covers registration: quick sign-up from the first-run login and from the normal login, and full
 * sign-up that needs an SMS code. Each test starts from a fresh app and a new ServerStandIn.
 * Screens are built one at a time: nextScreen only checks which activity an action starts, and the
 * test builds that activity itself. Results are read from the server's users and tokens, App's
 * saved "auth_token" and the "Userbase" preferences.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.type;
import static testing.AppDriver.until;

import android.app.AlertDialog;
import android.widget.Button;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

/** Quick registration (first run and from login) and full registration with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private ServerStandIn server;

	@Before
	public void setUp() throws Exception {
		// Fresh app state keeps a saved token or local records from one test out of the next.
		AppDriver.freshApp();
		server = ServerStandIn.start();
	}

	@Test
	public void firstRunQuickRegistrationLeadsToTheFirstProfileForm() {
		FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		click(login, R.id.zhuce_btn2);
		assertEquals(FirstSignSimpleActivity.class.getName(), nextScreen(login));

		FirstSignSimpleActivity sign = Robolectric.buildActivity(FirstSignSimpleActivity.class).setup().get();
		type(sign, R.id.sign_user_edit, "13900000001");
		type(sign, R.id.sign_passwd_edit, "pw");
		click(sign, R.id.sign_sign_btn);
		assertEquals(FirstSignMsgActivity.class.getName(), nextScreen(sign));
		// The server stores the MD5 of the typed password under the phone number used as the
		// account name.
		assertEquals(Util.md5("pw"), server.find("13900000001").password);
		// The token App saved must be one the server issued.
		assertTrue(server.tokens.containsKey(App.getPreference("auth_token")));
		assertEquals("13900000001", sign.getSharedPreferences("Userbase", 0).getString("username", ""));
	}

	@Test
	public void quickRegistrationFromLoginLeadsToTheProfileFormAndATakenAddressShowsItsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.LoginButton2);
		assertEquals(SignSimpleActivity.class.getName(), nextScreen(login));

		SignSimpleActivity sign = Robolectric.buildActivity(SignSimpleActivity.class).setup().get();
		type(sign, R.id.sign_user_edit, "dora@mail.example");
		type(sign, R.id.sign_passwd_edit, "pw");
		click(sign, R.id.sign_sign_btn);
		assertEquals(SignMsgActivity.class.getName(), nextScreen(sign));
		assertNotNull(server.find("dora@mail.example"));

		// A second sign-up with the same address is refused with a toast, and the server still
		// holds one user.
		SignSimpleActivity again = Robolectric.buildActivity(SignSimpleActivity.class).setup().get();
		type(again, R.id.sign_user_edit, "dora@mail.example");
		type(again, R.id.sign_passwd_edit, "pw");
		click(again, R.id.sign_sign_btn);
		until(() -> "邮箱已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.users.size());
	}

	@Test
	public void quickRegistrationWithLocalRecordsAsksHowToSyncThem() {
		// One local record exists before sign-up, which makes the screen ask how to sync it.
		SQLiteManager.addToUserData(AppDriver.record(1, 0, 36.5f));
		SignSimpleActivity sign = Robolectric.buildActivity(SignSimpleActivity.class).setup().get();
		type(sign, R.id.sign_user_edit, "13900000003");
		type(sign, R.id.sign_passwd_edit, "pw");
		click(sign, R.id.sign_sign_btn);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "选择同步策略".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		// The record is still there because no sync choice has been made yet.
		assertEquals(1, SQLiteManager.getUserData().size());
	}

	@Test
	public void fullRegistrationGetsAnSmsCodeThenRegisters() {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		long now = android.os.SystemClock.uptimeMillis();
		// A touch-down at (5, 5) is handed straight to the activity's onTouchEvent before anything
		// is typed.
		sign.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		type(sign, R.id.sign_phone, "13900000002");
		click(sign, R.id.sign_sign_btn);
		// The button label changes once the server has sent a code, and the same button then
		// submits the registration.
		until(() -> "注册".equals(((Button) sign.findViewById(R.id.sign_sign_btn)).getText().toString()));

		type(sign, R.id.sign_user_edit, "erin");
		type(sign, R.id.sign_passwd_edit, "pw");
		type(sign, R.id.sign_passwd1_edit, "pw");
		type(sign, R.id.sign_email, "erin@mail.example");
		// Types the code the server issued to this phone.
		type(sign, R.id.sign_phone_number, server.lastCode("13900000002"));
		click(sign, R.id.sign_sign_btn);
		until(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new account is found by user name and must carry the phone number given in the first
		// step.
		ServerStandIn.User erin = server.find("erin");
		assertEquals("13900000002", erin.phone);
		assertTrue(server.tokens.containsKey(App.getPreference("auth_token")));
	}
}
