/*
 * Exercises the home tab, FirstActivity, for a user already logged in through saved preferences
 * and a token the ServerStandIn knows, with AudioStandIn and ThermometerStandIn installed. Tests
 * seed local rows and phase preferences, build the activity, then poll with until while background
 * work updates views, renews the token, uploads pending rows and handles readings sent online,
 * offline or handed back from another screen. The shared today calendar anchors every date, so all
 * days are relative to the real current date.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.until;

import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AudioStandIn;
import standin.ServerStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** The home tab (FirstActivity) and its automatic measuring with the stand-in thermometer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private ServerStandIn server;
	/**
	 * Set in setUp; tests read its records map to see what reached the server.
	 */
	private ServerStandIn.User gina;
	private ThermometerStandIn thermometer;
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		Application app = RuntimeEnvironment.getApplication();
		server = ServerStandIn.start();
		AudioStandIn.install();
		thermometer = ThermometerStandIn.install(app);
		gina = server.addUser("gina", "13800000005", Util.md5("pw"));
		// The credentials go into Userbase so the app can renew the login. The token is set both
		// in preferences and in App's static fields, and registered with the server so requests
		// made with it are accepted.
		app.getSharedPreferences("Userbase", 0).edit().putString("username", "gina").putString("pwd", Util.md5("pw")).commit();
		App.savePreference("islogin", true);
		App.savePreference("auth_token", "t-gina");
		App.isLogin = true;
		App.auth_token = "t-gina";
		server.tokens.put("t-gina", gina);
	}

	/**
	 * Inserts one local row for the given day and returns it. The uuid joins day-of-year and year,
	 * so the 1st of February, day 32, gives "rec-32-" plus the year. Calendar months start at 0,
	 * hence the +1. isUpload 0 marks a row still to be sent and 1 one already sent.
	 */
	private UserData record(Calendar day, float temperature, int isUpload) {
		UserData ud = new UserData();
		ud.uuid = "rec-" + day.get(Calendar.DAY_OF_YEAR) + "-" + day.get(Calendar.YEAR);
		ud.year = day.get(Calendar.YEAR);
		ud.month = day.get(Calendar.MONTH) + 1;
		ud.day = day.get(Calendar.DAY_OF_MONTH);
		ud.temperature = temperature;
		ud.isUpload = isUpload;
		SQLiteManager.addToUserData(ud);
		return ud;
	}

	/**
	 * Writes six preferences, the start and end year, month and day under the name plus a suffix,
	 * with the end lying the given number of days after the start. For example, a start on the
	 * 12th of December with 5 days gives an end on the 17th, and both months are stored as 12.
	 */
	private static void savePhase(String name, Calendar start, int days) {
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DATE, days);
		App.savePreference(name + "_year_start", start.get(Calendar.YEAR));
		App.savePreference(name + "_month_start", start.get(Calendar.MONTH) + 1);
		App.savePreference(name + "_day_start", start.get(Calendar.DAY_OF_MONTH));
		App.savePreference(name + "_year_end", end.get(Calendar.YEAR));
		App.savePreference(name + "_month_end", end.get(Calendar.MONTH) + 1);
		App.savePreference(name + "_day_end", end.get(Calendar.DAY_OF_MONTH));
	}

	private static String text(FirstActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsThePhaseForecastsAndLastReadingRenewsTheLoginAndResendsPendingRecords() {
		// Today's row is pending and yesterday's is already sent, so only today's should end up on
		// the server.
		record(today, 36.5f, 0);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DATE, -1);
		record(yesterday, 36.3f, 1);
		Calendar fertileStart = (Calendar) today.clone();
		fertileStart.add(Calendar.DATE, -2);
		// The window starts two days ago and ends three days ahead, so today lies inside it, which
		// is what the phase label check relies on.
		savePhase("yucepailuan", fertileStart, 5);
		App.savePreference("yucepailuan", "12/10");
		App.savePreference("yucejingqi", "12/24");

		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		until(() -> text(home, R.id.EasyGetTextView).equals("排卵期"));
		// PushtextView is expected to show 12/14 rather than the stored 12/10, so that text is
		// derived rather than copied from the preference.
		assertEquals("12/14", text(home, R.id.PushtextView));
		assertEquals("12/24", text(home, R.id.JingQiTextView));
		until(() -> text(home, R.id.thermometer_text).equals("36.50℃"));
		assertEquals("孕成率: 15.0%", text(home, R.id.tv));
		until(() -> text(home, R.id.lastResultTextView).equals("36.30℃"));
		assertEquals("上次测量 " + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.DAY_OF_MONTH), text(home, R.id.textView1));

		// The token must change from the seeded one to a new token the server holds, and the new
		// one must be saved in preferences as well.
		until(() -> !App.auth_token.equals("t-gina") && server.tokens.containsKey(App.auth_token));
		assertEquals(App.auth_token, App.getPreference("auth_token"));
		// Only the pending row should be uploaded, and isSync coming back empty means no unsynced
		// rows remain.
		until(() -> gina.records.size() == 1 && SQLiteManager.isSync().isEmpty());
		assertEquals(36.5f, gina.records.values().iterator().next().getFloatValue("temperature"), 0.001);
	}

	@Test
	public void anOnlineReadingIsShownStoredAndUploaded() {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Each thermometer test waits for the token renewal first, so later uploads go out with
		// the renewed token.
		until(() -> !App.auth_token.equals("t-gina"));
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
		until(() -> thermometer.measure(36.48, today, ThermometerStandIn.ONLINE));
		until(() -> text(home, R.id.thermometer_text).equals("36.48℃"));
		until(() -> gina.records.values().stream().anyMatch(r -> r.getFloatValue("temperature") == 36.48f));
		UserData day = new UserData();
		day.year = today.get(Calendar.YEAR);
		day.month = today.get(Calendar.MONTH) + 1;
		day.day = today.get(Calendar.DAY_OF_MONTH);
		until(() -> SQLiteManager.isHaveData(day) != null && SQLiteManager.isHaveData(day).isUpload == 1);
		assertEquals(36.48f, SQLiteManager.isHaveData(day).temperature, 0.001);
	}

	@Test
	public void offlineReadingsAreStoredOnceEachAndADisconnectRescans() {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		until(() -> !App.auth_token.equals("t-gina"));
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
		// Four readings cover the last four days. i runs from 0 to 3, so the offset i+1-4 gives
		// -3, -2, -1 and 0, which makes the last reading today's.
		double[] readings = { 36.33, 36.38, 36.29, 36.51 };
		for (int i = 0; i < readings.length; i++) {
			Calendar day = (Calendar) today.clone();
			day.add(Calendar.DATE, i + 1 - readings.length);
			// n copies i because the lambdas need an effectively final value.
			int n = i;
			until(() -> thermometer.measure(readings[n], day, n + 1 < readings.length ? ThermometerStandIn.OFFLINE_STORED
					: ThermometerStandIn.OFFLINE_LAST));
			// the app buffers each stored reading; the last one sends the buffer
			until(() -> n + 1 == readings.length || home.saveDataList.size() == n + 1);
		}
		// The test waits for at least four rows on each side, then asserts exactly four, so a
		// duplicate upload or insert fails it.
		until(() -> gina.records.size() >= readings.length && SQLiteManager.getUserData().size() >= readings.length);
		assertEquals(readings.length, gina.records.size());
		assertEquals(readings.length, SQLiteManager.getUserData().size());
		// Two days back is index 1 of readings, so 36.38.
		Calendar second = (Calendar) today.clone();
		second.add(Calendar.DATE, -2);
		UserData day = new UserData();
		day.year = second.get(Calendar.YEAR);
		day.month = second.get(Calendar.MONTH) + 1;
		day.day = second.get(Calendar.DAY_OF_MONTH);
		assertEquals(36.38f, SQLiteManager.isHaveData(day).temperature, 0.001);

		// After a disconnect the app must scan and connect again without the screen being rebuilt.
		thermometer.disconnect();
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
	}

	@Test
	public void offlineReadingsAreKeptWhenTheirUploadFails() {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		until(() -> !App.auth_token.equals("t-gina"));
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
		// With the server down the uploads fail, and both readings must stay in the local table
		// marked not uploaded.
		server.down = true;
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DATE, -1);
		until(() -> thermometer.measure(36.33, yesterday, ThermometerStandIn.OFFLINE_STORED));
		until(() -> home.saveDataList.size() == 1);
		until(() -> thermometer.measure(36.41, today, ThermometerStandIn.OFFLINE_LAST));
		until(() -> SQLiteManager.getUserDataByNotUpload().size() == 2);
	}

	@Test
	public void aReadingHandedBackMovesTheThermometerColumnAndRepeatedReadingsKeepOneReceiver() {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Result code 1000 with a wendu extra is the handed-back case. Idling the main looper lets
		// the posted work run, so myview ends up with an animation.
		home.onActivityResult(0, 1000, new android.content.Intent().putExtra("wendu", 36.6f));
		shadowOf(Looper.getMainLooper()).idle();
		org.junit.Assert.assertNotNull(home.findViewById(R.id.myview).getAnimation());

		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
		until(() -> thermometer.measure(36.48, today, ThermometerStandIn.ONLINE));
		until(() -> text(home, R.id.thermometer_text).equals("36.48℃"));
		until(() -> thermometer.measure(36.52, today, ThermometerStandIn.ONLINE));
		until(() -> text(home, R.id.thermometer_text).equals("36.52℃"));
		// Two online readings in a row must leave exactly one inputReceiver registered with the
		// application, not one per reading.
		assertEquals(1, shadowOf(home.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.getBroadcastReceiver() instanceof com.jalnolor.algorithm.inputReceiver).count());
	}

	@Test
	public void homeLetsTheScreenSleepAfterTheChosenScreenSaverMinutes() {
		// Setting 1 keeps the screen on at first, and the keep-screen-on flag must be cleared
		// after 61 seconds of looper time.
		App.savePreference(App.PINGBAO, 1);
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(keepOn, home.getWindow().getAttributes().flags & keepOn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(0, home.getWindow().getAttributes().flags & keepOn);
	}
}
