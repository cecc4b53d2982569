/*
 * Stand-in for the BLE thermometer, a device these machines lack. It works through
 * Robolectric's Bluetooth shadows so that the app's own BLEThermometerService runs unchanged: a
 * device named "ThermometerSensor0" that answers scans, offers the health thermometer (1809),
 * device information (180A), generic access (1800) and generic attribute (1801) services with
 * readable values and 2902 descriptors, sends temperature measurements (2A1C) and intermediate
 * ADC readings (2A1E) made from the temperatures it is given, keeps what the app writes to the
 * clock (3031) and alarm (3032) characteristics, and can disconnect. Its calibration is what its
 * QR code carries.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.jalnolor.thermometer.BLEThermometerService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class ThermometerStandIn {

	public static final String NAME = "ThermometerSensor0";
	/**
	 * Flags of a 2A1C measurement: a reading stored during an offline measurement, the last one,
	 * or online; FAHRENHEIT may be added to any of them.
	 */
	public static final int OFFLINE_STORED = 0x10, OFFLINE_LAST = 0x20, ONLINE = 0, FAHRENHEIT = 0x01;
	private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
	private static final int INDICATE = BluetoothGattCharacteristic.PROPERTY_INDICATE;
	private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
	private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;

	public final String address = "5C:31:3E:00:18:09";
	public final BluetoothDevice device;
	/** The service the app binds, created as Android would. */
	public final BLEThermometerService service;
	/** R_REF_35, R_REF_37, R_REF_39, R_REF_41 (ohm), then ADC_36, ADC_38, ADC_40. */
	public final float[] calibration = new float[7];
	private final BluetoothAdapter adapter;
	private final BluetoothGattService[] services;
	private final BluetoothGattCharacteristic measurement, intermediate, clock, alarm;
	private BluetoothGatt gatt;

	private ThermometerStandIn(Application app) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		float[] references = { 47000f, 49000f, 51000f, 53000f };
		System.arraycopy(references, 0, calibration, 0, 4);
		calibration[4] = (float) adc(36, references[1]);
		calibration[5] = (float) adc(38, references[2]);
		calibration[6] = (float) adc(40, references[3]);

		BluetoothGattService thermometer = service("1809");
		measurement = add(thermometer, "2A1C", INDICATE | READ, new byte[11]);
		intermediate = add(thermometer, "2A1E", NOTIFY | READ, new byte[5]);
		add(thermometer, "2A1D", READ, new byte[] { 0x06 });
		BluetoothGattCharacteristic interval = add(thermometer, "2A21", READ | WRITE | INDICATE, new byte[] { 0, 0 });
		interval.addDescriptor(descriptor("2906", new byte[] { 1, 0, 0x10, 0x0E }));
		clock = add(thermometer, "3031", WRITE | INDICATE, new byte[9]);
		alarm = add(thermometer, "3032", WRITE | INDICATE, new byte[9]);
		BluetoothGattService information = service("180A");
		add(information, "2A29", READ, text("Stand-in Thermometers"));
		add(information, "2A24", READ, text("ST-1"));
		add(information, "2A25", READ, text("0001"));
		add(information, "2A27", READ, text("1.0"));
		add(information, "2A26", READ, text("1.0"));
		add(information, "2A28", READ, text("1.0"));
		add(information, "2A23", READ, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		add(information, "2A2A", READ, new byte[] { (byte) 0xFE, 0x00 });
		add(information, "2A50", READ, new byte[] { 1, 0x0D, 0, 0, 0, 1, 0 });
		BluetoothGattService access = service("1800");
		add(access, "2A00", READ, text(NAME));
		BluetoothGattService attribute = service("1801");
		add(attribute, "2A05", INDICATE, new byte[4]);
		services = new BluetoothGattService[] { thermometer, information, access, attribute };

		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this::connected);

		// the host's part: the app binds BLEThermometerService; Android would create and hand it over
		service = Robolectric.setupService(BLEThermometerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEThermometerService.class),
				service.onBind(new Intent(app, BLEThermometerService.class)));
	}

	/** Puts the thermometer in reach of the app, switched on and not yet found. */
	public static ThermometerStandIn install(Application app) {
		return new ThermometerStandIn(app);
	}

	/** Answers the scans the app is running; returns how many were listening. */
	public int advertise() {
		int answered = 0;
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, -52, new byte[] { 3, 3, 0x09, 0x18 });
			answered++;
		}
		return answered;
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** Sends a final reading (2A1C) in degrees with its time and flags (ONLINE, OFFLINE_LAST ...). */
	public boolean measure(double degrees, Calendar time, int flag) {
		byte[] value = new byte[11];
		value[0] = (byte) (flag | 0x02);
		putFloat(value, 1, Math.round(degrees * 100), -2);
		value[5] = (byte) time.get(Calendar.YEAR);
		value[6] = (byte) (time.get(Calendar.YEAR) >> 8);
		value[7] = (byte) (time.get(Calendar.MONTH) + 1);
		value[8] = (byte) time.get(Calendar.DAY_OF_MONTH);
		value[9] = (byte) time.get(Calendar.HOUR_OF_DAY);
		value[10] = (byte) time.get(Calendar.MINUTE);
		return send(measurement, value);
	}

	/** Sends an intermediate reading (2A1E): the ADC value of this temperature on the calibration. */
	public boolean intermediate(double celsius) {
		double reference = celsius < 36 ? calibration[0] : celsius < 38 ? calibration[1] : celsius < 40 ? calibration[2] : calibration[3];
		byte[] value = new byte[5];
		putFloat(value, 1, Math.round(adc(celsius, reference)), 0);
		return send(intermediate, value);
	}

	/** The last frame the app wrote to the clock (3031) characteristic. */
	public byte[] clock() {
		return clock.getValue() == null ? null : Arrays.copyOf(clock.getValue(), clock.getValue().length);
	}

	/** The last frame the app wrote to the alarm (3032) characteristic. */
	public byte[] alarm() {
		return alarm.getValue() == null ? null : Arrays.copyOf(alarm.getValue(), alarm.getValue().length);
	}

	/** The thermometer goes out of reach. */
	public void disconnect() {
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** What the QR code on the thermometer says: its seven calibration numbers. */
	public String qrText() {
		StringBuilder text = new StringBuilder();
		for (float value : calibration) {
			text.append(text.length() == 0 ? "" : ",").append(value);
		}
		return text.toString();
	}

	private void connected(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		shadow.setRssi(-52);
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if ((characteristic.getProperties() & (NOTIFY | INDICATE)) != 0) {
					shadow.allowCharacteristicNotification(characteristic);
				}
			}
		}
		// the link comes up a moment after the request, as on a phone
		new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
	}

	private boolean send(BluetoothGattCharacteristic characteristic, byte[] value) {
		BluetoothGattDescriptor config = characteristic.getDescriptor(uuid("2902"));
		if (!isConnected() || config.getValue() == null || config.getValue()[0] == 0) {
			return false;
		}
		characteristic.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		return true;
	}

	/** The ADC count of the NTC divider at this temperature (B 3950, 50 kohm at 25 degrees, 13 bits). */
	static double adc(double celsius, double reference) {
		double resistance = 50000 * Math.exp(3950 * (1 / (celsius + 273.15) - 1 / 298.15));
		return 8191 * reference / (resistance + reference);
	}

	/** IEEE-11073 32-bit FLOAT: 24-bit mantissa, little-endian, then the exponent byte. */
	private static void putFloat(byte[] value, int offset, long mantissa, int exponent) {
		value[offset] = (byte) mantissa;
		value[offset + 1] = (byte) (mantissa >> 8);
		value[offset + 2] = (byte) (mantissa >> 16);
		value[offset + 3] = (byte) exponent;
	}

	private static UUID uuid(String short16) {
		return UUID.fromString("0000" + short16.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
	}

	private static BluetoothGattService service(String short16) {
		return new BluetoothGattService(uuid(short16), BluetoothGattService.SERVICE_TYPE_PRIMARY);
	}

	private static BluetoothGattDescriptor descriptor(String short16, byte[] value) {
		BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(uuid(short16),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		descriptor.setValue(value);
		return descriptor;
	}

	private static BluetoothGattCharacteristic add(BluetoothGattService service, String short16, int properties, byte[] value) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(short16), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.setValue(value);
		if ((properties & (NOTIFY | INDICATE)) != 0) {
			characteristic.addDescriptor(descriptor("2902", new byte[] { 0, 0 }));
		}
		service.addCharacteristic(characteristic);
		return characteristic;
	}

	private static byte[] text(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}
}
