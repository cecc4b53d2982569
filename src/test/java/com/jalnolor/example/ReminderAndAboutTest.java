/*
 * Covers the daily reminder and the about screen. An alarm's Intent is delivered to CallAlarm, and
 * the ringing AlarmAlert leads to MainActivity, then the home tab, then the measuring screen. The
 * about screen's tests cover the version check and update download, version comparison, and help,
 * website and feedback links. Each test starts from a fresh app, a new ServerStandIn and the audio
 * install; latestAlert and press are the shared means to read and click the dialog shown last.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.until;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.uiutil.AlarmAlert;
import com.jalnolor.uiutil.CallAlarm;
import com.jalnolor.util.Util;
import com.music.service.MusicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AudioStandIn;
import standin.ServerStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** The daily reminder (CallAlarm, AlarmAlert) and the about screen (AboutActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReminderAndAboutTest {

	/**
	 * The application context, used for system services and for activities started outside an
	 * activity.
	 */
	private Application app;
	private ServerStandIn server;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		app = RuntimeEnvironment.getApplication();
		server = ServerStandIn.start();
		AudioStandIn.install();
	}

	/**
	 * Throws ClassCastException if the latest dialog is not an AlertDialog.
	 */
	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idles the main looper after the click so work the click posted has run before the test reads
	 * the result.
	 */
	private static void press(int button) {
		latestAlert().getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void theReminderRingsAndMeasureOpensTheMeasurementFromTheHomeTab() throws Exception {
		// The thermometer is installed before the alarm fires so the measuring screen can later
		// find it.
		ThermometerStandIn thermometer = ThermometerStandIn.install(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Takes the PendingIntent of the next scheduled alarm, reads the Intent saved in it, and
		// delivers that straight to CallAlarm.
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		new CallAlarm().onReceive(app, fired);
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), ring.getComponent().getClassName());

		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, ring).setup().get();
		// The ring screen must start music playback.
		until(() -> MusicManager.getInstance().isPlaying());
		assertEquals("亲 该测量你的体温了...", shadowOf(latestAlert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent main = shadowOf(alert).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity is told, by wendu_flag 1, to start measuring.
		assertEquals(1, main.getIntExtra("wendu_flag", 0));
		assertTrue(alert.isFinishing());

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The home screen is built from the Intent behind the tab the tab host currently shows.
		Intent homeIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class, homeIntent).setup().get();
		Intent measure = shadowOf(home).getNextStartedActivity();
		assertEquals(FirstLeftActivity.class.getName(), measure.getComponent().getClassName());
		// The measuring screen is started with "from" set to "app".
		assertEquals("app", measure.getStringExtra("from"));
		// home and the measurement screen both scan; the thermometer answers and the screen measures
		FirstLeftActivity measuring = Robolectric.buildActivity(FirstLeftActivity.class, measure).setup().get();
		// Waits in order: the thermometer advertises, gets connected, and the screen shows its
		// measuring text.
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
		until(() -> "正在测量您的体温……".equals(((TextView) measuring.findViewById(R.id.FirstLeftTextView1)).getText().toString()));
	}

	@Test
	public void cancelClosesTheReminder() {
		// Built with no Intent; cancelling must close the screen and start nothing.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class).setup().get();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(alert.isFinishing());
		assertEquals(null, shadowOf(alert).getNextStartedActivity());
	}

	/**
	 * Remembers the dialog shown before the click so only a new one counts; ProgressDialog is
	 * excluded because it is itself an AlertDialog and may be shown while the check runs.
	 */
	private static void checkVersion(AboutActivity about) {
		Dialog before = ShadowDialog.getLatestDialog();
		click(about, R.id.version_updates);
		until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
	}

	@Test
	public void theVersionCheckSaysLatestOrOffersTheUpdateWhoseDownloadFailsItsPackageCheck() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		checkVersion(about);
		assertEquals("恭喜您，您的版本是最新版！", shadowOf(latestAlert()).getMessage().toString());

		// A version the comparison test below treats as newer, so an update is offered.
		server.version = "1.0.1";
		checkVersion(about);
		assertEquals("有新版本，需要更新吗？", shadowOf(latestAlert()).getMessage().toString());
		// the app builds this dialog on a worker thread: its buttons come once that is done
		until(() -> latestAlert().getButton(DialogInterface.BUTTON_POSITIVE) != null);
		press(DialogInterface.BUTTON_POSITIVE);
		// The download fails its package check and ends in a failure toast.
		until(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedVersionCheckOrDownloadClosesItsDialogAndSaysSo() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With the server down the check fails; the dialog captured right after the click must
		// then be dismissed.
		server.down = true;
		click(about, R.id.version_updates);
		Dialog connecting = ShadowDialog.getLatestDialog();
		until(() -> "获取服务器更新信息失败".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> !connecting.isShowing());

		server.down = false;
		server.version = "1.0.1";
		checkVersion(about);
		until(() -> latestAlert().getButton(DialogInterface.BUTTON_POSITIVE) != null);
		// The server goes down only after the update is offered, so the download fails and its
		// progress dialog must close.
		server.down = true;
		press(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		until(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> !progress.isShowing());
	}

	@Test
	public void versionComparison() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(about.isNewerVersion("1.0.1"));
		assertTrue(about.isNewerVersion("1.1"));
		assertTrue(about.isNewerVersion("1.0.0.1"));
		assertFalse(about.isNewerVersion("1.0.0"));
		assertFalse(about.isNewerVersion("0.9.9"));
		assertFalse(about.isNewerVersion("1.0"));

		// Changes the installed versionName in the package manager; the results after it show the
		// comparison reads the current version on each call.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "1.0";
		assertFalse(about.isNewerVersion("1.0"));
		assertTrue(about.isNewerVersion("1.1"));
	}

	@Test
	public void helpWebsiteAndFeedback() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		click(about, R.id.help);
		Intent help = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		Robolectric.buildActivity(WebViewActivity.class, help).setup();
		click(about, R.id.http);
		// The website row opens an ACTION_VIEW Intent for another app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

		// No user name is saved, so feedback first asks for a login; the login screen is started
		// with ABOUT set to "about".
		click(about, R.id.couple_back);
		assertEquals("请先登录！", shadowOf(latestAlert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent login = shadowOf(about).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("about", login.getStringExtra("ABOUT"));

		ServerStandIn.User kate = server.addUser("kate", "13800000009", Util.md5("pw"));
		AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// A second about screen with saved credentials shows the feedback form instead of the
		// login prompt.
		again.getSharedPreferences("Userbase", 0).edit().putString("username", "kate").putString("pwd", Util.md5("pw")).commit();
		click(again, R.id.couple_back);
		AlertDialog form = latestAlert();
		((TextView) form.findViewById(R.id.text_email)).setText("希望加上夜间模式");
		form.findViewById(R.id.email_button).performClick();
		until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Sent feedback is kept on the server under the user.
		assertEquals("希望加上夜间模式", kate.feedback.get(0));

		// With the server down, sending fails, and the sending dialog shown meanwhile must be
		// closed by the time the failure toast appears.
		server.down = true;
		click(again, R.id.couple_back);
		AlertDialog retry = latestAlert();
		((TextView) retry.findViewById(R.id.text_email)).setText("再试一次");
		retry.findViewById(R.id.email_button).performClick();
		Dialog sending = ShadowDialog.getLatestDialog();
		until(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sending.isShowing());
	}
}
