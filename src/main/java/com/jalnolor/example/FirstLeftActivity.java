/*
 * Measures body temperature with a Bluetooth LE thermometer: the screen binds to
 * BLEThermometerService, scans, connects to the first device found, charts live readings and hands
 * the final value on. Control starts in onCreate, which binds the service. onServiceConnected
 * initializes it and starts a scan, and a 10 s fail timer closes the screen if no connection
 * follows. While the activity is resumed, mGattUpdateReceiver turns service broadcasts into UI
 * updates, saves and exits. Delayed work shares the one handler, which onDestroy clears. Readings
 * saved through saveData are stored in SQLite on a worker thread and, when enabled, uploaded
 * first.
 */
package com.jalnolor.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeView3;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.thermometer.BLEThermometerService;
import com.jalnolor.util.IAlertThree;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;
import com.music.service.IMusic;
import com.music.service.MusicManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class FirstLeftActivity extends Activity {
	/** A tag about the FirstLeftActivity class, using for debugging. */
	private static final String TAG = FirstLeftActivity.class.getSimpleName();
	
	/** The intent key of the thermometer name.*/
	public final static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	/** The intent key of the thermometer address.*/
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	
	/**
	 * Request code checked in onActivityResult: a canceled result for it closes the activity.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	/** The handler message for clearing the keep-screen-on flag. */
	private static final int COLSE = 1000;

	/**
	 * The period of timing of the scan task.
	 */
	private static final long SCAN_PERIOD = 10000;
	
	private float liangdu = 0;//保存屏幕亮度
	private String mDeviceName;
	private String mDeviceAddress;
	
	private TextView mConnectionState;
	
	private boolean mScanning;
	private ProgressDialog mydialog;
	
	/**
	 * data is the latest intermediate reading, data2 the raw final online reading and data3 that
	 * value rounded to two decimals; data3 stays 0 until a final reading arrives.
	 */
	private double data;
	private double data2;
	private double data3;
	
	/**
	 * Filled from TEMPERATURE_MEASUREMENT_READ extras, each defaulting to 0 when absent;
	 * mThermometer_flag picks what happens to the reading.
	 */
	int mDay;
	int mHour;
	int mMin;
	int mMonth;
	int mYear;
	double mTemperature;
	int mThermometer_flag;
	 
	private  String action;
	/**
	 * Result of the connect call made on THERMOMETER_FOUND; still false if no thermometer was
	 * found, which makes _l_b_fail_scan close the screen.
	 */
	boolean bconnt;//连接计是否成功
	/**
	 * The "from" extra: empty or null sends the final reading to MainActivity, anything else
	 * returns it to the caller with setResult.
	 */
	private  String from;
	
	private String label = "";
	private TextView flefttext;//FirstLeft 的TextView
	private Button fleftbt;
	private ImageView fleftimg;
	private AnimationDrawable  tiwenjiAnimation;
	/**
	 * Minutes to keep the screen on, read from the PINGBAO preference; 0 leaves the keep-screen-on
	 * flag unset.
	 */
	private int min;
	/**
	 * Chart that receives each intermediate reading through addData.
	 */
	private HomeView3 homeview;
	

	/** The instance of BLE thermometer service. */
	private BLEThermometerService mBLEThermometerService = null;
	/** Indicating whether or not the connection to the Bluetooth thermometer is established.*/
	private boolean mConnected = false;
	
	/** The interval of reading the temperature. */
	private int readInterval = 35;
	private int read_number = 2;

	/**
	 * Starts at 1 and grows by one after each saveData thread finishes; it is only printed.
	 */
	int saveCount =1;
	/**
	 * Created on the main thread with the activity, so its messages and posted runnables run on
	 * the UI thread; it carries COLSE, the fail-scan timer, the intermediate-switch task, chart
	 * updates and upload requests.
	 */
	Handler handler =new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case COLSE:
				closeBrightness();//关闭背光
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.first_left);
		
		// Starts recognizing service of BLE thermometer, if necessary.
		Intent gattServiceIntent = new Intent(this, BLEThermometerService.class);
		// Binding is asynchronous, so mBLEThermometerService stays null until onServiceConnected;
		// the first onResume therefore skips its connect call.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		
		mScanning =false;
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
        }
		
		flefttext = (TextView) findViewById(R.id.FirstLeftTextView1);
		flefttext.setText("正在连接温度计……");
		flefttext.setHorizontallyScrolling(true);
		flefttext.setFocusable(true);
		
		fleftbt = (Button) findViewById(R.id.FirstLeftButton1);		
		min = App.getPreferenceInt(App.PINGBAO);
		homeview = (HomeView3) findViewById(R.id.homeview);
		fleftbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fleftimg =(ImageView)findViewById(R.id.FirstLeftImageView1);
		// The image's drawable must be an AnimationDrawable or this cast throws; the animation is
		// started in onWindowFocusChanged.
		tiwenjiAnimation =(AnimationDrawable) fleftimg.getDrawable();

		//保持屏幕常亮	
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		liangdu =lp.screenBrightness;
		if(min !=0){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,//保持屏幕常亮
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			// For example, min = 5 gives 5*60*1000 = 300000 ms, after which COLSE clears the
			// keep-screen-on flag.
			handler.sendEmptyMessageDelayed(COLSE, min*60*1000);
		}
		
	try {
			System.out.println("没有捕获了Error");

		} catch (Exception e) {

			System.out.println("捕获了Error");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// activity is in the foreground.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBLEThermometerService != null) {
			// Reconnects to the last address found when the activity resumes with the service
			// already bound.
			final boolean result = mBLEThermometerService.connectThermometer(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		IMusic music = MusicManager.getInstance();
		music.stopMusic();
		// Stops scanning.
		operateThermometerScan(false);
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "Come to onDestroy callback of the Measurement view.");
		this.unbindService(mServiceConnection);
		// Drops every pending task, so no fail-scan finish, chart update, COLSE or upload post
		// runs after destroy.
		handler.removeCallbacksAndMessages(null);
		mBLEThermometerService = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled Bluetooth enable request ends the screen instead of waiting for a
		// thermometer.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Definition of the BLE thermometer service connection callbacks. */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.i(TAG, "Connection established.");
			// The onServiceConnected() callback provides you the running &bound service via the IBinder parameter,
			// which you use to make calls to the service. This callback is triggered also after the onBind() method
			// returns in the bound service.
			mBLEThermometerService = ((BLEThermometerService.LocalBinder) service).getService();
			// The calibration that binding the thermometer stored in "Database" turns its ADC readings into degrees.
			mBLEThermometerService.setThermometerParameters(getSharedPreferences("Database", MODE_PRIVATE));
			// On failure it returns before scanning, so no fail timer is started and the status
			// text stays unchanged.
			if (!mBLEThermometerService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				return;
			}
			// Automatically connects to the device upon successful start-up initialization.
			mBLEThermometerService.openBluetooth(FirstLeftActivity.this);
			// Set before scanning starts so the scan callback connects to the first device it
			// sees.
			mBLEThermometerService.autoConnect = true;
			operateThermometerScan(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Later calls on the service are guarded against null only in onResume and
			// operateThermometerScan.
			mBLEThermometerService = null;
		}
		
	};

	/** Creates a broadcast receiver. Receives all events from the BLEThermometerService service via intent filters. */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND.getName().equals(action)) {

				HashMap<String,String> device=new HashMap<String,String>();
				device.put(
						BLEThermometerService.ThermometerDataTag.THERMOMETER_NAME_DATA.getName(),
						intent.getStringExtra(BLEThermometerService.ThermometerDataTag.THERMOMETER_NAME_DATA.getName()));
				device.put(
						BLEThermometerService.ThermometerDataTag.THERMOMETER_ADDRESS_DATA.getName(),
						intent.getStringExtra(BLEThermometerService.ThermometerDataTag.THERMOMETER_ADDRESS_DATA.getName()));
				
				System.out.println("温度计标签信息名字——"+intent.getStringExtra(BLEThermometerService.ThermometerDataTag.THERMOMETER_NAME_DATA.getName()));
				System.out.println("温度计标签信息地址——"+intent.getStringExtra(BLEThermometerService.ThermometerDataTag.THERMOMETER_ADDRESS_DATA.getName()));
				mDeviceAddress =intent.getStringExtra(BLEThermometerService.ThermometerDataTag.THERMOMETER_ADDRESS_DATA.getName());
				if(device.size()!=0){
					
					// Connects to the address just found; the result is kept in bconnt for the
					// fail-scan check.
					bconnt = mBLEThermometerService.connectThermometer(mDeviceAddress);
					System.out.println("连接是否成功——"+bconnt);
				}
				System.out.println("连接是否成功——"+bconnt);

			}

			if (BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED.getName().equals(action)) {
				mConnected = true;
				flefttext.setText("正在测量您的体温……");
				// Once connected, the 10 s fail check is cancelled so it cannot close the screen
				// during a measurement.
				if (_l_b_fail_scan != null) {
					Log.i(TAG, "Disable the timer for the fail scan.");
					handler.removeCallbacks(_l_b_fail_scan);
				}
				// With App.isTishiyin set, the tip sound plays on connection.
				if(App.isTishiyin){
					IMusic music = MusicManager.getInstance();
					Message msg = new Message();
					msg.arg1 = R.raw.tip;
					music.playMusic(FirstLeftActivity.this, msg, null);
				}
			} else if (BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED.getName().equals(action)) {
				mConnected = false;
				// data3 holds the last rounded final reading, or 0 if none arrived before the link
				// dropped; only a reading is handed on.
				if((float) data3!=0){
					onDataSucess((float) data3);
				}
				finish();
			
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND.getName().equals(action)) {
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND.getName().equals(action)) {
				// The activity's handler, so onDestroy drops the runnable with the service.
				handler.postDelayed(new Runnable(){
					@Override
					public void run(){
						Log.i(TAG, "set intermediate temperature switch in client.");
						// Runs readInterval*6 = 35*6 = 210 ms after INTERMEDIATE_TEMPERATURE_FOUND
						// and turns the service's intermediate temperature switch on.
						mBLEThermometerService.setBLEThermometerIntermedidateTemperatureSwitch(true);
					}
				},readInterval*6) ;
			} else if ((BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_FOUND.getName().equals(action)) 
					|| (BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_FOUND.getName().equals(action))) {
			} else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ.getName().equals(action)) {
				
				BLEThermometerService.TemperatureUnit unit = (BLEThermometerService.TemperatureUnit) intent.getSerializableExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName());
				mThermometer_flag =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG.getName(),0);
				mYear =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_YEAR.getName(),0);
				mMonth =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MONTH.getName(),0);
				mDay =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_DAY.getName(),0);
				mHour =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_HOUR.getName(),0);
				mMin =intent.getIntExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MIN.getName(),0);
				mTemperature =intent.getDoubleExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(),0);
				Log.i(TAG, "Thermometer_flag---" + mThermometer_flag);
				Log.i(TAG, "thermometer---" + mTemperature);
				Log.i(TAG, "year---" + mYear);
				Log.i(TAG, "month---" + mMonth);
				Log.i(TAG, "day---" + mDay);
				Log.i(TAG, "hour---" + mHour);
				Log.i(TAG, "min---" + mMin);
				// Flag 0 stores the reading and keeps measuring, flag 1 stores an offline reading
				// and closes, and flag 2 ends an online measurement and hands the value on without
				// calling saveData.
				if(mThermometer_flag==0)
				{
					saveData(mYear,mMonth,mDay,mTemperature);		//保存至数据库
				}
				else if (mThermometer_flag==1)
				{
					//离线测量保存并同步
					System.out.println("wzz时间："+mYear+mMonth+mDay+"------"+mTemperature);
					saveData(mYear,mMonth,mDay,mTemperature);
					// The toast is shown before finish, so it stays visible after the activity
					// closes.
					Toast.makeText(FirstLeftActivity.this, "离线温度同步结束", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(mThermometer_flag==2)
				{
					Toast.makeText(FirstLeftActivity.this, "在线温度测量结束", Toast.LENGTH_SHORT).show();
					data2 = intent.getDoubleExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(),0);
					BigDecimal b = new BigDecimal(data2);
					// BigDecimal(double) takes the exact binary value, so rounding follows that
					// value; for example 36.4571 becomes 36.46 and is then narrowed to float.
					data3 = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();//小数点后2位
					// onDataSucess already finishes; the finish call after it just repeats that.
					onDataSucess((float) data3);
					finish();
				}
				switch (unit) {
				case CELSIUS_DEGREE:
					new StringBuilder(String.valueOf(String.valueOf(data))).append(" \u2103").toString();
					break;
				case FAHRENHEIT_DEGREE:
					new StringBuilder(String.valueOf(String.valueOf(data))).append(" ?").toString();
					break;
				default:
					break;
				}

				Log.i(TAG, "读到体温数值！");
			} else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ.getName().equals(action)) {
				BLEThermometerService.TemperatureUnit unit = (BLEThermometerService.TemperatureUnit) intent.getSerializableExtra(BLEThermometerService.ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName());
				// Default 0 when the extra is missing; label becomes, for example, "36.5 ℃" and is
				// only logged.
				data = intent.getDoubleExtra(BLEThermometerService.ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), 0);
				switch (unit) {
                case CELSIUS_DEGREE:
                        label = new StringBuilder(String.valueOf(String.valueOf(data))) + " " +'\u2103';
                        break;
                case FAHRENHEIT_DEGREE:
                        label = new StringBuilder(String.valueOf(String.valueOf(data))) + " ?";
                        break;
				}

				Log.i(TAG, "读到体温数值——"+ label);
				// Each intermediate reading reaches the chart one second later.
				onConnectSucess((float) data);
				System.out.println("中间的温度值——"+label);
				// Requests a signal-strength reading after every intermediate value.
				mBLEThermometerService.readThermometerRSSI();
			}
		}
	};
	
	/*
	 * (non-Java-doc)
	 * 持续性搜索温度计
	 * Initiates or disables the scanning for BLE thermometer.
	 * @param enable Using true to initiate the scanning or using false for stopping the scanning.
	 */
	private void operateThermometerScan(boolean enable) {
		if (mBLEThermometerService == null) {
			Toast.makeText(this, "蓝牙温度计未初始化！请稍等", Toast.LENGTH_SHORT)
			.show();
			
		} else {
			
			if (enable) {
				// Stops scanning after a pre-defined scan period.
				handler.postDelayed(_l_b_fail_scan, SCAN_PERIOD);
				mScanning = mBLEThermometerService.scanThermometers(SCAN_PERIOD, mLeScanCallback);
				System.out.println("mScanning-----"+mScanning);
			} else {
				mScanning = false;
				mBLEThermometerService.stopScanThermometers(mLeScanCallback);
			}
		}
	}
	
	/**
	 * Definition of the LeScanCallback with the uses of the android sdk-related
	 * methods by the SDK version.
	 */
	// Device scan callback.
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.i(TAG, "Found a ble thermometer device.");
			mBLEThermometerService.thermometers.add(device);
			// Scan results may arrive off the main thread, so connecting and stopping the scan are
			// moved onto the UI thread.
			runOnUiThread(new Runnable() {

				public void run() {
					if (mBLEThermometerService.autoConnect) {
						if (mBLEThermometerService.thermometers.size() > 0) {
							mBLEThermometerService.connectThermometer(device.getAddress());
							mBLEThermometerService.stopScanThermometers(mLeScanCallback);
							// Removing the service's scan timer from scanHandler stops it from
							// acting on a scan that has already been stopped.
							BLEThermometerService.scanTimerResolve mscanTimerResolve = mBLEThermometerService.scanTimer(mLeScanCallback);
							mBLEThermometerService.scanHandler.removeCallbacks(mscanTimerResolve);
						}
					}
				}
			});
		}
	};

	private Runnable _l_b_fail_scan = new Runnable() {
		@Override
		public void run() {
			// Runs 10 s after a scan starts unless THERMOMETER_CONNECTED removed it; a found and
			// connected device only clears mScanning, while anything else shows the failure text
			// and closes.
			if(bconnt)
				{
				mScanning = false;
				}
			else
			{
				flefttext.setText("连接体温计失败，请重新连接！");
				finish();
			}
		}
	};

	private void onConnectSucess(float wd) {
		

		int count = 1;
		// Posted on the activity handler with a delay of count*1000 = 1000 ms, so chart updates
		// run on the UI thread and onDestroy cancels any still pending.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				Random r = new Random();	                
				homeview.addData(wd);
			}
		}, count*1000) ;
	}
	
	/**
	 * Plays the finish sound if enabled, then either starts MainActivity with index 0 and the
	 * reading under "wendu", or returns it to the caller with result code 100; both paths finish.
	 */
	private void onDataSucess(float wendu) {
		if(App.isTishiyin){
			IMusic music = MusicManager.getInstance();
			Message msg = new Message();
			msg.arg1 = R.raw.music;
			music.playMusic(this, msg, null);
		}
		if (TextUtils.isEmpty(from)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("index", 0);
			intent.putExtra("wendu", wendu);
			startActivity(intent);
			finish();
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("wendu", wendu);
			setResult(100, resultIntent);
			finish();
		}
	}
	
	private void onConnectFail() {
		Util.alertDeleteToConnextFail(this, "连接失败", null,
		new IAlertThree() {
			@Override
			public void alertPositive(int tag) {
				finish();
			}
			@Override
			public void alertNegativeMiddle(int tag) {
				
			}
			@Override
			public void alertNegative(int tag) {
				
			}
		},0);
	}
	//关闭屏幕常亮
	private void closeBrightness() {
		// Clears the flag set in onCreate, so the screen may time out again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮解除
	}
	private void openBrightness() {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost; the animation starts here because the window
		// is attached by then.
		AnimationDrawable anim = tiwenjiAnimation;
		anim.start();
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns without calling the superclass, which is what starts the default back
		// action, so the screen is left through the button instead.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates a intentFilter that matches the broadcast of the BLEThermometerService.
	 * @return a IntentFilter that matches the broadcast of the BLEThermometerService.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Actions added here but not tested in onReceive, such as RSSI_DATA_AVAILABLE and the
		// _OPEN messages, reach the receiver and are ignored.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND.getName());		
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.RSSI_DATA_AVAILABLE.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_OPEN.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_OPEN.getName());
		
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ.getName());
		intentFilter.addAction(BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ.getName());
		return intentFilter;
	}

	private void alertDisconnect(int labelDisconnectAlert) {
		Toast.makeText(this, labelDisconnectAlert, Toast.LENGTH_SHORT)
		.show();
	}
	
	/**保存数据*/
	public void saveData(final int year,final int month,final int day,final double temperature){
		// Runs on a new thread because it queries SQLite. The record counter saveCount is touched from
		// these threads.
		new Thread(){

			@Override
			public void run() {
				super.run();
				System.out.println("qqq123----"+saveCount);
				// A stored record with the same year, month and day keeps its uuid; any other case
				// gets a new random uuid.
				UserData ud = new UserData();
				ud.year = year;
				ud.month = month;
				ud.day = day;
				ud.temperature = (float) temperature;
				UserData data = SQLiteManager.isHaveData(ud);
				if (data != null) {
					if(data.year ==year && data.month==month && data.day==day){
						ud.uuid = data.uuid;
					}else{
						ud.uuid = UUID.randomUUID().toString();
					}
				} else {
					ud.uuid = UUID.randomUUID().toString();
				}
				// Called on this worker thread; any network request it makes is posted to the main
				// handler.
				uploadData(ud);
				System.out.println("qqq123456----"+saveCount);
				saveCount++;
			}
		}.start();

	}

	private void uploadData(UserData ud) {
		// isUpload ends as 1 only when the server answers code 200. It is set to 0 when upload is
		// off, the user is not logged in, the code differs, parsing fails or the request fails.
		// The record is stored locally in every case.
		if (App.isUpload && App.isLogin) {
			
			// Wraps the single record in a batch, marked as automatic with isAuto = 1.
			final UploadUserData uud = new UploadUserData();
			UploadVo vo = new UploadVo();
			vo.id = ud.uuid;
			vo.condition = ud.getValue();
			vo.date = ud.getLiXianDate();
			vo.hadSex = ud.hadSex;
			vo.isAuto = 1;
			vo.memo = ud.memo;
			vo.periodType = ud.periodType;
			vo.temperature = ud.temperature;
			uud.records.records.add(vo);
			// The request is started from the main thread through the handler, while the database
			// writes happen in the callbacks.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The sync URL carries App.auth_token, which is why upload requires
					// App.isLogin.
					String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true); 
					mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
						public void onSuccess(NetWorkManager httpRequestManager) {
							try {
								JSONObject json = new JSONObject(httpRequestManager.getDataString());
								int code = json.optInt("code");
								// Only code 200 marks the record uploaded; any other code shows a
								// toast with that code and stores it as not uploaded.
								if(code ==200){
									ud.isUpload = 1;
									SQLiteManager.addToUserData(ud);
								}else{
									Util.showToast(FirstLeftActivity.this, code);
									ud.isUpload = 0;
									SQLiteManager.addToUserData(ud);
								}
							} catch (Exception e) {
								ud.isUpload = 0;
								SQLiteManager.addToUserData(ud);
							}
						}

						public void onFailed(String failReason) {
							// Shows the failure reason, then stores the record as not uploaded.
							Util.showToast(FirstLeftActivity.this, failReason);
							ud.isUpload = 0;
							SQLiteManager.addToUserData(ud);
						}
					});
				}
			});
		} else {
			// Upload is off or the user is logged out, so the record is only stored locally.
			ud.isUpload = 0;
			SQLiteManager.addToUserData(ud);
		}
	
	}

}
