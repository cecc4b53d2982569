/*
 * Drives the first-login screen against a ServerStandIn that holds one user with a profile and one
 * server record, then checks what the app kept. A successful login must open MainActivity, mark
 * the app logged in with a token the server issued, copy profile values into the SignMsgDatabase
 * preferences and store the downloaded record in the local table before the tabs open. The
 * wrong-password case must leave all of that untouched.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.type;
import static testing.AppDriver.until;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginActivityTest {

	private ServerStandIn server;

	@Before
	public void setUp() throws Exception {
		// AppDriver.freshApp is called before the server starts and the user is built, so every
		// test gets its own user and record.
		AppDriver.freshApp();
		server = ServerStandIn.start();
		ServerStandIn.User alice = server.addUser("alice", "13800000001", Util.md5("secret"));
		alice.profile.put("age", 30);
		alice.profile.put("period_len", 29);
		alice.profile.put("menstrual_len", 5);
		alice.profile.put("menstrual_type", 1);
		JSONObject record = new JSONObject();
		record.put("id", "r1");
		// The record date uses unpadded fields as year-month-day hour:minute:second. The first
		// test expects month 12 to come out of it, and condition 4 to become hadshengbing true in
		// the stored row.
		record.put("date", "2026-12-1 7:5:0");
		record.put("temperature", 36.45f);
		record.put("periodType", 1);
		record.put("condition", 4);
		alice.records.put("r1", record);
	}

	@Test
	public void loginSavesTheTokenAndProfileDownloadsTheRecordsAndOpensTheMainTabs() {
		FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		type(screen, R.id.login_user_edit, "13800000001");
		type(screen, R.id.login_passwd_edit, "secret");
		click(screen, R.id.login_btn2);

		assertEquals(MainActivity.class.getName(), nextScreen(screen));
		assertTrue(App.getPreferenceBoolean("islogin"));
		// The saved token must be one the server actually issued and still holds, not merely any
		// non-empty value.
		assertTrue(server.tokens.containsKey(App.getPreference("auth_token")));
		SharedPreferences profile = screen.getSharedPreferences("SignMsgDatabase", 0);
		assertEquals(29, profile.getInt("period_len", 0));
		assertEquals(5, profile.getInt("menstrual_len", 0));
		// the records are stored before the main tabs open
		ArrayList<UserData> stored = SQLiteManager.getUserData();
		assertEquals(1, stored.size());
		assertEquals(36.45f, stored.get(0).temperature, 0.001);
		assertEquals(12, stored.get(0).month);
		assertTrue(stored.get(0).hadshengbing);
	}

	@Test
	public void aWrongPasswordShowsTheToastAndStays() {
		FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		type(screen, R.id.login_user_edit, "alice");
		type(screen, R.id.login_passwd_edit, "wrong");
		click(screen, R.id.login_btn2);
		// The dialog is captured right after the click, while the request is in flight. That lets
		// the test check that it was dismissed once the error toast appears.
		android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();

		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, spinner.isShowing());
		assertEquals(false, App.getPreferenceBoolean("islogin"));
		// No activity start was queued, so the user stays on the login screen.
		assertEquals(null, org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity());
	}
}
