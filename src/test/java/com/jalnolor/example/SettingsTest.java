/*
 * Covers the settings tab: the popup menu's switch-user and change-password items, the rows that
 * open other screens, cloud sync, switches, screen-saver minutes, the reminder time and logout.
 * Each test starts from a fresh app and a new ServerStandIn with one user. loggedIn sets login
 * state both in memory and in saved preferences, then builds the tab. The menu and confirm helpers
 * idle the main looper so each test reads settled results.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.toggle;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.record;
import static testing.AppDriver.until;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.algorithm.AlgorithmSummary;
import com.jalnolor.algorithm.RecordStructure;
import com.jalnolor.algorithm.WeightFactor;
import com.jalnolor.sqhelp.ODSQLOperation;
import com.jalnolor.sqhelp.ODSQLitehelper;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

/** The settings tab (ThridActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ServerStandIn server;
	/**
	 * The account every test logs in as; its records map is keyed by record id.
	 */
	private ServerStandIn.User june;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		server = ServerStandIn.start();
		june = server.addUser("june", "13800000008", Util.md5("pw"));
	}

	/**
	 * Sets the login flag and token both on App and in saved preferences, registers the token with
	 * the server, and seeds the saved user name and password hash.
	 */
	private ThridActivity loggedIn() {
		App.isLogin = true;
		App.savePreference("islogin", true);
		App.auth_token = "t-june";
		App.savePreference("auth_token", "t-june");
		server.tokens.put("t-june", june);
		ThridActivity settings = Robolectric.buildActivity(ThridActivity.class).setup().get();
		settings.getSharedPreferences("Userbase", 0).edit().putString("username", "june").putString("pwd", Util.md5("pw")).commit();
		return settings;
	}


	/**
	 * Opens the popup menu and clicks the item at the given index, passing the adapter's view for
	 * that row as the clicked view; index 0 switches user and index 1 changes the password.
	 */
	private static void menu(ThridActivity settings, int item) {
		click(settings, R.id.btn_title_popmenu);
		PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Confirms the latest dialog through its tv_sure view, then lets posted work run.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchingUserUploadsPendingRecordsClearsLocalDataAndOpensTheLogin() {
		// record(2, ...) gives a row with uuid "d2"; marking it not uploaded makes the switch
		// upload it first.
		UserData pending = record(2, 0, 36.6f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		ThridActivity settings = loggedIn();
		menu(settings, 0);
		confirm();
		assertEquals(LoginActivity.class.getName(), nextScreen(settings));
		// The pending temperature reached the server under the id "d2".
		assertEquals(36.6f, june.records.get("d2").getFloatValue("temperature"), 0.001);
		// Only after a successful upload are the local rows and the saved user name cleared.
		until(() -> SQLiteManager.getUserData().isEmpty());
		assertEquals("", settings.getSharedPreferences("Userbase", 0).getString("username", ""));
	}

	@Test
	public void switchingUserKeepsPendingRecordsAndTheLoginWhenTheUploadFails() {
		UserData pending = record(2, 0, 36.6f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		ThridActivity settings = loggedIn();
		// With the server down, the switch keeps the user logged in, keeps the pending row and
		// opens nothing.
		server.down = true;
		menu(settings, 0);
		confirm();
		until(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals("june", settings.getSharedPreferences("Userbase", 0).getString("username", ""));
		assertEquals(1, SQLiteManager.getUserDataByNotUpload().size());
		assertTrue(june.records.isEmpty());
	}

	@Test
	public void theMenuAndRowsOpenTheirScreens() {
		ThridActivity settings = loggedIn();
		// Menu item 1 and three rows each open their own screen; nextScreen reads each started
		// activity in turn.
		menu(settings, 1);
		assertEquals(ChangePWDActivity.class.getName(), nextScreen(settings));
		click(settings, R.id.userMsg);
		assertEquals(SignMsgActivity.class.getName(), nextScreen(settings));
		click(settings, R.id.get_qrcode);
		assertEquals(OADActivity.class.getName(), nextScreen(settings));
		click(settings, R.id.nft1);
		assertEquals(AboutActivity.class.getName(), nextScreen(settings));
	}

	@Test
	public void cloudSyncUploadsPendingRecordsThenReplacesLocalRecordsByTheServers() {
		// Sync starts off so the toggle below turns it on.
		App.savePreference("TONGBUYUNDUAN", false);
		UserData pending = record(3, 0, 36.4f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		// Not marked pending, so it is not uploaded and must be gone once the server's records
		// replace the local ones.
		UserData stale = record(6, 0, 36.1f);
		SQLiteManager.addToUserData(stale);
		JSONObject onServer = new JSONObject();
		onServer.put("id", "server-day");
		// The server-side record uses the unpadded date form.
		onServer.put("date", "2026-1-5 7:0:0");
		onServer.put("temperature", 36.8f);
		june.records.put("server-day", onServer);
		ThridActivity settings = loggedIn();

		toggle(settings.findViewById(R.id.tongbuyunduan));
		assertTrue(App.getPreferenceBoolean("TONGBUYUNDUAN"));
		// Turning sync on sets autoAsync on the server and uploads the pending "d3".
		until(() -> june.autoAsync == 1 && june.records.containsKey("d3"));
		// the app stores the downloaded records one at a time on a worker thread
		until(() -> {
			ArrayList<String> ids = new ArrayList<String>();
			for (UserData ud : SQLiteManager.getUserData()) {
				ids.add(ud.uuid);
			}
			return ids.contains("server-day") && ids.contains("d3") && !ids.contains("d6");
		});
	}

	@Test
	public void aFailedCloudSyncSaysSoAndKeepsTheLocalRecords() {
		App.savePreference("TONGBUYUNDUAN", false);
		UserData pending = record(3, 0, 36.4f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		ThridActivity settings = loggedIn();
		server.down = true;
		// A failed sync reports it and leaves the pending row not uploaded.
		toggle(settings.findViewById(R.id.tongbuyunduan));
		until(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, SQLiteManager.getUserDataByNotUpload().size());
	}

	@Test
	public void switchesAndScreenSaverMinutesAreSaved() {
		ThridActivity settings = loggedIn();
		// Both switches start on (default true in the checks), so one toggle stores false; the
		// sound switch also updates App.isTishiyin.
		toggle(settings.findViewById(R.id.switchbutton1));
		assertFalse(App.getPreferenceBoolean("ZIDONGCELIANG", true));
		toggle(settings.findViewById(R.id.sb_tishiyin));
		assertFalse(App.getPreferenceBoolean("isTishiyin", true));
		assertFalse(App.isTishiyin);
		// Lays out the tab and records the left edge of each of the four minute rows.
		AppDriver.render(settings);
		int[] row = { R.id.nomin, R.id.onemin, R.id.twomin, R.id.fivemin };
		int[] left = new int[row.length];
		for (int i = 0; i < row.length; i++) {
			left[i] = settings.findViewById(row[i]).getLeft();
		}
		click(settings, R.id.twomin);
		assertEquals(2, App.getPreferenceInt(App.PINGBAO));
		AppDriver.render(settings);
		// After choosing two minutes the marker sits under the third row, index 2.
		assertEquals(left[2], settings.findViewById(R.id.img).getLeft());
		click(settings, R.id.fivemin);
		assertEquals(5, App.getPreferenceInt(App.PINGBAO));
		AppDriver.render(settings);
		// Choosing five minutes must not shift any row, and the last row still fits inside
		// homeview.
		for (int i = 0; i < row.length; i++) {
			assertEquals(left[i], settings.findViewById(row[i]).getLeft());
		}
		assertTrue(settings.findViewById(R.id.fivemin).getRight() <= settings.findViewById(R.id.homeview).getWidth());
		click(settings, R.id.nomin);
		// Choosing none stores 0 minutes.
		assertEquals(0, App.getPreferenceInt(App.PINGBAO));
	}

	/**
	 * Reads the trigger time of the next alarm scheduled with AlarmManager as a Calendar.
	 */
	private static Calendar nextAlarm(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
		return next;
	}

	/**
	 * Opens the time picker from the reminder label, sets hour and minute, and confirms.
	 */
	private static void pickTime(ThridActivity settings, Calendar time) {
		click(settings, R.id.ThridTextview1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theReminderTimeGivesTheNextAlarmTodayOrTomorrow() {
		ThridActivity settings = loggedIn();
		// Ten minutes ahead; if that crosses midnight, it moves to ten minutes before now instead,
		// so the alarm falls on the next day.
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MINUTE, 10);
		if (later.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
			later.add(Calendar.MINUTE, -20);
		}
		pickTime(settings, later);
		Calendar next = nextAlarm(settings);
		// Whether the picked time is still ahead when checked decides today (+0) or tomorrow (+1).
		boolean ahead = later.after(Calendar.getInstance());
		assertEquals(later.get(Calendar.DAY_OF_YEAR) + (ahead ? 0 : 1), next.get(Calendar.DAY_OF_YEAR));
		assertEquals(later.get(Calendar.MINUTE), next.get(Calendar.MINUTE));
		// The label shows hour and zero-padded minute, for example 7:05.
		assertEquals(String.format("%d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)),
				((TextView) settings.findViewById(R.id.ThridTextview1)).getText().toString());
		// The hour is saved under "naozhong1".
		assertEquals(later.get(Calendar.HOUR_OF_DAY), App.getPreferenceInt("naozhong1"));

		// Ten minutes ago means tomorrow's alarm, unless that time fell on yesterday (just after
		// midnight), in which case today is expected.
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MINUTE, -10);
		pickTime(settings, earlier);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(earlier.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
				? tomorrow.get(Calendar.DAY_OF_YEAR) : Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
				nextAlarm(settings).get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void logoutEndsTheSessionAndClearsTheForecastState() {
		// Two records, day 12 with type 1 and day 8 with type 2, are run through AlgorithmSummary
		// to create the forecast state that logout must clear.
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(12, 1, 0));
		records.add(record(8, 2, 0));
		ThridActivity settings = loggedIn();
		AlgorithmSummary.getAllUserData(records, new RecordStructure(), new RecordStructure(), new RecordStructure(), 5, 28,
				new WeightFactor(), settings);
		// Logout relabels the button, clears the login flag, drops the token on the server, and
		// empties "RSFinal_SAVE" and the OD table.
		click(settings, R.id.ThridButton1);
		until(() -> "登录".equals(((TextView) settings.findViewById(R.id.ThridButton1)).getText().toString()));
		assertFalse(App.isLogin);
		assertFalse(server.tokens.containsKey("t-june"));
		assertTrue(settings.getSharedPreferences("RSFinal_SAVE", 0).getAll().isEmpty());
		assertTrue(new ODSQLOperation(new ODSQLitehelper(settings).getWritableDatabase()).getAllOD().isEmpty());

		// Once logged out, the same button opens the login screen.
		click(settings, R.id.ThridButton1);
		assertEquals(LoginActivity.class.getName(), nextScreen(settings));
	}
}
