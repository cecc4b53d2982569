/*
 * Covers the screens that talk to the thermometer: FirstLeftActivity for measuring, OADActivity
 * for settings, OADTimeActivity as the setup wizard and DeviceControlActivity for details. setUp
 * installs AudioStandIn and ThermometerStandIn and writes the thermometer's calibration plus a
 * qrcode flag into the Database preferences, and connect waits for advertising and then a
 * connection. Tests drive readings, disconnects and dialog clicks, then check views, broadcasts,
 * activity results and the clock and alarm bytes the thermometer received. Some close a screen
 * mid-work and idle the looper so pending work runs after destroy.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.until;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garmerio.tabhost.HomeView3;
import com.garmerio.tabhost.R;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerDataTag;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerMessage;
import com.jalnolor.util.MyPoint;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AudioStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** The measurement screen, the thermometer settings, the setup wizard and the device details. */
@RunWith(RobolectricTestRunner.class)
public class MeasuringScreensTest {

	private Application app;
	private ThermometerStandIn thermometer;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		app = RuntimeEnvironment.getApplication();
		AudioStandIn.install();
		thermometer = ThermometerStandIn.install(app);
		// The seven calibration values go, in order, into four R_REF keys and three ADC keys, so
		// the app reads the same numbers the thermometer uses.
		float[] c = thermometer.calibration;
		app.getSharedPreferences("Database", 0).edit().putInt("qrcode", 1).putFloat("R_REF_35", c[0])
				.putFloat("R_REF_37", c[1]).putFloat("R_REF_39", c[2]).putFloat("R_REF_41", c[3])
				.putFloat("ADC_36", c[4]).putFloat("ADC_38", c[5]).putFloat("ADC_40", c[6]).commit();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * First waits until the thermometer reports a positive advertise count, then until the app has
	 * connected to it.
	 */
	private void connect() {
		until(() -> thermometer.advertise() > 0);
		until(thermometer::isConnected);
	}

	@Test
	public void measurementScreenDrawsTheLiveCurveInDegreesAndHandsTheReadingBack() throws Exception {
		Intent fromHome = new Intent().putExtra("from", "app");
		FirstLeftActivity measure = Robolectric.buildActivity(FirstLeftActivity.class, fromHome).setup().get();
		connect();
		until(() -> text(measure, R.id.FirstLeftTextView1).equals("正在测量您的体温……"));
		until(() -> thermometer.intermediate(36.21));
		HomeView3 curve = (HomeView3) measure.findViewById(R.id.homeview);
		// The curve's point list is private, so it is read through reflection.
		Field points = HomeView3.class.getDeclaredField("point");
		points.setAccessible(true);
		until(() -> ((List<?>) AppDriver.get(points, curve)).size() == 1);
		MyPoint drawn = (MyPoint) ((List<?>) AppDriver.get(points, curve)).get(0);
		// kept in degrees below the top line, 40 °C
		assertEquals(40 - 36.21, drawn.getY(), 0.05);
		Intent reading = null;
		// If several intermediate broadcasts were sent, the last one is checked.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ.getName().equals(sent.getAction())) {
				reading = sent;
			}
		}
		assertEquals(36.21, reading.getDoubleExtra(ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), 0), 0.05);

		thermometer.measure(36.52, Calendar.getInstance(), ThermometerStandIn.ONLINE);
		until(measure::isFinishing);
		// A finished online reading must end the screen with result code 100 and the value in
		// wendu.
		assertEquals(100, shadowOf(measure).getResultCode());
		assertEquals(36.52f, shadowOf(measure).getResultIntent().getFloatExtra("wendu", 0), 0.001);
		assertEquals("在线温度测量结束", ShadowToast.getTextOfLatestToast());
	}


	@Test
	public void aDisconnectWithoutAReadingHandsNothingBack() {
		Intent fromHome = new Intent().putExtra("from", "app");
		org.robolectric.android.controller.ActivityController<FirstLeftActivity> screen = Robolectric.buildActivity(FirstLeftActivity.class, fromHome).setup();
		FirstLeftActivity measure = screen.get();
		connect();
		thermometer.disconnect();
		until(measure::isFinishing);
		// With no reading taken, the screen finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(measure).getResultCode());
		// Destroying the screen and then idling two seconds lets any delayed work it posted run
		// after destroy; the test fails if that work throws.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void withoutAThermometerTheMeasurementScreenGivesUpAfterTenSeconds() {
		FirstLeftActivity measure = Robolectric.buildActivity(FirstLeftActivity.class).setup().get();
		// With no thermometer connecting, ten seconds of looper time must bring the failure text
		// and finish the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("连接体温计失败，请重新连接！", text(measure, R.id.FirstLeftTextView1));
		assertTrue(measure.isFinishing());
	}

	@Test
	public void thermometerSettingsSyncTheClockAndSetTheAlarmOnlyWhenConnected() {
		OADActivity settings = Robolectric.buildActivity(OADActivity.class).setup().get();
		// Before a connection, clicking the time row must leave the clock bytes unchanged.
		byte[] untouched = thermometer.clock();
		click(settings, R.id.timeLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertArrayEquals(untouched, thermometer.clock());

		connect();
		until(() -> "蓝牙连接成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(settings, R.id.timeLayout);
		until(() -> "设置时间成功".equals(ShadowToast.getTextOfLatestToast()));
		// After syncing, byte 0 holds 0x5A and byte 5 today's day of month. A day of at most 31
		// fits in one byte.
		assertEquals(0x5A, thermometer.clock()[0]);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), thermometer.clock()[5]);

		click(settings, R.id.alarmLayout);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Choosing 6:30 must put the hour in alarm byte 3 and the minute in byte 4.
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(6, thermometer.alarm()[3]);
		assertEquals(30, thermometer.alarm()[4]);

		click(settings, R.id.timeHelpLayout);
		assertEquals(SetTimeHelp.class.getName(), nextScreen(settings));
		click(settings, R.id.alarmHelpLayout);
		assertEquals(SetAlarmHelp.class.getName(), nextScreen(settings));
	}

	@Test
	public void setupWizardSyncsTheClockThenSetsTheAlarmThenCloses() {
		OADTimeActivity wizard = Robolectric.buildActivity(OADTimeActivity.class).setup().get();
		connect();
		// The first click syncs the clock and moves the label to the alarm step. The second opens
		// the time picker, and confirming it finishes the wizard.
		until(() -> text(wizard, R.id.textTongbu).equals("同步时间"));
		click(wizard, R.id.tongbu);
		until(() -> text(wizard, R.id.textTongbu).equals("设置闹钟"));
		assertEquals(0x5A, thermometer.clock()[0]);

		click(wizard, R.id.tongbu);
		until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(7, thermometer.alarm()[3]);
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void setupWizardAsksBeforeGoingBack() {
		OADTimeActivity wizard = Robolectric.buildActivity(OADTimeActivity.class).setup().get();
		// Back opens a confirmation dialog instead of finishing, and only its tv_sure button
		// closes the wizard.
		click(wizard, R.id.back_btn);
		TextView sure = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure);
		assertEquals("确定", sure.getText().toString());
		assertTrue(!wizard.isFinishing());
		sure.performClick();
		until(wizard::isFinishing);
	}

	@Test
	public void deviceDetailsShowTemperaturesLocationMakerAndSignal() {
		// Name and address come in as extras, and the screen connects to that address by itself.
		Intent device = new Intent().putExtra(DeviceControlActivity.EXTRAS_DEVICE_NAME, ThermometerStandIn.NAME)
				.putExtra(DeviceControlActivity.EXTRAS_DEVICE_ADDRESS, thermometer.address);
		DeviceControlActivity details = Robolectric.buildActivity(DeviceControlActivity.class, device).setup().get();
		until(thermometer::isConnected);
		until(() -> text(details, R.id.data_manufacture_name).equals("Stand-in Thermometers"));
		until(() -> text(details, R.id.data_temperature_location).equals("Mouth"));
		assertEquals(thermometer.address, text(details, R.id.device_address));

		until(() -> thermometer.intermediate(37.0));
		until(() -> text(details, R.id.data_intermediate_temperature).startsWith("37.0"));
		assertEquals("-52", text(details, R.id.data_rssi));
		thermometer.measure(36.7, Calendar.getInstance(), ThermometerStandIn.ONLINE);
		// The final reading is shown with one decimal and a space before the unit.
		until(() -> text(details, R.id.data_temperature).equals("36.7 ℃"));
	}

	@Test
	public void deviceDetailsClosedWhileReadingLeaveNoReadsBehind() {
		Intent device = new Intent().putExtra(DeviceControlActivity.EXTRAS_DEVICE_NAME, ThermometerStandIn.NAME)
				.putExtra(DeviceControlActivity.EXTRAS_DEVICE_ADDRESS, thermometer.address);
		org.robolectric.android.controller.ActivityController<DeviceControlActivity> screen = Robolectric.buildActivity(DeviceControlActivity.class, device).setup();
		// Waits until PNP_ID_FOUND has been broadcast, so device reads are under way, then
		// destroys the screen and idles a second so any queued reads run after it is gone.
		until(() -> shadowOf(screen.get().getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> ThermometerMessage.PNP_ID_FOUND.getName().equals(sent.getAction())));
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
