/*
 * Binds a thermometer by scanning its QR code from the settings tab, then unbinds it. Each test
 * starts from a fresh app and a new ServerStandIn, with audio and a ThermometerStandIn installed
 * before any screen opens. scanFromSettings opens the capture screen and readies its camera
 * surface. CameraStandIn then feeds frames, and the test checks the server's record of the bound
 * thermometer and the "Database" preferences holding the bind flag and calibration values.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.nextScreen;
import static testing.AppDriver.until;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.SurfaceView;
import android.widget.TextView;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.qrcode.CaptureActivity;
import com.jalnolor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AudioStandIn;
import standin.CameraStandIn;
import standin.ServerStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** Binding the thermometer by its QR code from the settings, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class QrBindingTest {

	/**
	 * The application context, whose "Database" preferences store the bind state.
	 */
	private Application app;
	private ServerStandIn server;
	private ServerStandIn.User lily;
	private ThermometerStandIn thermometer;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		app = RuntimeEnvironment.getApplication();
		server = ServerStandIn.start();
		AudioStandIn.install();
		// Installed against the application, so its QR text and calibration array are available to
		// every test.
		thermometer = ThermometerStandIn.install(app);
		lily = server.addUser("lily", "13800000010", Util.md5("pw"));
	}

	/**
	 * Sets the static login flag and token and registers the token with the server; without this
	 * the server refuses the bind.
	 */
	private void logIn() {
		App.isLogin = true;
		App.auth_token = "t-lily";
		server.tokens.put("t-lily", lily);
	}

	/**
	 * Checks that the settings row offers binding, invokes its handler with a null view, and
	 * builds the capture screen from the Intent that the handler started.
	 */
	private CaptureActivity scanFromSettings() {
		ThridActivity settings = Robolectric.buildActivity(ThridActivity.class).setup().get();
		assertEquals("绑定体温计", ((TextView) settings.findViewById(R.id.textBind)).getText().toString());
		settings.qrcode(null);
		Intent scan = shadowOf(settings).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The preview surface is reported ready and the screen laid out before any frame is shown.
		CameraStandIn.surfaceReady((SurfaceView) capture.findViewById(R.id.preview_view));
		AppDriver.render(capture);
		return capture;
	}

	private SharedPreferences database() {
		return app.getSharedPreferences("Database", 0);
	}

	@Test
	public void scanningTheCodeBindsTheThermometerAndStoresItsCalibration() throws Exception {
		logIn();
		CaptureActivity capture = scanFromSettings();
		// An empty frame must not end the scan.
		CameraStandIn.showNothing();
		assertFalse(capture.isFinishing());

		CameraStandIn.showQrCode(thermometer.qrText());
		assertEquals(ThridActivity.class.getName(), nextScreen(capture));
		assertEquals(thermometer.qrText(), lily.thermometer);
		assertEquals(1, database().getInt("qrcode", 0));
		// Calibration index 0 is stored under "R_REF_35" and index 6 under "ADC_40", each within
		// 0.01.
		assertEquals(thermometer.calibration[0], database().getFloat("R_REF_35", 0), 0.01);
		assertEquals(thermometer.calibration[6], database().getFloat("ADC_40", 0), 0.01);
		assertTrue(capture.isFinishing());

		ThridActivity settings = Robolectric.buildActivity(ThridActivity.class).setup().get();
		assertEquals("解绑体温计", ((TextView) settings.findViewById(R.id.textBind)).getText().toString());
		settings.qrcode(null);
		// Unbinding goes through a confirmation dialog whose tv_sure view confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		until(() -> "绑定体温计".equals(((TextView) settings.findViewById(R.id.textBind)).getText().toString()));
		// Default 1, so the check passes only when 0 is actually stored for "qrcode".
		assertEquals(0, database().getInt("qrcode", 1));
		assertFalse(database().contains("R_REF_35"));
		assertNull(lily.thermometer);
	}

	@Test
	public void aBindTheServerRefusesStoresNothing() throws Exception {
		logIn();
		CaptureActivity capture = scanFromSettings();
		// Clearing the tokens after the scan screen opens makes the server reject the bind request
		// sent on the next frame.
		server.tokens.clear();
		CameraStandIn.showQrCode(thermometer.qrText());
		until(capture::isFinishing);
		assertEquals(0, database().getInt("qrcode", 0));
		// A refused bind finishes the scanner without opening settings again.
		assertNull(shadowOf(capture).getNextStartedActivity());
	}

	@Test
	public void withoutALoginTheBindButtonOpensTheLogin() {
		// No logIn here, so the bind handler opens the login screen instead of the scanner.
		ThridActivity settings = Robolectric.buildActivity(ThridActivity.class).setup().get();
		settings.qrcode(null);
		assertEquals(LoginActivity.class.getName(), nextScreen(settings));
	}
}
