/*
 * Fills the profile form on both its settings and first-run screens through AppDriver pickers,
 * then checks three sinks: the "SignMsgDatabase" preferences, the profile and records sent to
 * ServerStandIn, and the local SQLite user data. setUp logs a user in and stores one earlier
 * record, so each save must add a second row without touching the first. fill and
 * assertSavedAndUploaded are shared by the success tests; the failure tests cover a server that is
 * down and a last period date in the future.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.pickDate;
import static testing.AppDriver.pickItem;
import static testing.AppDriver.pickNumber;
import static testing.AppDriver.until;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

/** The profile form from settings (SignMsgActivity) and on the first run (FirstSignMsgActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormTest {

	private ServerStandIn server;
	private ServerStandIn.User user;

	@Before
	public void setUp() throws Exception {
		// Resets app state before the server and database are touched.
		AppDriver.freshApp();
		server = ServerStandIn.start();
		user = server.addUser("bob", "13800000002", Util.md5("pw"));
		App.auth_token = "t-bob";
		server.tokens.put(App.auth_token, user);
		App.isLogin = true;
		// A record already present before saving, used to show that saving adds a row and leaves
		// this one untouched.
		UserData earlier = new UserData();
		earlier.uuid = "earlier";
		earlier.year = 2026;
		earlier.month = 12;
		earlier.day = 1;
		earlier.temperature = 36.52f;
		earlier.memo = "headache";
		SQLiteManager.addToUserData(earlier);
	}

	/**
	 * Opens each picker in turn and picks a value; pickItem(1) chooses the second style, which is
	 * saved as menstrual_type 1.
	 */
	private void fill(Activity form) {
		click(form, R.id.age);
		pickNumber("31");
		click(form, R.id.cycle);
		pickNumber("30");
		click(form, R.id.yuejing);
		pickNumber("6");
		click(form, R.id.style);
		pickItem(1);
		click(form, R.id.date);
		pickDate(2026, 12, 3);
	}

	/**
	 * Local preferences keep the date zero-padded ("2026-12-03 00:00:00"), while the uploaded
	 * record carries the unpadded form ("2026-12-3 0:0:0") of the same day.
	 */
	private void assertSavedAndUploaded(Activity form) {
		SharedPreferences saved = form.getSharedPreferences("SignMsgDatabase", 0);
		assertEquals(31, saved.getInt("age", 0));
		assertEquals(30, saved.getInt("period_len", 0));
		assertEquals(6, saved.getInt("menstrual_len", 0));
		assertEquals(1, saved.getInt("menstrual_type", 0));
		assertEquals("2026-12-03 00:00:00", saved.getString("last_mentrual_time", ""));
		// The server must hold exactly five profile fields and one record before the values are
		// read.
		until(() -> user.profile.size() == 5 && user.records.size() == 1);
		assertEquals(30, user.profile.getIntValue("period_len"));
		JSONObject record = user.records.values().iterator().next();
		assertEquals(1, record.getIntValue("periodType"));
		assertEquals("2026-12-3 0:0:0", record.getString("date"));
		// Two local rows are expected: the earlier one with its memo and temperature intact, and
		// the new period start, marked uploaded, on day 3.
		until(() -> SQLiteManager.getUserData().size() == 2);
		for (UserData stored : SQLiteManager.getUserData()) {
			if (stored.uuid.equals("earlier")) {
				assertEquals("headache", stored.memo);
				assertEquals(36.52f, stored.temperature, 0.001);
			} else {
				assertEquals(1, stored.isUpload);
				assertEquals(3, stored.day);
			}
		}
	}

	@Test
	public void settingsFormSavesSendsAndUploadsThePeriodStart() {
		SignMsgActivity form = Robolectric.buildActivity(SignMsgActivity.class).setup().get();
		fill(form);
		assertEquals("31", ((TextView) form.findViewById(R.id.tv_age)).getText().toString());
		assertEquals("不规则", ((TextView) form.findViewById(R.id.tv_style)).getText().toString());
		click(form, R.id.save);
		assertSavedAndUploaded(form);
		until(() -> form.isFinishing());
	}

	@Test
	public void aFailedProfilePostSaysSoAndStillStoresThePeriodStart() {
		SignMsgActivity form = Robolectric.buildActivity(SignMsgActivity.class).setup().get();
		fill(form);
		// The server goes down after filling but before saving, so only the post fails.
		server.down = true;
		click(form, R.id.save);
		until(() -> "录入失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The period start is still stored locally, left among the rows not yet uploaded.
		until(() -> SQLiteManager.getUserDataByNotUpload().stream().anyMatch(stored -> stored.day == 3 && stored.periodType == 1));
	}

	@Test
	public void firstRunFormSavesUploadsAndOpensTheMainTabs() {
		FirstSignMsgActivity form = Robolectric.buildActivity(FirstSignMsgActivity.class).setup().get();
		fill(form);
		click(form, R.id.save);
		// The first-run form goes on to MainActivity rather than only finishing.
		assertEquals(MainActivity.class.getName(), nextScreen(form));
		assertSavedAndUploaded(form);
	}

	@Test
	public void aFutureLastPeriodIsRefused() {
		SignMsgActivity form = Robolectric.buildActivity(SignMsgActivity.class).setup().get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		click(form, R.id.date);
		// Calendar.MONTH is zero-based while pickDate takes a 1-based month, as fill's 12 for
		// December shows, hence the + 1.
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals("不能添加将来时间", ShadowToast.getTextOfLatestToast());
		// The refused date leaves the date field empty.
		assertEquals("", ((TextView) form.findViewById(R.id.tv_date)).getText().toString());
		click(form, R.id.save);
		// With nothing filled, saving stops at the first check (age), so no profile field reaches
		// the server.
		assertEquals("请输入年龄!", ShadowToast.getTextOfLatestToast());
		assertNull(user.profile.get("age"));
	}
}
