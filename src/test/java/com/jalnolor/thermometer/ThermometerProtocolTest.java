/*
 * Drives BLEThermometerService against ThermometerStandIn, which setUp installs and connects
 * before each test, and checks traffic both ways. Readings the thermometer sends come back as app
 * broadcasts whose extras carry value, unit, flag and date; last picks the newest broadcast of a
 * given message. Writes from the service, the clock and alarm frames, are read back as the byte
 * arrays the thermometer received.
 */
package com.jalnolor.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.until;

import android.app.Application;
import android.content.Intent;

import com.jalnolor.thermometer.BLEThermometerService.TemperatureUnit;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerDataTag;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerMessage;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ThermometerStandIn;

/** How BLEThermometerService reads the thermometer's measurements and writes its clock and alarm. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerProtocolTest {

	private Application app;
	private ThermometerStandIn thermometer;
	private BLEThermometerService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		thermometer = ThermometerStandIn.install(app);
		service = thermometer.service;
		service.initialize();
		service.connectThermometer(thermometer.address);
		// until runs the main looper until the connection is reported, so every test starts
		// connected.
		until(thermometer::isConnected);
	}

	/**
	 * Scans from the newest broadcast back and returns null when none has the message's action.
	 */
	private Intent last(ThermometerMessage message) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (message.getName().equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/**
	 * The default -1 makes a missing extra fail the checks instead of passing as zero.
	 */
	private static int extra(Intent intent, ThermometerDataTag tag) {
		return intent.getIntExtra(tag.getName(), -1);
	}

	@Test
	public void aMeasurementCarriesItsValueUnitDateAndFlag() {
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.MARCH, 9, 6, 58);
		thermometer.measure(36.52, time, ThermometerStandIn.ONLINE);
		Intent read = last(ThermometerMessage.TEMPERATURE_MEASUREMENT_READ);
		assertEquals(36.52, read.getDoubleExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(), 0), 1e-9);
		assertEquals(TemperatureUnit.CELSIUS_DEGREE, read.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName()));
		// An online reading carries flag 2.
		assertEquals(2, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG));
		assertEquals(2026, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_YEAR));
		// Calendar.MARCH is 2, but the broadcast month is 1-based, so 3.
		assertEquals(3, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MONTH));
		assertEquals(9, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_DAY));
		assertEquals(6, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_HOUR));
		assertEquals(58, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MIN));

		// A stored offline reading carries flag 0 and a last offline one flag 1, while the
		// Fahrenheit bit switches the unit.
		thermometer.measure(97.7, time, ThermometerStandIn.OFFLINE_STORED | ThermometerStandIn.FAHRENHEIT);
		read = last(ThermometerMessage.TEMPERATURE_MEASUREMENT_READ);
		assertEquals(TemperatureUnit.FAHRENHEIT_DEGREE, read.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName()));
		assertEquals(0, extra(read, ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG));

		thermometer.measure(36.1, time, ThermometerStandIn.OFFLINE_LAST);
		assertEquals(1, extra(last(ThermometerMessage.TEMPERATURE_MEASUREMENT_READ), ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG));
	}

	@Test
	public void intermediateReadingsAreTurnedIntoDegreesByTheCalibration() {
		service.setBLEThermometerIntermedidateTemperatureSwitch(true);
		thermometer.intermediate(36.2);
		double uncalibrated = last(ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ)
				.getDoubleExtra(ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), 0);
		// Before any calibration values are set, the reading comes out within 1 of -273.
		assertEquals(-273, uncalibrated, 1);

		float[] c = thermometer.calibration;
		// Once the thermometer's seven calibration values are passed in, each sample from 35.3 to
		// 41.2 reads back within 0.02 degrees.
		service.setThermometerParameters(c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
		for (double degrees : new double[] { 35.3, 36.2, 37.9, 39.4, 41.2 }) {
			thermometer.intermediate(degrees);
			assertEquals(degrees, last(ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ)
					.getDoubleExtra(ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), 0), 0.02);
		}
	}

	@Test
	public void theValidRangeIsBroadcastAsSuch() {
		// readValidRange is retried until it returns true, and the reply broadcast is then awaited
		// on its own.
		until(service::readValidRange);
		until(() -> last(ThermometerMessage.VALID_RANGE_READ) != null);
		Intent range = last(ThermometerMessage.VALID_RANGE_READ);
		// The bounds arrive as short extras, 1 and 3600.
		assertEquals(1, range.getShortExtra(ThermometerDataTag.LOWER_INCLUSIVE_VALUE_DATA.getName(), (short) -1));
		assertEquals(3600, range.getShortExtra(ThermometerDataTag.UPPER_INCLUSIVE_VALUE_DATA.getName(), (short) -1));
	}

	@Test
	public void theClockAndAlarmFramesAreWritten() {
		Calendar before = Calendar.getInstance();
		service.asyncCurrentTime("");
		byte[] clock = thermometer.clock();
		// Both frames start with 0x5A and end with 0xFA at index 8.
		assertEquals(0x5A, clock[0]);
		assertEquals(0x03, clock[1]);
		assertEquals(0x05, clock[2]);
		// Bytes 3 to 6 hold the two-digit year, 1-based month, day and hour of the time taken just
		// before; byte 7 is not checked.
		assertEquals(before.get(Calendar.YEAR) % 100, clock[3]);
		assertEquals(before.get(Calendar.MONTH) + 1, clock[4]);
		assertEquals(before.get(Calendar.DAY_OF_MONTH), clock[5]);
		assertEquals(before.get(Calendar.HOUR_OF_DAY), clock[6]);
		assertEquals((byte) 0xFA, clock[8]);

		service.asyncCurrentAlarm(6, 45);
		// The alarm frame places hour 6 and minute 45 after three fixed bytes, then three 0xFF
		// bytes before the closing 0xFA.
		assertArrayEquals(new byte[] { 0x5A, 0x04, 0x02, 6, 45, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA }, thermometer.alarm());
	}
}
