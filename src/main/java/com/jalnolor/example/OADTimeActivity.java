/*
 * Shows a screen that binds to the BLE thermometer service, hands it calibration values read from
 * shared preferences, opens Bluetooth and scans, and connects to a device reported by the scan
 * callback when the service's autoConnect is set. Broadcasts from the service set mConnected, and
 * the sync button only acts while it is true. The button runs a two-step flow keyed on its label
 * text. The first click sends the current time as "yyyy-MM-dd HH:mm:ss" and relabels the screen;
 * the next opens a 24-hour time picker whose hour and minute go to the service as an alarm before
 * the screen closes. The receiver is registered in onResume, unregistered in onPause, and the
 * service is unbound in onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garmerio.tabhost.MyDialog;
import com.garmerio.tabhost.R;
import com.jalnolor.thermometer.BLEThermometerService;
import com.music.service.IMusic;
import com.music.service.MusicManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OADTimeActivity extends Activity {
	/**
	 * The tag is taken from FirstLeftActivity, so this screen's log lines appear under that
	 * class's name.
	 */
	private final static String TAG = FirstLeftActivity.class.getSimpleName();
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	private String mDeviceName;
	private String mDeviceAddress;
	private TextView mConnectionState;
	private String label = "";
	private boolean mScanning;
	private Button tongbu;
	private TextView textTongbu;
	private BLEThermometerService mBLEThermometerService = null;
	public static final String DATABASE = "Database";
	private boolean mConnected = false;
	private Button back_btn;
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * In milliseconds: 6,000,000 / 60,000 = 100 minutes, used both as the scan length and as the
	 * delay before _l_b_fail_scan runs.
	 */
	private static final long SCAN_PERIOD = 6000000;
	/**
	 * Message code that makes handler clear the keep-screen-on flag.
	 */
	private static final int COLSE = 1000;
	private String from;
	/**
	 * Base delay in milliseconds for posted BLE calls: sync and alarm use 35 * 1 = 35 ms, the
	 * firmware read 35 * 8 = 280 ms, the intermediate switch 35 * 6 = 210 ms.
	 */
	private int readInterval = 35;
	private int read_number = 2;
	private ImageView help;
	boolean bconnt;
	private double data, data2, data3;
	private String dateStr ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_time_help_main);

		// Service binding 获得android的Service
		Intent gattServiceIntent = new Intent(this, BLEThermometerService.class);
		// Binding is asynchronous, so mBLEThermometerService stays null until onServiceConnected
		// runs; onResume and operateThermometerScan check for that.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		mScanning = false;
		
		
		Intent mIntent = getIntent();
		if (mIntent != null) {
			from = mIntent.getStringExtra("from");
		}
		Calendar ca = Calendar.getInstance();
		back_btn = (Button) findViewById(R.id.back_btn);
		help = (ImageView)findViewById(R.id.help);
		tongbu = (Button) findViewById(R.id.tongbu);
		textTongbu = (TextView)findViewById(R.id.textTongbu);
		// 获得系统时间
		long time=System.currentTimeMillis();
		final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date(time);
		// The sync button sends the moment of the click, in the form yyyy-MM-dd HH:mm:ss.
		dateStr=simpleDateFormat.format(date);	
		System.out.println(dateStr);
		tongbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label is the step state: "同步时间" means the time has not been sent yet, and
				// the sync runnable changes it to "设置闹钟" so the next click takes the alarm branch.
				// While mConnected is false, a click does nothing and shows no message.
				if(textTongbu.getText().equals("同步时间")){
				if (mConnected) {
					// The Handler is created on the UI thread, so the runnable also runs there,
					// where the toast and view updates are allowed.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Reformatted when the runnable runs, so the sent string is the click
							// time and not the onCreate time held in dateStr.
							dateStr=simpleDateFormat.format(new Date());
							mBLEThermometerService.asyncCurrentTime(dateStr );
							Log.i(TAG, "set asyncCurrentTime.");
							Toast.makeText(OADTimeActivity.this, "同步时间成功！", Toast.LENGTH_SHORT).show();
							textTongbu.setText("设置闹钟");	
							tongbu.setText("设置");
							help.setImageResource(R.drawable.firmware_help_alarm_set);
						}
					}, readInterval * 1);

				}}else if(textTongbu.getText().equals("设置闹钟")){
					if (mConnected) {
						new Handler().postDelayed(new Runnable() {

							public void run() {
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(System.currentTimeMillis());
										// The picker opens at the current hour (0-23) and minute.
										int hour = calendar.get(Calendar.HOUR_OF_DAY);
										int min = calendar.get(Calendar.MINUTE);
										MyTimePickerDialog tpd = new MyTimePickerDialog(
												OADTimeActivity.this,
												new TimePickerDialog.OnTimeSetListener() {
													@Override
													public void onTimeSet(
															TimePicker view,
															int hourOfDay,
															int minute) {
														System.out
																.println(hourOfDay
																		+ ":"
																		+ minute);
														// Sends the chosen hourOfDay (0-23) and minute
														// (0-59), then finish() closes the screen, so
														// setting the alarm is the last step.
														mBLEThermometerService.asyncCurrentAlarm(hourOfDay, minute);
														Toast.makeText(OADTimeActivity.this, "设置闹钟成功", Toast.LENGTH_SHORT).show();
													 	finish();
													}
												}, hour, min, true);
										tpd.show();
							}
						}, readInterval * 1);

					}
				}
				
			}
		});
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyDialog myDialog = new MyDialog();
				// The on-screen back button only opens a confirmation dialog, while the hardware
				// back key in onKeyDown finishes at once.
				myDialog.alertDialog(OADTimeActivity.this, "温馨提示", "确定要退出体温计设置吗？", "取消", "确定", null, null, "OADTimeActivityBack");
			}
		});
	}
	public void connectBLE(){
		
	}
	// Code to manage Service lifecycle.
	//管理android的Service启动
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		//获得连接确定时，运行
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.i(TAG, "Connection established.");
			// Casting to LocalBinder requires the service to run in this app's process.
			mBLEThermometerService = ((BLEThermometerService.LocalBinder) service)
					.getService();
			
			//从SharedPreferences获得体温参数
			SharedPreferences sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
			// Keys never stored default to 0f, so an uncalibrated device passes zeros to
			// setThermometerParameters.
			float R_REF_35 = sp.getFloat("R_REF_35", 0f) ,
					R_REF_37 = sp.getFloat("R_REF_37", 0f),
					R_REF_39 = sp.getFloat("R_REF_39", 0f),
					R_REF_41 = sp.getFloat("R_REF_41", 0f);
			
			float ADC_36 = sp.getFloat("ADC_36", 0f),
				  ADC_38 = sp.getFloat("ADC_38", 0f),
				  ADC_40 = sp.getFloat("ADC_40", 0f);
			
			Log.i(TAG, "R_REF_35 "+R_REF_35);
			Log.i(TAG, "R_REF_37 "+R_REF_37);
			Log.i(TAG, "R_REF_39 "+R_REF_39);
			Log.i(TAG, "R_REF_41 "+R_REF_41);
			
			Log.i(TAG, "ADC_36 "+ADC_36);
			Log.i(TAG, "ADC_38 "+ADC_38);
			Log.i(TAG, "ADC_40 "+ADC_40);
			
			//蓝牙初始化时，将体温参数传入服务类
			mBLEThermometerService.setThermometerParameters(R_REF_35, R_REF_37, R_REF_39, R_REF_41, ADC_36, ADC_38, ADC_40);

			//如果服务类初始化失败，则记录“无法初始化”。
			if (!mBLEThermometerService.initialize()) {
				// On failure no scan starts, mConnected stays false and the sync button stays
				// inert.
				Log.e(TAG, "Unable to initialize Bluetooth");
			} else {
				//打开蓝牙
				mBLEThermometerService.openBluetooth(OADTimeActivity.this);
				//搜索蓝牙低功耗设备
				operateThermometerScan(true);
			}
		}

		//服务断开时，将服务类置空
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so that the null checks in onResume and operateThermometerScan treat the
			// service as gone.
			mBLEThermometerService = null;
		}
	};
	
	

	// Handles various events fired by the Service.
	//接收广播
	private String action;
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Kept in a field, so it holds the last received action.
			action = intent.getAction();
			System.out.println("22222222222222sdfsdf----" + action);
			if (BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND
					.getName().equals(action)) {
			}

			if (BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED
					.getName().equals(action)) {
				// White text marks the button usable; a disconnect below turns it grey
				// (0xff565655) again.
				mConnected = true;
				Toast.makeText(context, "蓝牙连接成功！", Toast.LENGTH_SHORT).show();
				tongbu.setTextColor(0xffffffff) ;

			} else if (BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED
					.getName().equals(action)) {
				mConnected = false;
				Toast.makeText(OADTimeActivity.this, "连接超时！", Toast.LENGTH_SHORT).show();
				tongbu.setTextColor(0xff565655);
			} else if (BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
					.getName().equals(action)) {
				// 蓝牙固件版本号
				new Handler().postDelayed(new Runnable() {

					public void run() {
						Log.i(TAG, "Read firmware revision in client.");
						mBLEThermometerService.readFirmwareRevision();
					}
				}, readInterval * 8);
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND
					.getName().equals(action)) {
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND
					.getName().equals(action)) {
				// 210 ms after intermediate temperature is found, the service is told to turn that
				// switch on.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						Log.i(TAG,
								"set intermediate temperature switch in client.");
						mBLEThermometerService
								.setBLEThermometerIntermedidateTemperatureSwitch(true);
					}
				}, readInterval * 6);
			}

		}
	};
	
	//搜索到蓝牙低功耗设备时（体温计），将体温计加入服务类。
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.i(TAG, "Found a ble thermometer device.");
			// Each scan result is appended to the service's list before any connect decision, so
			// the size check below is true right after this add.
			mBLEThermometerService.thermometers.add(device);

			// Connecting and stopping the scan happen on the UI thread. removeCallbacks matches by
			// identity, so it cancels a pending run only if scanTimer returns the same object that
			// was posted to scanHandler.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						if (mBLEThermometerService.autoConnect
								&& mBLEThermometerService.thermometers.size() > 0) {
							mBLEThermometerService.connectThermometer(device.getAddress());
							mBLEThermometerService.stopScanThermometers(mLeScanCallback);
							BLEThermometerService.scanTimerResolve mscanTimerResolve = mBLEThermometerService.scanTimer(mLeScanCallback);
							mBLEThermometerService.scanHandler.removeCallbacks(mscanTimerResolve);
						}
				}
			});
		}
	};
	/**
	 * Used only for the alarm step, opened in 24-hour mode at the current time.
	 */
	class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		protected void onStop() {
			// 不调用super.onStop()，dialog消失时不执行回调onTimeSet方法
		}
	}
	//onResume，注册广播并连接体温计。
	@Override
	protected void onResume() {
		super.onResume();		
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// On the first resume, binding has usually not completed yet, so the connection comes from
		// the scan started in onServiceConnected.
		if (mBLEThermometerService != null) {
			final boolean result = mBLEThermometerService
					.connectThermometer(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}

	}
	//停止音乐和扫描，注销广播
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared music player on each pause, then the scan, then removes the receiver
		// registered in onResume; the two calls must stay paired.
		IMusic music = MusicManager.getInstance();
		music.stopMusic();
		operateThermometerScan(false);
		unregisterReceiver(mGattUpdateReceiver);
	}
	//onDestroy，解绑服务
	@Override
	protected void onDestroy() {
		Log.i(TAG, "Come to onDestroy callback of the Measurement view.");
		unbindService(mServiceConnection);
		mBLEThermometerService = null;
		
		super.onDestroy();
	}
	//未打开蓝牙后，执行finish()
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user declines enabling Bluetooth (request code 1 returning RESULT_CANCELED), the
		// screen closes; other results go to the superclass.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}else{
			super.onActivityResult(requestCode, resultCode, data);  
		}
	}
	//开始或停止扫描蓝牙低功耗设备。
	private void operateThermometerScan(boolean enable) {
		// Without a bound service only a toast is shown and mScanning keeps its value.
		if (mBLEThermometerService == null) {
			Toast.makeText(this, "蓝牙温度计未初始化！请稍等", Toast.LENGTH_SHORT).show();
		}else if (enable) { 
			// Schedules _l_b_fail_scan for when the 100-minute scan period ends; that runnable
			// clears mScanning only when bconnt is true.
			handler.postDelayed(_l_b_fail_scan, SCAN_PERIOD);
			mScanning = mBLEThermometerService.scanThermometers(SCAN_PERIOD, mLeScanCallback);
			System.out.println("mScanning-----" + mScanning);
		} else {
			mScanning = false;
			mBLEThermometerService.stopScanThermometers(mLeScanCallback);
		}
	}
	//关闭屏幕常亮
	private void closeBrightness(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	//定时器
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLSE:
				closeBrightness();
				break;
			default:
				break;
			}
		}
	};

	private Runnable _l_b_fail_scan = new Runnable() {
		
		public void run() {
			if (bconnt) {
				mScanning = false;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without the confirmation dialog and reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Registers thirteen service actions, but the receiver reacts only to connected, disconnected,
	 * firmware revision found and intermediate temperature found. The others are only printed.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		//intent有关体温计的动作。
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.RSSI_DATA_AVAILABLE
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_OPEN
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_OPEN
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_REVISION_FOUND
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_ALARMSETTING_FOUND
				.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.FIRMWARE_TIMEASYNC_FOUND
				.getName());

		return intentFilter;
	}
}
