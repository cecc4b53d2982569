/*
 * Drives the forgotten-password and change-password screens under Robolectric against a
 * ServerStandIn started fresh for each test, holding one user whose stored password is the MD5 of
 * "old". Each test types into views and clicks through AppDriver, then polls with until for the
 * asynchronous server reply. It checks the outcome in two places: the server-side user record and
 * the "Userbase" shared preferences. The two-step reset hands over to its second screen only
 * through an Intent that the test builds itself.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.type;
import static testing.AppDriver.until;

import android.content.Intent;
import android.widget.Button;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** Resetting a forgotten password (CzActivity, CzStep1/2Activity) and changing it (ChangePWDActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Started anew in setUp, so codes, SMS and mail lists never carry over between tests.
	 */
	private ServerStandIn server;
	/**
	 * The one account every test acts on; its password field is compared with MD5 strings.
	 */
	private ServerStandIn.User carol;

	@Before
	public void setUp() throws Exception {
		server = ServerStandIn.start();
		// Passwords are kept as Util.md5 of the plain text, so every later check compares against
		// Util.md5 of the expected plain text, never the plain text itself.
		carol = server.addUser("carol", "13800000003", Util.md5("old"));
		carol.email = "carol@mail.example";
	}

	@Test
	public void resetBySmsCodeThenNewPassword() {
		CzStep1Activity step1 = Robolectric.buildActivity(CzStep1Activity.class).setup().get();
		type(step1, R.id.sign_phone, "13800000003");
		click(step1, R.id.sign_sign_btn);
		// First wait until the server has issued a code, then until the button label changes,
		// which marks the screen's second stage; typing the code before that would go to the first
		// stage.
		until(() -> server.lastCode("13800000003") != null);
		until(() -> "重置密码".equals(((Button) step1.findViewById(R.id.sign_sign_btn)).getText().toString()));

		// Chooses a code sure to be wrong: if the issued code is "000000" the test types "111111",
		// otherwise it types "000000".
		type(step1, R.id.sign_phone_number, "000000".equals(server.lastCode("13800000003")) ? "111111" : "000000");
		click(step1, R.id.sign_sign_btn);
		until(() -> "验证码错误。".equals(ShadowToast.getTextOfLatestToast()));

		type(step1, R.id.sign_phone_number, server.lastCode("13800000003"));
		click(step1, R.id.sign_sign_btn);
		// nextScreen yields only a class name, so the phone number that step two is started with
		// has to be supplied here by hand.
		Intent next = new Intent().putExtra("phonenumber", "13800000003");
		assertEquals(CzStep2Activity.class.getName(), nextScreen(step1));

		CzStep2Activity step2 = Robolectric.buildActivity(CzStep2Activity.class, next).setup().get();
		type(step2, R.id.newpwd, "fresh");
		type(step2, R.id.renewpwd, "fresh");
		click(step2, R.id.ok);
		// The new password must land both on the server and, as MD5, under "pwd" in the local
		// preferences.
		until(() -> carol.password.equals(Util.md5("fresh")));
		until(() -> Util.md5("fresh").equals(step2.getSharedPreferences("Userbase", 0).getString("pwd", "")));
	}

	@Test
	public void anExpiredCodeLetsTheUserAskForANewOne() {
		// A negative lifetime makes every issued code count as expired by the time it is checked.
		server.codeLifetimeMillis = -1;
		CzStep1Activity step1 = Robolectric.buildActivity(CzStep1Activity.class).setup().get();
		type(step1, R.id.sign_phone, "13800000003");
		click(step1, R.id.sign_sign_btn);
		until(() -> server.lastCode("13800000003") != null);
		type(step1, R.id.sign_phone_number, server.lastCode("13800000003"));
		until(() -> "重置密码".equals(((Button) step1.findViewById(R.id.sign_sign_btn)).getText().toString()));
		// Submitting the expired code turns the button label into a "continue" prompt instead of
		// moving on.
		click(step1, R.id.sign_sign_btn);
		until(() -> "请继续".equals(((Button) step1.findViewById(R.id.sign_sign_btn)).getText().toString()));

		click(step1, R.id.sign_sign_btn);
		// Clicking the prompt requests a fresh code, so the SMS list reaches two entries.
		until(() -> server.sms.size() == 2);
	}

	@Test
	public void resetByMailSendsTheMail() {
		// The address is changed before the screen opens, and the same address is typed in place
		// of a phone number, which sends a mail instead of an SMS.
		carol.email = "carol.li@mail.example.cn";
		CzStep1Activity step1 = Robolectric.buildActivity(CzStep1Activity.class).setup().get();
		type(step1, R.id.sign_phone, "carol.li@mail.example.cn");
		click(step1, R.id.sign_sign_btn);
		until(() -> server.mails.size() == 1);
		// Each mail entry is an array whose element 0 is the recipient.
		assertEquals("carol.li@mail.example.cn", server.mails.get(0)[0]);
	}

	@Test
	public void firstLoginResetTextsANewPassword() {
		CzActivity reset = Robolectric.buildActivity(CzActivity.class).setup().get();
		type(reset, R.id.sign_phone, "13800000003");
		click(reset, R.id.sign_sign_btn);
		until(() -> "重置".equals(((Button) reset.findViewById(R.id.sign_sign_btn)).getText().toString()));
		type(reset, R.id.sign_phone_number, server.lastCode("13800000003"));
		click(reset, R.id.sign_sign_btn);
		until(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Takes the body (element 1) of the last SMS and strips every non-digit; for example a
		// body containing "123456" among other text yields "123456", whose MD5 must now be the
		// stored password.
		String texted = server.sms.get(server.sms.size() - 1)[1].replaceAll("\\D", "");
		assertEquals(Util.md5(texted), carol.password);
		assertTrue(reset.isFinishing());
	}

	@Test
	public void changePasswordChecksTheOldOneThenSendsAndSavesTheNew() {
		// Logs in by putting a token on App and registering it on the server for this user.
		App.auth_token = "t-carol";
		server.tokens.put(App.auth_token, carol);
		ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class).setup().get();
		// Seeds the saved user name and old password hash after the activity is built, before any
		// click.
		change.getSharedPreferences("Userbase", 0).edit().putString("username", "carol").putString("pwd", Util.md5("old")).commit();

		type(change, R.id.old_pwd, "nope");
		type(change, R.id.new_pwd, "new");
		type(change, R.id.renew_pwd, "new");
		click(change, R.id.change_btn);
		// No until here: the wrong old password is rejected at once on the device, and the next
		// line shows no request changed the server.
		assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals(Util.md5("old"), carol.password);

		type(change, R.id.old_pwd, "old");
		click(change, R.id.change_btn);
		// The right old password sends the change; the success toast arrives asynchronously.
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Util.md5("new"), carol.password);
		assertEquals(Util.md5("new"), change.getSharedPreferences("Userbase", 0).getString("pwd", ""));
	}

	@Test
	public void aRejectedChangeKeepsTheStoredPassword() {
		// This token is never registered on the server, so the change request is refused.
		App.auth_token = "t-expired";
		ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class).setup().get();
		change.getSharedPreferences("Userbase", 0).edit().putString("username", "carol").putString("pwd", Util.md5("old")).commit();
		type(change, R.id.old_pwd, "old");
		type(change, R.id.new_pwd, "new");
		type(change, R.id.renew_pwd, "new");
		click(change, R.id.change_btn);
		until(() -> "再次点击保存数据".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal both the local hash and the server's copy still hold the old password.
		assertEquals(Util.md5("old"), change.getSharedPreferences("Userbase", 0).getString("pwd", ""));
		assertEquals(Util.md5("old"), carol.password);
	}
}
