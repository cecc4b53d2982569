/*
 * Shows live readings and device details from one Bluetooth LE thermometer whose address arrives
 * in the launching intent. onCreate binds BLEThermometerService, and when the binding completes
 * the connection callback passes the service the "Database" preferences, initializes it and
 * connects to that address. From then on the service reports back through broadcasts. Each *_FOUND
 * message makes the receiver post a delayed read on readHandler, and each *_READ message carries a
 * value back, which is logged and, for some values, written into a TextView. The receiver listens
 * only between onResume and onPause, and pending reads are dropped whenever the service reference
 * is cleared.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.R;
import com.jalnolor.thermometer.BLEThermometerService;
import com.jalnolor.thermometer.BLEThermometerService.TemperatureUnit;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerDataTag;

/**
 * All of this runs on the main thread: the lifecycle callbacks, the receiver (registered without a
 * handler) and the runnables on readHandler, which is built in a field initializer and so bound to
 * the main looper. They share the fields below without locking.
 */
public class DeviceControlActivity extends Activity {
	private final static String TAG = DeviceControlActivity.class
			.getSimpleName();

	/**
	 * Intent extra keys the launching component sets; onCreate reads both, and the address is the
	 * value later handed to connectThermometer.
	 */
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private TextView mConnectionState;
	private String mDeviceName;
	private String mDeviceAddress;
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected or onDestroy;
	 * onResume checks it before reconnecting.
	 */
	private BLEThermometerService mBLEThermometerService;

	/**
	 * Follows the CONNECTED and DISCONNECTED broadcasts from the service.
	 */
	private boolean mConnected = false;

	// Base delay in milliseconds between the staggered characteristic reads.
	private int readInterval = 35;
	// Posts the staggered reads, so that they can be dropped with the service.
	private final Handler readHandler = new Handler();
	/**
	 * Starts at 2. Each device-information *_READ branch pre-increments it inside its log message,
	 * so the first such log says "Have read 3" and, once all eleven of those branches have fired,
	 * the count reaches 13. Temperature and RSSI results do not touch it.
	 */
	private int read_number = 2;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		// Runs on the main thread some time after bindService returns. The cast requires the
		// binder to be the service's LocalBinder.
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBLEThermometerService = ((BLEThermometerService.LocalBinder) service)
					.getService();
			// The calibration that binding the thermometer stored in "Database" turns its ADC readings into degrees.
			mBLEThermometerService.setThermometerParameters(getSharedPreferences("Database", MODE_PRIVATE));
			// If initialize fails, the failure is only logged and no connection is attempted here;
			// onResume will try connectThermometer again on a later resume, since the reference is
			// already set.
			if (!mBLEThermometerService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			} else {
				// Automatically connects to the device upon successful start-up
				// initialization.
				mBLEThermometerService.connectThermometer(mDeviceAddress);
			}
		}

		// Pending reads are dropped first because every posted runnable calls through
		// mBLEThermometerService, which is cleared on the next line.
		public void onServiceDisconnected(ComponentName componentName) {
			readHandler.removeCallbacksAndMessages(null);
			mBLEThermometerService = null;
		}
	};

	// Handles the thermometer messages broadcast by the service: connection
	// state changes, discovered characteristics (each scheduled for reading
	// with an increasing delay) and the values read from the device.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Dispatches on the action string by comparing it with each ThermometerMessage name in
		// turn. Only actions added in makeGattUpdateIntentFilter ever arrive here, so a new branch
		// also needs a matching addAction.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED
					.getName().equals(action)) {
				mConnected = true;
			} else if (BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED
					.getName().equals(action)) {
				mConnected = false;
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND
					.getName().equals(action)) {
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND
					.getName().equals(action)) {
				// Turn on the intermediate temperature switch.
				Handler handler = readHandler;
				// Each *_FOUND branch posts exactly one call whose delay is readInterval times its
				// place in this chain, from 1 to 12. With 35 ms that is 35 ms here, 70 ms for the
				// temperature type, and so on up to 420 ms for the PnP ID. Delays count from the
				// moment each broadcast arrives, so the calls stay spaced apart only when the
				// FOUND messages come in close together.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "set intermediate temperature switch in client.");
						// This step switches the intermediate-temperature feature on through the
						// service instead of reading a value.
						mBLEThermometerService.setBLEThermometerIntermedidateTemperatureSwitch(true);
					}
				}, readInterval * 1);
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// Posted at 70 ms (35 × 2); the answer comes back as TEMPERATURE_TYPE_READ.
				handler.postDelayed(new Runnable() {
					public void run()
					{
						Log.i(TAG, "Read tem type in client.");
						mBLEThermometerService.readTemperatureType();
					}
				}, readInterval * 2);
			} else if (BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_FOUND
					.getName().equals(action)) {
				Log.i(TAG, "Found measurement interval in client.\ufffd\u06bf\u037b\ufffd\ufffd\u02f7\ufffd\ufffd\u05b2\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd");
				Handler handler = readHandler;
				// Posted at 105 ms (35 × 3); its result is handled by the
				// MEASUREMENT_INTERVAL_READ branch, which only logs it.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read measurement interval in client.\ufffd\u0136\ufffd\ufffd\u037b\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd");
						mBLEThermometerService.readMeasurementInterval();
					}
				}, readInterval * 3);
			} else if (BLEThermometerService.ThermometerMessage.MANUFACTURER_NAME_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// Posted at 140 ms (35 × 4). The manufacturer name is the only device-information
				// string that is also shown on screen.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read manu name in client.\ufffd\u0136\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						mBLEThermometerService.readManufacturerName();
					}
				},  readInterval*4);
			} else if (BLEThermometerService.ThermometerMessage.MODEL_NUMBER_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read model number in client.");
					mBLEThermometerService.readModelNumber();
					}
				}, readInterval*5);
			} else if (BLEThermometerService.ThermometerMessage.SERIAL_NUMBER_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// Serial number read at 210 ms; the model number before it goes at 175 ms.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read serial number in client.\ufffd\u0136\ufffd\ufffd\u037b\ufffd\ufffd\ufffd\ufffd\u043a\ufffd");
						mBLEThermometerService.readSerialNumber();
					}
				}, readInterval*6);
			} else if (BLEThermometerService.ThermometerMessage.HARDWARE_REVISION_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// Hardware, firmware and software revisions follow at 245, 280 and 315 ms, each 35
				// ms after the one before it in the chain.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read hardware revision in client.\ufffd\u0136\ufffd\u04f2\ufffd\ufffd\ufffd\u07b8\u013f\u037b\ufffd\ufffd\ufffd");
						mBLEThermometerService.readHardwareRevision();
					}
				}, readInterval*7);
			}
			else if (BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read firmware revision in client.\ufffd\u0136\ufffd\ufffd\u033c\ufffd\ufffd\u07b8\u013f\u037b\ufffd\ufffd\ufffd");
						mBLEThermometerService.readFirmwareRevision();
					}
				}, readInterval*8);
			}
			else if (BLEThermometerService.ThermometerMessage.SOFTWARE_REVISION_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read software revision in client.\ufffd\u0136\ufffd\ufffd\ufffd\ufffd\ufffd\u07b8\u013f\u037b\ufffd\ufffd\ufffd");
						mBLEThermometerService.readSoftwareRevision();
					}
				}, readInterval*9);
			}
			else if (BLEThermometerService.ThermometerMessage.SYSTEM_ID_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// System ID read at 350 ms; its result splits into two identifiers in the
				// SYSTEM_ID_READ branch.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read sysmtem id in client.\ufffd\ufffd\u0221\u03f5\u0373id\ufffd\ufffd\ufffd");
						mBLEThermometerService.readSystemID();
					}
				}, readInterval*10);
			}
			else if (BLEThermometerService.ThermometerMessage.REGULATORY_CERTIFICATION_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read regulatory certification id in client.\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a4\ufffd\u037b\ufffd\ufffd\ufffdid");
						mBLEThermometerService.readRegulatoryCertification();
					}
				}, readInterval*11);
			}
			else if (BLEThermometerService.ThermometerMessage.PNP_ID_FOUND
					.getName().equals(action)) {
				Handler handler = readHandler;
				// Last in the chain at 420 ms (35 × 12); the regulatory certification read before
				// it goes at 385 ms.
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read pnp id in client.\ufffd\ufffdpnp\ufffd\u037f\u037b\ufffd\ufffd\ufffdid");
					mBLEThermometerService.readPnPID();
					}
				}, readInterval*12);
			}
			else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ
					.getName().equals(action)) {
				// The unit comes as a serialized TemperatureUnit enum and the value as a double,
				// which defaults to 0 when the extra is absent.
				TemperatureUnit temperatureUnit = (TemperatureUnit) intent
						.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA
								.getName());
				double dataValue = intent.getDoubleExtra(
						ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA
								.getName(), 0);
				String data = "";

				// Celsius gets the degree-Celsius sign U+2103 after the number, for example 36.6
				// becomes "36.6 ℃". Any enum constant not listed leaves data empty, so the view is
				// blanked.
				switch (temperatureUnit) {
				case CELSIUS_DEGREE:
					data = String.valueOf(dataValue) + " \u2103";
					break;
				case FAHRENHEIT_DEGREE:
					data = String.valueOf(dataValue) + " ?";
					break;
				default:
					break;
				}
				((TextView) findViewById(R.id.data_temperature)).setText(data);
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ
					.getName().equals(action)) {
				// Handled like the final measurement but written to the intermediate view. Each
				// intermediate reading also requests a fresh RSSI, so the signal strength shown
				// via RSSI_DATA_AVAILABLE is refreshed at the pace of intermediate readings.
				TemperatureUnit temperatureUnit = (TemperatureUnit) intent
						.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA
								.getName());
				double dataValue = intent
						.getDoubleExtra(
								ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA
										.getName(), 0);
				String data = "";

				switch (temperatureUnit) {
				case CELSIUS_DEGREE:
					data = String.valueOf(dataValue) + " \u2103";
					break;
				case FAHRENHEIT_DEGREE:
					data = String.valueOf(dataValue) + " ?";
					break;
				default:
					break;
				}
				((TextView) findViewById(R.id.data_intermediate_temperature))
						.setText(data);
				// Read the signal strength.
				mBLEThermometerService.readThermometerRSSI();
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_READ
					.getName().equals(action)) {
				// The temperature type arrives already as a string and is shown as-is in the
				// location view.
				String temperatureType = intent
						.getStringExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_TYPE_DATA
								.getName());
				Log.i(TAG, "Temperature type is \ufffd\u00b6\u023c\ufffd\ufffd\ufffd\ufffd\ufffd" + temperatureType
						+ ". Have read " + ++read_number);
				((TextView) findViewById(R.id.data_temperature_location))
						.setText(temperatureType);
			} else if (BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_READ
					.getName().equals(action)) {
				// A missing extra yields -1; the interval is only logged, not displayed.
				int measurementInterval = intent.getIntExtra(
						BLEThermometerService.ThermometerDataTag.MEASUREMENT_INTERVAL_DATA
								.getName(), -1);
				Log.i(TAG, "Measurement interval is : " + measurementInterval
						+ ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.MANUFACTURER_NAME_READ
					.getName().equals(action)) {
				// Unlike the other string identifiers, which are only logged, this value also
				// updates data_manufacture_name.
				String manufacturerName = intent
						.getStringExtra(BLEThermometerService.ThermometerDataTag.MANUFACTURE_NAME_DATA
								.getName());
				Log.d(TAG, "Received manufacturer name is "
						+ manufacturerName + ". Have read " + ++read_number);
				((TextView) findViewById(R.id.data_manufacture_name))
						.setText(manufacturerName);
			} else if (BLEThermometerService.ThermometerMessage.MODEL_NUMBER_READ
					.getName().equals(action)) {
				// Model, serial, hardware, firmware and software strings are read with
				// getStringExtra, so a missing extra logs "null". Each branch bumps read_number
				// once.
				String modelNumber = intent
						.getStringExtra(ThermometerDataTag.MODEL_NUMBER_DATA
								.getName());
				Log.i(TAG, "Model number is \ufffd\u037a\ufffd: " + modelNumber
						+ ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.SERIAL_NUMBER_READ
					.getName().equals(action)) {
				String serialNumber = intent
						.getStringExtra(ThermometerDataTag.SERIAL_NUMBER_DATA
								.getName());
				Log.i(TAG, "Serial number is \ufffd\ufffd\ufffd\u043a\ufffd: " + serialNumber
						+ ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.HARDWARE_REVISION_READ
					.getName().equals(action)) {
				String hardwareRevision = intent
						.getStringExtra(ThermometerDataTag.HARDWARE_REVISION_DATA
								.getName());
				Log.i(TAG, "Hardware revision is \u04f2\ufffd\ufffd\ufffd\u6c7e: "
						+ hardwareRevision + ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_READ
					.getName().equals(action)) {
				String firmwareRevision = intent
						.getStringExtra(ThermometerDataTag.FIRMWARE_REVISION_DATA
								.getName());
				Log.i(TAG, "Firmware revision is \ufffd\u033c\ufffd\ufffd\u6c7e: "
						+ firmwareRevision + ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.SOFTWARE_REVISION_READ
					.getName().equals(action)) {
				String softwareRevision = intent
						.getStringExtra(ThermometerDataTag.SOFTWARE_REVISION_DATA
								.getName());
				Log.i(TAG, "Software revision is \ufffd\ufffd\ufffd\ufffd\u6c7e: "
						+ softwareRevision + ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.SYSTEM_ID_READ
					.getName().equals(action)) {
				// Deal with system ID.
				long manufacturerIdentifier = intent
						.getLongExtra(
								ThermometerDataTag.SYSTEM_ID_MANUFACTURER_IDENTIFIER_DATA
										.getName(), -1);
				// The system ID carries two parts, a long manufacturer identifier and an int
				// organization identifier, each defaulting to -1. read_number is bumped once, in
				// the second log, for the whole system ID.
				Log.i(TAG,
						"Manufacturer identifier is \ufffd\ufffd\ufffd\ufffd\ufffd\u0335\u0131\ufffd\u02b6\ufffd\ufffd: "
								+ manufacturerIdentifier);
				int organizationUniqueIdentifier = intent
						.getIntExtra(
								ThermometerDataTag.SYSTEM_ID_ORGANIZATION_UNIQUE_IDENTIFIER_DATA
										.getName(), -1);
				Log.i(TAG,
						"Organization unique identifier is \ufffd\ufffd\u05af\u03a8\u04bb\ufffd\ufffd\u02b6\ufffd\ufffd: "
								+ organizationUniqueIdentifier
								+ ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.REGULATORY_CERTIFICATION_READ
					.getName().equals(action)) {
				// Deal with regulatory certification data.
				byte[] regulatoryCertificationDataList = intent
						.getByteArrayExtra(ThermometerDataTag.REGULATORY_CERTIFICATION_DATA
								.getName());
				// Only the length of the certification byte array is logged; its contents are not
				// inspected.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("Regulatory certification data list length is \ufffd\ufffd\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u0133\ufffd\ufffd\ufffd: "
						+ regulatoryCertificationDataList.length
						+ ". Have read " + ++read_number);
				Log.i(TAG, stringBuilder.toString());
			} else if (BLEThermometerService.ThermometerMessage.PNP_ID_READ
					.getName().equals(action)) {
				// Get vendor id source.
				Object vendorIdSource = intent
						.getSerializableExtra(ThermometerDataTag.VENDOR_ID_SOURCE_DATA
								.getName());
				// The vendor ID source is fetched as a plain Serializable and logged through
				// string conversion, so whatever type the service sends is printed via its
				// toString.
				Log.i(TAG,
						"Vendor ID source is : " + vendorIdSource);
				// Vendor ID, product ID and product version are ints that default to -1 when
				// missing.
				int vendorId = intent.getIntExtra(
						ThermometerDataTag.VENDOR_ID_DATA.getName(), -1);
				Log.i(TAG, "Vendor id is : " + vendorId);
				int productId = intent.getIntExtra(
						ThermometerDataTag.PRODUCT_ID_DATA.getName(), -1);
				Log.i(TAG, "Product id is : " + productId);
				int productVersion = intent.getIntExtra(
						ThermometerDataTag.PRODUCT_VERSION_DATA.getName(), -1);
				Log.i(TAG, "Product version is : " + productVersion
						+ ". Have read " + ++read_number);
			} else if (BLEThermometerService.ThermometerMessage.RSSI_DATA_AVAILABLE
					.getName().equals(action)) {
				// RSSI defaults to 0 if the extra is absent and is shown as a bare number through
				// string concatenation.
				int rssi = intent.getIntExtra(
						ThermometerDataTag.RSSI_DATA.getName(), 0);
				((TextView) findViewById(R.id.data_rssi)).setText(""
						+ rssi);
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_OPEN
					.getName().equals(action)) {
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_OPEN
					.getName().equals(action)) {
			}
		}
	};


	/**
	 * Shows a short toast whose text is the string resource with the given id.
	 */
	private void alertDisconnect(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Blanks the RSSI and manufacturer-name views; the temperature views are not touched here.
	 */
	private void clearUI() {
		((TextView) findViewById(R.id.data_rssi)).setText("");
		((TextView) findViewById(R.id.data_manufacture_name)).setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binding is started here, so the service connection, and with it the first
		// connectThermometer call, happens only after the layout and the device address are in
		// place.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gatt_services_characteristics);

		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		((TextView) findViewById(R.id.device_address)).setText(mDeviceAddress);
		mConnectionState = (TextView) findViewById(R.id.connection_state);

		// Bind to the thermometer service.
		Intent gattServiceIntent = new Intent(this, BLEThermometerService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The result arrives later in
		// mServiceConnection, so mBLEThermometerService is still null when this method returns.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

	 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on resume and unregistering on pause means broadcasts sent while the
		// activity is paused are not received. A FOUND message missed then schedules no read, and
		// a READ result missed then never reaches the views.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		Log.i(TAG, "resume the htp framework android app.");
		
		// On the first resume the binding has normally not completed yet, so the first connection
		// goes through onServiceConnected. On later resumes this reconnects with the bound
		// service.
		if (mBLEThermometerService != null) {
			final boolean result = mBLEThermometerService
					.connectThermometer(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registerReceiver in onResume; each resume registers once and each
		// pause unregisters once.
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		// The service is unbound before its reference is cleared, and queued reads are removed
		// before that too, so no runnable can run after onDestroy against a null service.
		unbindService(mServiceConnection);
		readHandler.removeCallbacksAndMessages(null);
		mBLEThermometerService = null;
		super.onDestroy();
	  
	}

	/**
	 * Safe to call from any thread: runOnUiThread runs the setText on the main thread, directly if
	 * already there, otherwise by posting. resourceId is a string resource id.
	 */
	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConnectionState.setText(resourceId);
			}
		});
	}

	/**
	 * Builds the filter for every action that onReceive compares against, both the *_FOUND
	 * discovery messages and the *_READ results. Any action left out here never reaches the
	 * receiver, even if a branch exists for it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.RSSI_DATA_AVAILABLE
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_OPEN
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_OPEN
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MANUFACTURER_NAME_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MODEL_NUMBER_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SERIAL_NUMBER_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.HARDWARE_REVISION_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SOFTWARE_REVISION_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SYSTEM_ID_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.REGULATORY_CERTIFICATION_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.PNP_ID_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MANUFACTURER_NAME_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.MODEL_NUMBER_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SERIAL_NUMBER_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.HARDWARE_REVISION_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SOFTWARE_REVISION_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.SYSTEM_ID_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.REGULATORY_CERTIFICATION_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.PNP_ID_READ
						.getName());
		return intentFilter;
	}
}
