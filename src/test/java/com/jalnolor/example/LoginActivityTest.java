/*
 * Covers LoginActivity; each test starts from freshApp with its own ServerStandIn user. When
 * opened with the ABOUT extra, a login returns to AboutActivity and saves the server profile, and
 * a wrong password must close the progress dialog. When local rows are still unsent, a
 * sync-strategy dialog appears; its first button uploads them and finishes the screen.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.type;
import static testing.AppDriver.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginFromSettingsSavesTheProfileAndGoesBackToAbout() throws Exception {
		AppDriver.freshApp();
		ServerStandIn server = ServerStandIn.start();
		ServerStandIn.User fay = server.addUser("fay", "13800000004", Util.md5("pw"));
		fay.profile.put("period_len", 27);
		// The profile key is spelled last_mentrual_time, and its value must be stored unchanged as
		// a string.
		fay.profile.put("last_mentrual_time", "2026-12-02 00:00:00");

		// The ABOUT extra decides where a successful login goes next, here back to AboutActivity.
		Intent fromAbout = new Intent().putExtra("ABOUT", "about");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromAbout).setup().get();
		type(login, R.id.login_user_edit, "fay");
		type(login, R.id.login_passwd_edit, "pw");
		click(login, R.id.login_login_btn);

		assertEquals(AboutActivity.class.getName(), nextScreen(login));
		assertTrue(App.isLogin);
		assertTrue(server.tokens.containsKey(App.auth_token));
		// Profile values may arrive after the next screen has been started, so the test polls for
		// them.
		until(() -> login.getSharedPreferences("SignMsgDatabase", 0).getInt("period_len", 0) == 27);
		SharedPreferences profile = login.getSharedPreferences("SignMsgDatabase", 0);
		assertEquals("2026-12-02 00:00:00", profile.getString("last_mentrual_time", ""));
	}

	@Test
	public void aWrongPasswordClosesTheSpinner() throws Exception {
		AppDriver.freshApp();
		ServerStandIn server = ServerStandIn.start();
		server.addUser("gus", "13800000005", Util.md5("pw"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "gus");
		type(login, R.id.login_passwd_edit, "nope");
		click(login, R.id.login_login_btn);
		Dialog spinner = ShadowDialog.getLatestDialog();
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinner.isShowing());
	}

	@Test
	public void loginWithUnsyncedRecordsOffersTheSyncChoiceAndKeepsThem() throws Exception {
		AppDriver.freshApp();
		ServerStandIn server = ServerStandIn.start();
		ServerStandIn.User hal = server.addUser("hal", "13800000006", Util.md5("pw"));
		// isUpload 0 keeps the row pending, so the login finds unsynced data and has to ask what
		// to do with it.
		UserData pending = AppDriver.record(1, 0, 36.5f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "hal");
		type(login, R.id.login_passwd_edit, "pw");
		click(login, R.id.login_login_btn);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "选择同步策略".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		// The local row is still there while the dialog waits for a choice.
		assertEquals(1, SQLiteManager.getUserData().size());

		// bt1 is the option expected to upload; afterwards the server holds a record keyed d1 and
		// the login screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		until(() -> hal.records.containsKey("d1"));
		until(login::isFinishing);
	}
}
