/*
 * Lets the user set the clock and an alarm on a Bluetooth LE thermometer through a bound
 * BLEThermometerService. Binding in onCreate leads to mServiceConnection, which loads calibration
 * values from shared preferences into the service, initializes Bluetooth and starts a scan.
 * mLeScanCallback then connects to a found device when the service's autoConnect is set. The
 * service reports back through broadcasts that mGattUpdateReceiver, registered only between
 * onResume and onPause, turns into the mConnected flag and into enabled or greyed controls. The
 * time and alarm rows send commands only while mConnected is true, so nothing is sent before a
 * connected broadcast has arrived.
 */
package com.jalnolor.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garmerio.tabhost.R;
import com.jalnolor.thermometer.BLEThermometerService;
import com.music.service.IMusic;
import com.music.service.MusicManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OADActivity extends Activity {
	private static final String TAG = FirstLeftActivity.class.getSimpleName();

	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private String mDeviceName;
	private String mDeviceAddress;

	private TextView mConnectionState;

	private static final int REQUEST_ENABLE_BT = 1;

	private boolean mScanning;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, ten minutes. It is passed to the service as the scan length and
	 * is also the delay before _l_b_fail_scan runs.
	 */
	private static final long SCAN_PERIOD = 10 * 60 * 1000;

	private Button back_btn;
	private RelativeLayout  timeLayout,alarmLayout,timeHelpLayout,alarmHelpLayout;

	private ImageView timeImg,alarmImg;

	private TextView timeText,alarmText;
	/**
	 * Holds the last time string in "yyyy-MM-dd HH:mm:ss" form. It is set once at creation and
	 * overwritten on each time-set tap.
	 */
	private String dateStr;

	private String from;

	private String action;

	private BLEThermometerService mBLEThermometerService = null;
	/**
	 * Set only by mGattUpdateReceiver. It gates both click handlers and decides whether onResume
	 * starts a new scan.
	 */
	private boolean mConnected = false;

	private double data, data2, data3;
	private String label = "";

	/**
	 * Base delay unit in milliseconds: 35 ms for the time send, 6 × 35 = 210 ms for the
	 * intermediate-temperature switch and 8 × 35 = 280 ms for the firmware read.
	 */
	private int readInterval = 35;
	private int read_number = 2;


	/**
	 * Name of the private shared-preferences file that holds the calibration floats read in
	 * onServiceConnected.
	 */
	public static final String DATABASE = "Database";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oad);
		// mBLEThermometerService stays null until onServiceConnected runs. Until then, scan
		// requests only show a toast and the click handlers do nothing, because mConnected is
		// still false.
		Intent gattServiceIntent = new Intent(this,
				BLEThermometerService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		mScanning = false;

		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
		}

		Calendar calendar = Calendar.getInstance();

		back_btn = (Button) findViewById(R.id.back_btn);

		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		timeImg = (ImageView) findViewById(R.id.timeImg);
		timeText = (TextView) findViewById(R.id.timeText);

		timeHelpLayout = (RelativeLayout) findViewById(R.id.timeHelpLayout);


		alarmLayout = (RelativeLayout) findViewById(R.id.alarmLayout);
		alarmImg = (ImageView) findViewById(R.id.alarmImg);
		alarmText = (TextView) findViewById(R.id.alarmText);

		alarmHelpLayout = (RelativeLayout) findViewById(R.id.alarmHelpLayout);

		// The time-set click below sends the time of the tap in this format.
		long time = System.currentTimeMillis();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		dateStr = format.format(d1);

		System.out.println(dateStr);

		timeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while disconnected; the receiver also shows the row greyed out
				// in that state.
				if (mConnected == true) {
					// The Handler is created on the UI thread, so the send runs there. The time is
					// formatted when the runnable fires, not at the tap. For example, a tap at
					// 12:00:00.990 sends "…12:00:01".
					new Handler().postDelayed(new Runnable() {
						public void run() {
							
							 dateStr = format.format(new Date());
							 mBLEThermometerService.asyncCurrentTime(dateStr);
							 Toast.makeText(OADActivity.this, "设置时间成功",Toast.LENGTH_SHORT).show();
							 Log.i(TAG, "set asyncCurrentTime.");
						}
					}, readInterval * 1);

				}

			}
		});

		alarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConnected == true) {
					// The picker opens at the current hour and minute in 24-hour view, so 21:05
					// shows as 21:05, not 9:05 PM.
					Calendar calendar = Calendar.getInstance();
		            calendar.setTimeInMillis(System.currentTimeMillis());
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int min = calendar.get(Calendar.MINUTE);
					MyTimePickerDialog tpd = new MyTimePickerDialog(
							OADActivity.this, new TimePickerDialog.OnTimeSetListener() {

								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									System.out.println(hourOfDay + ":"
											+ minute);
									 // hourOfDay is 0–23 because the dialog was built with
									 // is24HourView true.
									 mBLEThermometerService.asyncCurrentAlarm(hourOfDay,
							                    minute);
									 Toast.makeText(OADActivity.this, "设置闹钟成功",Toast.LENGTH_SHORT).show();
								}

							}, hour, min, true);
					tpd.show();
				}
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		  timeHelpLayout.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			Intent intent = new Intent();
	    			intent.setClass(OADActivity.this, SetTimeHelp.class);
	    			startActivity(intent);
	    		}
	    	});
		  
		  alarmHelpLayout.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			Intent intent = new Intent();
	    			intent.setClass(OADActivity.this, SetAlarmHelp.class);
	    			startActivity(intent);
	    		}
	    	});
	}


	public void connectBLE() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause. Connect and disconnect broadcasts sent while
		// the activity is paused are not received.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBLEThermometerService != null) {
			// onPause stopped the scan: look again until a thermometer is connected
			if (!mConnected) {
				operateThermometerScan(true);
			}
			// Runs on every resume once the service is bound, whether or not a device is
			// connected; the result is only logged.
			final boolean result = mBLEThermometerService
					.connectThermometer(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops playback from the MusicManager singleton whenever the activity leaves the
		// foreground.
		IMusic mIMusic = MusicManager.getInstance();
		mIMusic.stopMusic();
		operateThermometerScan(false);
		// Must follow the registerReceiver in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "Come to onDestroy callback of the Measurement view.");
		  unbindService(mServiceConnection);
		  mBLEThermometerService = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user cancels the enable-Bluetooth request, the activity closes. Every other
		// result goes to the superclass.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Bound to the main thread when the activity is constructed. It handles COLSE by clearing
	 * keep-screen-on and ignores all other codes; operateThermometerScan also posts _l_b_fail_scan
	 * on it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COLSE:
				closeBrightness();
				break;
			default:
				break;
			}
		}
	};

	private static final int COLSE = 1000;
	/**
	 * Runs SCAN_PERIOD after a scan starts and clears mScanning only when bconnt is true.
	 */
	private Runnable _l_b_fail_scan = new Runnable() {
		@Override
		public void run() {
			if (bconnt) {
				mScanning = false;
				 
			}
		}
	};
	boolean bconnt;

	/**
	 * With no bound service, both directions only show a toast and leave mScanning unchanged.
	 * Enabling schedules the timeout and stores the service's start result in mScanning. Disabling
	 * clears mScanning and stops the scan with the same callback object that started it.
	 */
	private void operateThermometerScan(boolean enable) {
		if (mBLEThermometerService == null) {
			Toast.makeText(this, "蓝牙温度计未初始化！请稍等", Toast.LENGTH_SHORT).show();
		} else {
			if (enable) {
				handler.postDelayed(_l_b_fail_scan, SCAN_PERIOD);
				mScanning = mBLEThermometerService.scanThermometers(
						SCAN_PERIOD, mLeScanCallback);
				System.out.println("mScanning-----" + mScanning);
			} else {
				mScanning = false;
				mBLEThermometerService.stopScanThermometers(mLeScanCallback);
			}
		}
	}

	private void closeBrightness() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false, reporting the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			Log.i(TAG, "Connection established.");
			mBLEThermometerService = ((BLEThermometerService.LocalBinder) service)
					.getService();

			SharedPreferences sp = OADActivity.this
					.getSharedPreferences(DATABASE, MODE_PRIVATE);
			// Each missing key falls back to 0.0f, so a device with no saved calibration passes
			// all zeros to the service.
			float R_REF_35 = sp.getFloat("R_REF_35", 0.0f);
			float R_REF_37 = sp.getFloat("R_REF_37", 0.0f);
			float R_REF_39 = sp.getFloat("R_REF_39", 0.0f);
			float R_REF_41 = sp.getFloat("R_REF_41", 0.0f);
			float ADC_36 = sp.getFloat("ADC_36", 0.0f);
			float ADC_38 = sp.getFloat("ADC_38", 0.0f);
			float ADC_40 = sp.getFloat("ADC_40", 0.0f);

			Log.i(TAG, "R_REF_35 " + R_REF_35);
			Log.i(TAG, "R_REF_37 " + R_REF_37);
			Log.i(TAG, "R_REF_39 " + R_REF_39);
			Log.i(TAG, "R_REF_41 " + R_REF_41);
			Log.i(TAG, "ADC_36 " + ADC_36);
			Log.i(TAG, "ADC_38 " + ADC_38);
			Log.i(TAG, "ADC_40 " + ADC_40);
			mBLEThermometerService.setThermometerParameters(R_REF_35, R_REF_37,
					R_REF_39, R_REF_41, ADC_36, ADC_38, ADC_40);
			// The scan starts only after initialize succeeds; openBluetooth receives this activity
			// as its context.
			if (!mBLEThermometerService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			} else {
				mBLEThermometerService.openBluetooth(OADActivity.this);
				operateThermometerScan(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Called when the service is lost unexpectedly, not as a result of unbindService.
			mBLEThermometerService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			System.out.println("22222222222222sdfsdf----"+action);

			// THERMOMETER_FOUND and TEMPERATURE_MEASUREMENT_FOUND are matched but do nothing.
			// Registered actions with no branch, such as RSSI_DATA_AVAILABLE, fall through
			// silently.
			if (BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND
					.getName().equals(action)) {

			} else if (BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED
					.getName().equals(action)) {
				mConnected = true;
			
				Toast.makeText(context, "蓝牙连接成功！", Toast.LENGTH_SHORT).show();
				
				timeImg.setImageResource(R.drawable.oad_view_clock_able);
				// Color.rgb is a static method that packs the three channels into an int. The dark
				// blue marks a control as usable; the grey (181, 181, 182) used on disconnect
				// marks it unusable.
				timeText.setTextColor(new Color().rgb(31, 39, 82));

			
				alarmImg.setImageResource(R.drawable.oad_view_alarm_able);
				alarmText.setTextColor(new Color().rgb(31, 39, 82));

			} else if (BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED
					.getName().equals(action)) {
				mConnected = false;

				Toast.makeText(OADActivity.this, "连接超时！", Toast.LENGTH_SHORT)
						.show();
				
				timeImg.setImageResource(R.drawable.oad_view_clock_enable);
				timeText.setTextColor(new Color().rgb(181, 181, 182));

			
				alarmImg.setImageResource(R.drawable.oad_view_alarm_enable);
				alarmText.setTextColor(new Color().rgb(181, 181, 182));
			} else if (BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
					.getName().equals(action)) {


				// The firmware read runs 8 × 35 = 280 ms after the broadcast.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "Read firmware revision in client.");
						mBLEThermometerService.readFirmwareRevision();
					}
				}, readInterval * 8);

			}
			
			else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND
					.getName().equals(action)) {

			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND
					.getName().equals(action)) {

			
				// The switch is turned on 6 × 35 = 210 ms after the broadcast.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i(TAG, "set intermediate temperature switch in client.");
						mBLEThermometerService.setBLEThermometerIntermedidateTemperatureSwitch(true);
					}
				}, readInterval * 6);

			}

		}
	};

	/**
	 * Each action name added here must match a receiver branch to have any effect. The filter
	 * accepts more actions than onReceive acts on.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND
						.getName());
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
				.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_ALARMSETTING_FOUND
						.getName());
		intentFilter
				.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_TIMEASYNC_FOUND
						.getName());

		return intentFilter;
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			Log.i(TAG, "Found a ble thermometer device.");
			mBLEThermometerService.thermometers.add(device);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Connects to the device from this particular callback, not to the first entry
					// in the list, and only when the service's autoConnect is set.
					if (mBLEThermometerService.autoConnect
							&& mBLEThermometerService.thermometers.size() > 0) {
						mBLEThermometerService.connectThermometer(device
								.getAddress());
						mBLEThermometerService
								.stopScanThermometers(mLeScanCallback);
						// The object returned by scanTimer is used as the key for removeCallbacks,
						// which drops any pending post of it from scanHandler.
						BLEThermometerService.scanTimerResolve mscanTimerResolve = mBLEThermometerService.scanTimer(mLeScanCallback);
                         mBLEThermometerService.scanHandler.removeCallbacks(mscanTimerResolve);

					}

				}
			});
		}
	};
	
	  /**
	   * TimePickerDialog subclass whose empty onStop replaces the superclass's onStop, so none of
	   * that handling runs when the dialog stops.
	   */
	  class MyTimePickerDialog extends TimePickerDialog {  
		    public MyTimePickerDialog(Context context,  
		            TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,  
		            int minute, boolean is24HourView) {  
		       super(context, callBack, hourOfDay, minute, is24HourView);  
		    }  
		      
		    @Override  
		    protected void onStop() {  
		    
		    }  
		     
		}  

}
