/*
 * Drives the main temperature screen. It shows today's date, the cycle phase worked out from date
 * ranges kept in preferences, and the last and current readings, and it moves a thermometer column
 * to match the current reading. SQLite lookups and uploads run on worker threads and report back
 * through the `handler` field, whose cases update the views on the main thread. On start it binds
 * BLEThermometerService; once bound, the service scans, connects to a thermometer and broadcasts
 * readings to `mGattUpdateReceiver`, which saves, redraws and uploads them. `defaultY` and
 * `defaultTemperature` hold where the column sits now, so each animation starts where the previous
 * one ended, and `saveDataList` buffers readings until a batch upload.
 */
package com.jalnolor.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeView3;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.algorithm.inputReceiver;
import com.jalnolor.calendar.CalendarFragment;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.thermometer.BLEThermometerService;
import com.jalnolor.thermometer.BLEThermometerService.TemperatureUnit;
import com.jalnolor.thermometer.BLEThermometerService.ThermometerDataTag;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;
import com.music.service.IMusic;
import com.music.service.MusicManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * onActivityResult tells child screen results apart by result code, 100 or 1000, not by the
 * request codes used to start those screens.
 */
public class FirstActivity extends Activity {
	private String from;
	private Button fbt2;
	TextView thermometer_text;
	private TextView lastmeasureresult;
	private TextView easypergnanttime;
	private TextView pushtime;
	private TextView mensestime;
	 /**
	  * Chance figure shown after "孕成率:" in `tv`. onUserDataGeted sets it to 0 inside a real or
	  * predicted period, 15.00 inside the predicted ovulation window and 0.60 otherwise, and every
	  * later redraw reuses that value.
	  */
	 private double pergnantPercent = 0.0;
	private TextView ftx1;
	private TextView textView1, tv;
	private LinearLayout myview;
	private ImageView mythermometer;
	private RelativeLayout anquanqiLayout;
	/**
	 * True while `input` is registered with the activity; it is checked before unregistering in
	 * onStop and before each new registration at a sync end.
	 */
	private boolean isRegister = false;
	private inputReceiver input = null;
	/**
	 * Message code for the most recent stored record; `handler` passes that record to
	 * onLastuserDataGeted.
	 */
	private final int GET_DATA_LAST = 2000;
	/**
	 * Time in milliseconds of the previous back press, which onBackPressed compares against to
	 * spot a second press within 2000 ms.
	 */
	private long exitTime = 0;
	private HomeView3 homeview;
	/**
	 * Today's date with a 1-based month, set in onCreate and refreshed in onResume. The SQL
	 * lookups, saveData and uploadDataList compare records against these three fields.
	 */
	int myear;
	int mmonth;
	int mday;
	// 经期状态
	private int yuejin_state = 0;
	private int yuejinend_state = 0;
	private Boolean shimian_state = false;
	private Boolean chiyao_state = false;
	private Boolean shenbin_state = false;
	private Boolean hejiu_state = false;
	private int love_state = 0;
	private int hadProtect_state = 0;
	private int hadInspect_state = 0;
	private int waiguan_state = 0;
	private int ganjue_state = 0;
	private int yali_state = 0;
	private int yalivalue_state = 0;
	private int face_state = 0;
	private int pailuan_state = 0;
	private int pailuan_pingpai = 0;
	private int huaiyun_state = 0;
	private int huaiyun_pingpai = 0;
	private boolean xuanze1_flag = false;
	private boolean xuanze2_flag = false;
	/**
	 * Minutes to keep the screen on, read from the App.PINGBAO preference; 0 leaves the screen
	 * flag untouched.
	 */
	private int min;
	/**
	 * 0 when no rescan is pending and 1 while a delayed rescan after a disconnect is queued, so
	 * several disconnect broadcasts inside that second schedule only one scan.
	 */
	private int scanSign = 0;

	int mYear, mMonth, mDay;

	/**
	 * Temperature the column currently shows. The column sits at initY for 35 and moves 100 pixels
	 * per degree, so with initY = 500 a reading of 36.5 ends at 500 + (35 - 36.5) * 100 = 350.
	 */
	private float defaultTemperature = 35;
	/**
	 * Current end offset of the column animation. 0 is the top, used above 40 degrees, and initY
	 * is the baseline for 35 degrees and below. Both start at 500 and are scaled to the screen
	 * height in onCreate.
	 */
	private int defaultY = 500;
	private int initY = 500;

	private int defaultF = 0;

	/**
	 * Result of bindService in onStart; onDestroy unbinds only when this is true, then clears it.
	 */
	private boolean sign = false;

	/**
	 * Temperature returned under the "wendu" extra, or -1 when the extra is missing; case 1 of
	 * `handler` redraws from it.
	 */
	private float wendu_result;

	public final String Userbase = "Userbase";// 登录信息数据库
	public final String DATABASE = "Database";
	public final String PATH = "/data/data/code.sharedpreferences/shared_prefs/"
			+ Userbase + ".xml";

	Context context;

	/**
	 * Number of connect broadcasts since the last reset. The toast and tip sound fire only while
	 * it is 0. It is reset in onResume, onPause, onStop and after an offline sync ends.
	 */
	private int THERMOMETER_CONNECTED_NUM=0;
	/**
	 * Guards the offline sync end, so that only the first flag-1 reading of a connection saves,
	 * uploads and notifies. It is cleared on disconnect and by the lifecycle methods.
	 */
	private int THERMOMETER_CONNECTED_END_NUM=0;

	/**
	 * Readings waiting for a batch upload; saveData appends to it from worker threads.
	 */
	ArrayList<UserData> saveDataList = new ArrayList<UserData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first);
		context = FirstActivity.this;

		fbt2 = (Button) findViewById(R.id.FirstButton2);
		ftx1 = (TextView) findViewById(R.id.FirstTextView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		tv = (TextView) findViewById(R.id.tv);
		thermometer_text = (TextView) findViewById(R.id.thermometer_text);
		myview = (LinearLayout) findViewById(R.id.myview);
		mythermometer = (ImageView) findViewById(R.id.mythermometer);
		
		// Starts pushing server records into the local store as soon as the activity is created.
		// isSync returns at once and does the work on its own thread.
		isSync();
		
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// An extra of 1 opens FirstLeftActivity straight away. getInt returns 0 when the key
			// is absent, so normal starts skip this.
			int wendu_flag = bundle.getInt("wendu_flag");
			if (wendu_flag == 1) {
				Intent intent1 = new Intent();
				intent1.setClass(FirstActivity.this, FirstLeftActivity.class);
				intent1.putExtra("from", "app");
				startActivityForResult(intent1, 100);
			}
		}

		anquanqiLayout = (RelativeLayout) findViewById(R.id.anquanqi);
		lastmeasureresult = (TextView) findViewById(R.id.lastResultTextView);
        easypergnanttime = (TextView) findViewById(R.id.EasyGetTextView);
        pushtime = (TextView) findViewById(R.id.PushtextView);
        mensestime = (TextView) findViewById(R.id.JingQiTextView);

		Calendar c = Calendar.getInstance();
		myear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; adding 1 gives the 1-based month that stored records are
		// compared with.
		mmonth = c.get(Calendar.MONTH) + 1;
		mday = c.get(Calendar.DAY_OF_MONTH);

		ftx1.setText(myear + "/" + mmonth + "/" + mday);
		fbt2.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(FirstActivity.this, FirstRightActivity.class);
				Bundle b = new Bundle();
				b.putInt("flag", 1);
				intent1.putExtras(b);
				// FirstRightActivity is started with flag 1; a result code of 1000 updates the
				// temperature text and the column.
				startActivityForResult(intent1, 1000);
			}
		});
		anquanqiLayout.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends message 1 to the handler of MainActivity's singleton; what that message
				// does is decided there.
				MainActivity.getInstance().handler.sendEmptyMessage(1);
			}
		});

		// Both lookups run on worker threads, so their results reach the views later through
		// `handler`, after onCreate has returned.
		excuegetSqlData();
		excuegetSqlDataByLast();
		boolean islogin = App.getPreferenceBoolean("islogin");
		Log.v("islogin", islogin + "");
		String token = App.getPreference("auth_token");
		Log.v("token", token + "");
		// Logs in again with the credentials kept in the "Userbase" preferences when the stored
		// flag says the user was logged in.
		if (islogin) {
			if (!token.equals(null)) {
				doLogin();
			}
		}
		mScanning = false;
		Intent intent = this.getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
		}
		min = App.getPreferenceInt(App.PINGBAO);
		homeview = (HomeView3) findViewById(R.id.homeview);
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// With a timeout set, the window keeps the screen on and message 1000 clears the flag
		// afterwards; for min = 5 the delay is 5 * 60 * 1000 = 300000 ms.
		if (min != 0) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			handler.sendEmptyMessageDelayed(1000, min * 60 * 1000);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int nowHeigth = dm.heightPixels;
		Log.v("nowHeigth", nowHeigth+"");
		// Scales the 500-pixel baseline of a 1920-pixel-tall screen to this display. Multiplying
		// before dividing keeps the integer result: for a height of 1280, 1280 * 500 / 1920 = 333,
		// while 1280 / 1920 alone would be 0.
		initY =  ( nowHeigth * 500/1920) ;
		defaultY = initY;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Binding through the application context with BIND_AUTO_CREATE creates the service if
		// needed. Scanning begins in onServiceConnected, not here.
		Intent gattServiceIntent = new Intent(FirstActivity.this, BLEThermometerService.class);
		sign=getApplicationContext().bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		Log.v(TAG,sign +"");
	}

	/**
	 * Does nothing when offline. For each record returned by SQLiteManager.isSync, it builds a
	 * record holding only date and temperature and hands it to uploadData, which stores it locally
	 * whatever the network result. A null list leaves everything as it is.
	 */
	public void isSync() {
		if (Util.hasInternet()) {
			new Thread() {
				public void run() {
					final ArrayList<UserData> dataList = SQLiteManager
							.isSync();
					if (null == dataList) {
						// 如果服务器没有记录
					} else {
						for (int i = 0; i < dataList.size(); i++) {
							UserData ud = new UserData();
								ud.year = dataList.get(i).year;
								ud.month = dataList.get(i).month;
								ud.day = dataList.get(i).day;
								ud.temperature = dataList.get(i).temperature;
								// The date check below accepts the returned record only when it is
								// for the same day as the server record.
								UserData data = SQLiteManager.isHaveData(ud);
								if (data != null && data.year==dataList.get(i).year
																	&& data.month==dataList.get(i).month
																	&& data.day==dataList.get(i).day) {
								ud.uuid = data.uuid;
								// getCurData keeps that day's stored notes, flags and uuid and
								// replaces only the temperature, plus the time when the day is
								// today.
								uploadData(getCurData(data, dataList.get(i).temperature));
							} else {
								// New day: a fresh random UUID becomes the record id sent as
								// UploadVo.id.
								ud.uuid = UUID.randomUUID().toString();
								uploadData(ud);
							}
						}
					}
				};
			}.start();
		}
	}
	
	

	/**
	 * Message codes for mHandler only. Their values overlap codes used by `handler`, but that is a
	 * separate Handler, so they never meet.
	 */
	private static final int SUCESS = 1000;
	private static final int FAIL = 1001;
	private static final int UPLOAD_SUCESS = 1002;
	/**
	 * Finishes the activity on UPLOAD_SUCESS. SUCESS, sent after a successful login, reaches the
	 * default branch and does nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCESS:
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A temperature of 0 or -1 marks a record with no reading; the record's date is still shown,
	 * with the value left blank.
	 */
	private void onLastuserDataGeted(UserData data) {
		if (data.temperature == 0 || data.temperature == -1) {
			lastmeasureresult.setText("");
			textView1.setText("上次测量 " + data.month + "/" + data.day);
		} else {
				textView1.setText("上次测量 " + data.month + "/" + data.day);
				// Float text "36.5" has length 4, so a "0" is appended to show "36.50℃". "36.55"
				// has length 5 and is shown as is, and "36.0" becomes "36.00℃" by the same rule.
				if (("" + data.temperature).length() == 4) {
					lastmeasureresult.setText(data.temperature + "0℃");
				} else {
					lastmeasureresult.setText(data.temperature + "℃");
				}
		}
	}

	/**
	 * Only today's date decides the phase. Phases are checked in the order real period, predicted
	 * period, predicted ovulation; the first match wins, and 安全期 is the fallback.
	 */
	private void onUserDataGeted(UserData data) {
		String yucepailuan = App.getPreference("yucepailuan");
		// Every range bound defaults to -1 when it is not stored.
		int yucepailuan_year_start = App.getPreferenceInt("yucepailuan_year_start", -1);
		int yucepailuan_month_start = App.getPreferenceInt("yucepailuan_month_start", -1);
		int yucepailuan_day_start = App.getPreferenceInt("yucepailuan_day_start", -1);
		int yucepailuan_year_end = App.getPreferenceInt("yucepailuan_year_end", -1);
		int yucepailuan_month_end = App.getPreferenceInt("yucepailuan_month_end", -1);
		int yucepailuan_day_end = App.getPreferenceInt("yucepailuan_day_end", -1);
		
		
		String yucejingqi = App.getPreference("yucejingqi");
		
		int yucejingqi_year_start = App.getPreferenceInt("yucejingqi_year_start", -1);
		int yucejingqi_month_start = App.getPreferenceInt("yucejingqi_month_start", -1);
		int yucejingqi_day_start = App.getPreferenceInt("yucejingqi_day_start", -1);
		int yucejingqi_year_end = App.getPreferenceInt("yucejingqi_year_end", -1);
		int yucejingqi_month_end = App.getPreferenceInt("yucejingqi_month_end", -1);
		int yucejingqi_day_end = App.getPreferenceInt("yucejingqi_day_end", -1);
		
		int jingqi_year_start = App.getPreferenceInt("jingqi_year_start", -1);
		int jingqi_month_start = App.getPreferenceInt("jingqi_month_start", -1);
		int jingqi_day_start = App.getPreferenceInt("jingqi_day_start", -1);
		int jingqi_year_end = App.getPreferenceInt("jingqi_year_end", -1);
		int jingqi_month_end = App.getPreferenceInt("jingqi_month_end", -1);
		int jingqi_day_end = App.getPreferenceInt("jingqi_day_end", -1);
		
		
		// Both branches show today's date. When the record is not today's, the column is also sent
		// to its default position.
		if (data.year == myear && data.month == mmonth && data.day == mday) {
			ftx1.setText(myear + "/" + mmonth + "/" + mday);
		}else{
			ftx1.setText(myear + "/" + mmonth + "/" + mday);
			handler.sendEmptyMessage(DEFAULE_ANIMATION);
		}
		
		// 今天不在某个区间之外（早于开始或晚于结束）即视为在该区间内
		if (!(myear <= jingqi_year_start && ( myear != jingqi_year_start || mmonth <= jingqi_month_start ) && ( myear != jingqi_year_start || mmonth != jingqi_month_start || mday < jingqi_day_start) 
		|| myear >= jingqi_year_end && ( myear != jingqi_year_end || mmonth >= jingqi_month_end) && ( myear != jingqi_year_end || mmonth != jingqi_month_end || mday > jingqi_day_end ))) {
			// Bounds are compared by year, then month, then day. With start and end in the current
			// month, start day 10 and end day 15, day 12 counts as inside. Unset bounds of -1
			// never match: myear <= -1 is false, while myear >= -1 with myear != -1 makes "after
			// end" true.
			easypergnanttime.setText("经期");
			pergnantPercent = 0;
		}else if (!(myear <= yucejingqi_year_start && ( myear != yucejingqi_year_start || mmonth <= yucejingqi_month_start) && ( myear != yucejingqi_year_start || mmonth != yucejingqi_month_start || mday < yucejingqi_day_start) 
				|| myear >= yucejingqi_year_end && ( myear != yucejingqi_year_end || mmonth >= yucejingqi_month_end) && ( myear != yucejingqi_year_end || mmonth != yucejingqi_month_end || mday > yucejingqi_day_end ))) {
			easypergnanttime.setText("经期");
			pergnantPercent = 0;
		}else if (!(myear <= yucepailuan_year_start && ( myear != yucepailuan_year_start || mmonth <= yucepailuan_month_start) && ( myear != yucepailuan_year_start || mmonth != yucepailuan_month_start || mday < yucepailuan_day_start) 
				|| myear >= yucepailuan_year_end && ( myear != yucepailuan_year_end || mmonth >= yucepailuan_month_end) && ( myear != yucepailuan_year_end || mmonth != yucepailuan_month_end || mday > yucepailuan_day_end ))) {
			easypergnanttime.setText("排卵期");
			pergnantPercent = 15.00;
		}else{
			easypergnanttime.setText("安全期");
			pergnantPercent = 0.60;
		}
		
		// yucepailuan holds an "M/d" string. It is parsed without a year, moved 4 days later and
		// printed back in the same format, so day 28 of a 31-day month becomes day 1 of the next.
		// A string that fails to parse logs the error and leaves pushtime unchanged.
		if (!TextUtils.isEmpty(yucepailuan)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("M/d");
				Date date = new Date(sdf.parse(yucepailuan).getTime());
				
				String beforeDate = sdf.format(getDateAfter(date, 4));
				
				pushtime.setText("" + beforeDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			pushtime.setText("");
		}
		// The predicted period text is shown exactly as stored.
		if (!TextUtils.isEmpty(yucejingqi)) {
			mensestime.setText(yucejingqi);
		}else{
			mensestime.setText("");
		}
		
		
	}
	
	 /**
	  * Adds `day` days by setting the day of month past its end. The lenient default Calendar
	  * rolls the overflow into the next month, so day 30 of a 31-day month plus 4 gives day 3 of
	  * the next. A negative `day` moves backwards the same way.
	  */
	 public static Date getDateAfter(Date d, int day) {
         Calendar now = Calendar.getInstance();
         now.setTime(d);
         now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
         return now.getTime();
	 }

	/**
	 * Acts only on today's record. Below 35 the column goes back to the baseline, above 40 it goes
	 * to the top, and otherwise it moves from its present offset by (defaultTemperature - reading)
	 * * 100. For any other day it goes to the baseline and shows "℃" with no value.
	 */
	private void onUserDataGeted2(UserData data) {
		if (data.year == myear && data.month == mmonth && data.day == mday) {
			if (data.temperature < 35) {
				// The reading text is cleared only at 20 or below. Between 20 and 35 the text
				// stays as it was, while the column still resets.
				if (data.temperature<=20) {
					tv.setText("孕成率: " + pergnantPercent +"%");
					thermometer_text.setText("");
				}
				
				// myview and mythermometer move by the same amounts in opposite directions.
				// setFillAfter keeps both at their end position, which is why defaultY must be
				// updated to that end.
				TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
						0, defaultY, initY);
				translateAnimation3.setFillAfter(true);
				translateAnimation3.setDuration(1500);
				myview.startAnimation(translateAnimation3);

				TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
						0, -defaultY, -initY);
				translateAnimation4.setFillAfter(true);
				translateAnimation4.setDuration(1500);
				mythermometer.startAnimation(translateAnimation4);
				
				defaultY = initY;
				defaultTemperature = 35;
				return;
			}else if (data.temperature > 40) {
				TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
						0, defaultY, 0);
				translateAnimation3.setFillAfter(true);
				translateAnimation3.setDuration(1500);
				myview.startAnimation(translateAnimation3);

				TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
						0, -defaultY, 0);
				translateAnimation4.setFillAfter(true);
				translateAnimation4.setDuration(1500);
				mythermometer.startAnimation(translateAnimation4);
				defaultY = 0;
				defaultTemperature = 40;
				return;
			}
			
			if (("" + data.temperature).length() == 4) {
				tv.setText("孕成率: " + pergnantPercent +"%");
				thermometer_text.setText(data.temperature+ "0℃");	
			}else{
				tv.setText("孕成率: " + pergnantPercent +"%");
				thermometer_text.setText(data.temperature + "℃");
			}
			System.out.println("1wedu-----sdfsdfsdfsdfsff----" + data.temperature);
			// From 36.5 at defaultY = 350, a reading of 37.0 animates from 350 to 350 + (36.5 -
			// 37.0) * 100 = 300, so warmer readings move the column up.
			TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
					0, defaultY, defaultY + (defaultTemperature - data.temperature)*100);
			translateAnimation3.setFillAfter(true);
			translateAnimation3.setDuration(1500);
			myview.startAnimation(translateAnimation3);
			
			

			TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
					0, -defaultY, -(defaultY+(defaultTemperature - data.temperature)*100));
			translateAnimation4.setFillAfter(true);
			translateAnimation4.setDuration(1500);
			mythermometer.startAnimation(translateAnimation4);
			
			// The cast to int truncates, and the next animation starts from this stored value.
			defaultY = (int) (defaultY+(defaultTemperature - data.temperature)*100);
			defaultTemperature = data.temperature;
		} else {
			// Starts at offset 0, not defaultY, and leaves defaultY and defaultTemperature as they
			// were.
			TranslateAnimation defaultAnimation = new TranslateAnimation(0,
					0, 0, initY);
			defaultAnimation.setFillAfter(true);
			defaultAnimation.setDuration(1000);
			myview.startAnimation(defaultAnimation);
			
			
			TranslateAnimation defaultAnimation2 = new TranslateAnimation(0,
					0, 0, -initY);
			defaultAnimation2.setFillAfter(true);
			defaultAnimation2.setDuration(1000);
			mythermometer.startAnimation(defaultAnimation2);
			
			
			tv.setText("孕成率: " + pergnantPercent + "%");
			thermometer_text.setText("℃");
		}
		
	}

	/**
	 * 通过上面的年月日，取出数据库中的体温等数据，
	 */
	private void excuegetSqlData() {
		// Looks the record up for the date in myear, mmonth and mday at the time the thread runs.
		// A found record goes to `handler` as GET_DATA, so both display methods run on the main
		// thread. When none is found no message is sent and the views keep their content.
		new Thread() {
			public void run() {
				UserData ud = new UserData();
				ud.year = myear;
				ud.month = mmonth;
				ud.day = mday;
				UserData data = SQLiteManager.isHaveData(ud);
				if (null != data) {
					Message msg = Message.obtain();
					msg.what = GET_DATA;
					msg.obj = data;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}
	
	private void excuegetSqlDataByLast() {
		// Same flow as excuegetSqlData, but asks isHaveDataByLast for the latest stored record and
		// reports it as GET_DATA_LAST to onLastuserDataGeted.
		new Thread() {
			public void run() {
				UserData ud = new UserData();
				ud.year = myear;
				ud.month = mmonth;
				ud.day = mday;
				UserData data = SQLiteManager.isHaveDataByLast(ud);
				if (null != data) {
					Message msg = Message.obtain();
					msg.what = GET_DATA_LAST;
					msg.obj = data;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}

	/**
	 * Message codes for `handler`; case 1 (redraw from wendu_result) and case 1000 (clear
	 * keep-screen-on) use literal values instead.
	 */
	private final int GET_DATA = 1001;
	private final int SET_ANIMATION = 1002;
	private final int DEFAULE_ANIMATION = 1003;
	private final int GET_DATA_LAST_BBT = 1004;
	/**
	 * View changes from worker threads and activity results go through this handler, so they run
	 * on the main thread that created the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA_LAST:
				UserData data = (UserData) msg.obj;
				onLastuserDataGeted(data);
				break;
			case GET_DATA:
				UserData data1 = (UserData) msg.obj;
				onUserDataGeted(data1);
				// onUserDataGeted runs first, so pergnantPercent is current when onUserDataGeted2
				// writes the percentage.
				onUserDataGeted2(data1);
				break;
			case SET_ANIMATION:
				// The object is the boxed Float put in by onDataSucess or onActivityResult. No 35
				// to 40 clamp happens here; onDataSucess clamps before sending, onActivityResult
				// does not.
				float userDate2 = (Float) msg.obj;
				TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
						0, defaultY, defaultY + (defaultTemperature - userDate2)*100);
				translateAnimation3.setFillAfter(true);
				translateAnimation3.setDuration(1500);
				myview.startAnimation(translateAnimation3);

				TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
						0, - defaultY, -(defaultY+(defaultTemperature - userDate2)*100));
				translateAnimation4.setFillAfter(true);
				translateAnimation4.setDuration(1500);
				mythermometer.startAnimation(translateAnimation4);
				
				defaultY = (int) (defaultY+(defaultTemperature - userDate2)*100);
				defaultTemperature = userDate2;
				break;
			case 1:
				System.out.println("更改界面温度值1");

				if (("" + wendu_result).length() == 4) {
					System.out.println("更改界面温度值2");
					tv.setText("孕成率: " + pergnantPercent +"%");
					thermometer_text.setText(wendu_result + "0℃");
				} else {
					System.out.println("更改界面温度值3");
					tv.setText("孕成率: " + pergnantPercent +"%");
					thermometer_text.setText(wendu_result + "℃");
					System.out.println("更改界面温度值4");
				}
				// Re-reads today's record after showing the returned value, so the phase and
				// column follow what was stored.
				excuegetSqlData();
				break;
			case DEFAULE_ANIMATION:
				
				// Like the non-today branch of onUserDataGeted2, this starts at 0 and does not
				// touch defaultY.
				TranslateAnimation defaultAnimation = new TranslateAnimation(0,
						0, 0, initY);
				defaultAnimation.setFillAfter(true);
				defaultAnimation.setDuration(1000);
				myview.startAnimation(defaultAnimation);
				
				
				TranslateAnimation defaultAnimation2 = new TranslateAnimation(0,
						0, 0, -initY);
				defaultAnimation2.setFillAfter(true);
				defaultAnimation2.setDuration(1000);
				mythermometer.startAnimation(defaultAnimation2);
				
				break;
			case GET_DATA_LAST_BBT:
				// Text of the first buffered reading, sent by uploadDataList when that reading is
				// for today.
				String last_bbt=(String)msg.obj;
				if (("" + last_bbt).length() == 4) {
					thermometer_text.setText(last_bbt + "0℃");	
				}else{
					thermometer_text.setText(last_bbt + "℃");
				}
				
				break;
			case 1000:
				// Sent with a delay from onCreate once the keep-screen-on timeout has passed.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Result code 100 carries a reading to show and store for today; 1000 carries a reading to
	 * show and animate to. A missing "wendu" extra gives -1 and is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			if (data != null) {
				wendu_result = data.getFloatExtra("wendu", -1);
				System.out.println("wendu_result----" + wendu_result);
				if (wendu_result != -1) {
					excuegetSqlData();
					// Message 1 redraws from wendu_result and queries today's record again. The
					// text set just below is the same value, so both paths show one reading.
					handler.sendEmptyMessage(1);
					
					System.out.println("wendu_result111----" + wendu_result);
					if (("" + wendu_result).length() == 4) {
						tv.setText("孕成率: " + pergnantPercent +"%");
						thermometer_text.setText(wendu_result + "0℃");
						System.out.println("wendu_result222----" + wendu_result);
					} else {
						tv.setText("孕成率: " + pergnantPercent +"%");
						thermometer_text.setText(wendu_result + "℃");
						System.out.println("wendu_result333----" + wendu_result);
					}
					
					
					// Stores the reading for today with the current time. If today already has a
					// record, getCurData keeps its uuid and other fields and only the temperature
					// changes; otherwise a new random uuid starts a new record.
					new Thread() {
						public void run() {
							super.run();
							UserData ud = new UserData();
							ud.year = myear;
							ud.month = mmonth;
							ud.day = mday;
							Calendar calendar = Calendar.getInstance();
							ud.hour = calendar
									.get(Calendar.HOUR_OF_DAY);
							ud.minute = calendar.get(Calendar.MINUTE);
							ud.second = calendar.get(Calendar.SECOND);
							ud.temperature = wendu_result;
							UserData data = SQLiteManager.isHaveData(ud);
							System.out.println("wzz0828+1+++++++++"+data);
							System.out.println("wzz0828+2+++++++++"+myear);
							System.out.println("wzz0828+3+++++++++"+mmonth);
							System.out.println("wzz0828+4+++++++++"+mday);
							if (data!=null&&data.year==myear&&data.month==mmonth&&data.day==mday) {
								ud.uuid = data.uuid;
								uploadData(getCurData(data, wendu_result));
							} else {
								ud.uuid = UUID.randomUUID().toString();
								uploadData(ud);
							}
						};
					}.start();
				}
			}
		}
		// Result code 1000 only updates the text and the column; nothing is stored on this path.
		if (resultCode == 1000) {
			float wendu = data.getFloatExtra("wendu", -1);
			if (wendu != -1) {
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaasdagfadsdgdfghh---"+wendu);
				if (("" + wendu).length() == 4) {
					tv.setText("孕成率: " + pergnantPercent +"%");
					thermometer_text.setText(wendu + "0℃");	
				}else{
					tv.setText("孕成率: " + pergnantPercent +"%");
					thermometer_text.setText(wendu + "℃");
				}
				Message msg = Message.obtain();
				msg.what = SET_ANIMATION;
				msg.obj = wendu;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Every path ends in SQLiteManager.addToUserData, so the record is stored locally whether or
	 * not it reaches the server. Uploading needs App.isUpload, App.isLogin and a network
	 * connection.
	 */
	private void uploadData(final UserData ud) {
		if (App.isUpload && App.isLogin && Util.hasInternet()) {
			final UploadUserData uud = new UploadUserData();
			UploadVo vo = new UploadVo();
			vo.id = ud.uuid;
			vo.condition = ud.getValue();
			vo.date = ud.getDate();
			vo.hadSex = ud.hadSex;
			// Readings sent from this screen are always marked as automatic.
			vo.isAuto = 1;
			vo.memo = ud.memo;
			vo.periodType = ud.periodType;
			vo.temperature = ud.temperature;
			vo.hadProtect = ud.hadProtect;
			vo.hadInspect = ud.hadInspect;
			vo.texture = ud.texture;
			vo.wetness = ud.wetness;
			vo.hadPressure = ud.hadPressure;
			vo.pressure = ud.pressure;
			vo.faceTag = ud.faceTag;
			vo.ovulatory_test = ud.ovulatory_test;
			vo.pregnancy_test = ud.pregnancy_test;
			uud.records.records.add(vo);
			// The request is started on the main thread through handler.post; the callbacks below
			// store ud once the server answers or the request fails.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = URLContainer
							.getUserAddSyncUrl(App.auth_token);
					IkangIntent httpIntent = new IkangIntent(url, "POST",
							true, uud.getValue());
					INetwork mHttpRequest = JalnolorService
							.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent,
							new IHttpRequestCallBack() {

								@Override
								public void onSuccess(
										NetWorkManager httpRequestManager) {
									try {
										JSONObject ret = new JSONObject(
												httpRequestManager
														.getDataString());
										// isUpload is set to 1 only for a code 200 response. A
										// reply that does not parse keeps it as not uploaded.
										if (ret.optInt("code") == 200) {
											ud.isUpload = 1;
											SQLiteManager.addToUserData(ud);
										} else {
											ud.isUpload = 0;
											SQLiteManager.addToUserData(ud);
										}
									} catch (Exception e) {
										ud.isUpload = 0;
										SQLiteManager.addToUserData(ud);
									}
								}

								@Override
								public void onFailed(String failReason) {
									// 上传失败
									ud.isUpload = 0;
									SQLiteManager.addToUserData(ud);
								}
							});
				};
			});

		} else {
			// 不上传
			ud.isUpload = 0;
			SQLiteManager.addToUserData(ud);
		}
	}

	/**
	 * Reads the stored username and password, with "" as the default for each, and passes them to
	 * excuedoRegist.
	 */
	private void doLogin() {
		SharedPreferences sp1 = FirstActivity.this.getSharedPreferences(
				Userbase, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp1.edit();
		String username = sp1.getString("username", "");
		String pwd = sp1.getString("pwd", "");
		if (!username.equals(null)) {
			if (!pwd.equals(null)) {
				excuedoRegist(username, pwd);
			}
		}
	}

	/**
	 * Posts the credentials as a JSON object with "username" and "password" keys. On code 200 the
	 * returned auth_token is saved in App and in preferences, the login flags are set and SUCESS
	 * goes to mHandler. Any other code shows a toast with that code, a reply that fails to parse
	 * is ignored, and a failed request shows the failure reason.
	 */
	private void excuedoRegist(String username, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);

		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserLoginUrl(), "POST",
				false, JSON.toJSONString(map));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class,
				true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				Handler handler = mHandler;
				try {
					if (handler != null) {
						JSONObject ret = new JSONObject(
								httpRequestManager.getDataString());
						int code = ret.getInt("code");
						if (code == 200) {
							App.auth_token = ret.optString("auth_token");
							App.savePreference("auth_token", App.auth_token);
							App.isLogin = true;
							App.savePreference("islogin", true);
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							Util.showToast(context, code);
						}

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});

	}

	/**
	 * Two presses within 2000 ms close the activity. Presses 1500 ms apart exit; presses 2500 ms
	 * apart show the toast again and restart the window. CalendarFragment.isFrist is set to true
	 * right before finish.
	 */
	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();

		if ((curTime - exitTime) <= 2000)
		{
			CalendarFragment.isFrist = true;
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序！",
					Toast.LENGTH_SHORT).show();
			exitTime = curTime;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the connect counters lets the next connection show its toast again; a fresh
		// sync is then started.
		THERMOMETER_CONNECTED_NUM=0;
		THERMOMETER_CONNECTED_END_NUM=0;
		isSync();
		// When the last-measurement text is still empty, both lookups run here with the date from
		// before the refresh below, and then run again with today's date.
		if (lastmeasureresult.getText().toString().equals("")) {
			excuegetSqlData();
			excuegetSqlDataByLast();
		}
		
		// The date is read again because the day may have changed while the activity was in the
		// background.
		Calendar c = Calendar.getInstance();
		myear = c.get(Calendar.YEAR);
		mmonth = c.get(Calendar.MONTH) + 1;
		mday = c.get(Calendar.DAY_OF_MONTH);
		ftx1.setText(myear + "/" + mmonth + "/"
				+ mday);
		excuegetSqlData();
		excuegetSqlDataByLast();
		 // Checks if Bluetooth is supported on the device.
		 BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		 if (null!=mBluetoothAdapter) {
			 System.out.println("本机有蓝牙设备！");
			 if (mBluetoothAdapter.isEnabled()) {
				 // The service is null until the binding started in onStart completes; in that
				 // case scanning starts from onServiceConnected instead.
				 if (null!=mBLEThermometerService) {
					 operateThermometerScan(true);
				}
			}
		 }else{
			 System.out.println("本机没有蓝牙设备！");
		 }
		 // Registered on each resume and unregistered in onDestroy.
		 registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only resets the connection counters; scanning and the GATT receiver stay active.
		THERMOMETER_CONNECTED_NUM=0;
		THERMOMETER_CONNECTED_END_NUM=0;
	}

	/**
	 * Stops the scan, unregisters the GATT receiver, unbinds when bound and stops
	 * BLEThermometerService. If the service was never bound, operateThermometerScan shows its
	 * toast and returns.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.out.println("onDestory, stop scan");
		operateThermometerScan(false);
		if (mGattUpdateReceiver != null) {
			unregisterReceiver(mGattUpdateReceiver);
		}
		if (sign) {
			if (mServiceConnection != null) {
				getApplicationContext().unbindService(mServiceConnection);
				sign=false;
			}
		}
		getApplicationContext().stopService(new Intent(FirstActivity.this, BLEThermometerService.class));
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		THERMOMETER_CONNECTED_NUM=0;
		THERMOMETER_CONNECTED_END_NUM=0;
		System.out.println("cccccccc firstActivity stop!!");
		// Unregisters the inputReceiver that a sync end registered; the GATT receiver stays
		// registered until onDestroy.
		if (this.isRegister) {
			System.out.println("cccccc firstActivity unregister ");
			this.isRegister = false;
			this.unregisterReceiver(input);
		}
	}

	/**
	 * 蓝牙体温计代码
	 */

	 private static final String TAG = FirstActivity.class.getSimpleName();
	 /**
	  * Address of the thermometer chosen by the scan callback.
	  */
	 private String mDeviceAddress;
	 /**
	  * True between a connect broadcast and the next disconnect broadcast.
	  */
	 private boolean mConnected = false;
	 /**
	  * Holds the value returned by scanThermometers, and false after a stop.
	  */
	 private boolean mScanning;
	 /**
	  * Device object for the first thermometer collected, fetched by its address from the default
	  * adapter.
	  */
	 private BluetoothDevice mDevice = null;

	 /**
	  * A null service means the binding has not connected yet or the service has disconnected; a
	  * toast asks the user to wait and nothing else happens. Otherwise `enable` starts a scan of
	  * SCAN_PERIOD with mLeScanCallback, and false stops it.
	  */
	 @SuppressWarnings("deprecation")
	 private void operateThermometerScan(final boolean enable) {
	 if (mBLEThermometerService == null) {
	 Toast.makeText(FirstActivity.this, "蓝牙温度计未初始化！请稍等",
	 Toast.LENGTH_SHORT).show();
	 return;
	 }
	 if (enable) {
	 mScanning=mBLEThermometerService.scanThermometers(SCAN_PERIOD,
	 mLeScanCallback);
			System.out.println("mScanning-----"+mScanning);
	 } else {
	 mScanning=false;
	 mBLEThermometerService.stopScanThermometers(mLeScanCallback);
	 }
	 }

	 private int readInterval = 35;

	 /**
	  * Set in onServiceConnected and cleared in onServiceDisconnected; every scan, connect and
	  * RSSI call goes through it.
	  */
	 private BLEThermometerService mBLEThermometerService = null;
	 /**
	  * Scan length passed to scanThermometers.
	  */
	 private final static long SCAN_PERIOD = 1000;
	 private final int COLSE = 1000;

	 /**
	  * On connect the binder yields the service, which is configured and initialized. A failed
	  * initialize only logs; a successful one opens Bluetooth and starts the first scan.
	  */
	 private final ServiceConnection mServiceConnection = new
	 ServiceConnection() {

	 @SuppressLint("NewApi")
	 @Override
	 public void onServiceConnected(ComponentName componentName,
	 IBinder service) {

	 Log.i(TAG, "Connection established.");
	 mBLEThermometerService = ((BLEThermometerService.LocalBinder)
	 service).getService();
	 // The calibration that binding the thermometer stored in "Database" turns its ADC readings into degrees.
	 mBLEThermometerService.setThermometerParameters(getSharedPreferences("Database", MODE_PRIVATE));
	 if (!mBLEThermometerService.initialize()) {
	 Log.e(TAG, "Unable to initialize Bluetooth");
	 } else {
	 mBLEThermometerService.openBluetooth(FirstActivity.this);

	 operateThermometerScan(true);

	 }
	 }

	 @Override
	 public void onServiceDisconnected(ComponentName componentName) {
	 // Later scan requests then show the not-ready toast.
	 mBLEThermometerService = null;
	 }
	 };
	
	 /**
	  * Only devices named exactly "ThermometerSensor0" are collected. Each callback for such a
	  * device appends it again, and the connection step below always uses entry 0.
	  */
	 @SuppressLint("NewApi")
	private LeScanCallback mLeScanCallback = new LeScanCallback() {
	
	 @Override
	 public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		 Log.i(TAG,"Found a ble thermometer device:"+device.getName());
	 if("ThermometerSensor0".equals(device.getName())){
	 mBLEThermometerService.thermometers.add(device);
	 }
	 // The connection step runs on the main thread through runOnUiThread.
	 runOnUiThread(new Runnable() {
    
	 @Override
	 public void run() {
	
	 // Scanning is stopped before connecting, and only when auto-connect is on and at least one
	 // thermometer has been collected; the first one collected is connected.
	 if (mBLEThermometerService.autoConnect && mBLEThermometerService.thermometers.size() > 0) {
	 mBLEThermometerService.stopScanThermometers(mLeScanCallback);
	 mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBLEThermometerService.thermometers.get(0).getAddress());
	 mBLEThermometerService.connectThermometer(mDevice.getAddress());
	 mDeviceAddress = mDevice.getAddress();
	 }
	 } });
	 }
	};

	/**
	 * Handles the service broadcasts by action name; the FOUND-type actions are accepted and do
	 * nothing.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
	 @Override
	 public void onReceive(Context context, Intent intent) {
	 action = intent.getAction();
	
	 if (BLEThermometerService.ThermometerMessage.THERMOMETER_FOUND.getName().equals(action)) {

	 } else if (BLEThermometerService.ThermometerMessage.THERMOMETER_CONNECTED.getName().equals(action)) {
		 // Only the first connect broadcast since a reset shows "设备已连接" and, on SDK versions below
		 // 20 with App.isTishiyin set, plays R.raw.tip. Later broadcasts only raise the count.
		 if (THERMOMETER_CONNECTED_NUM==0) {
			 mConnected = true;
				Toast.makeText(FirstActivity.this, "设备已连接", Toast.LENGTH_SHORT).show();
				if (Build.VERSION.SDK_INT<20) {
					if (App.isTishiyin){
						IMusic music = MusicManager.getInstance();
						Message msg = new Message();
						msg.arg1 = R.raw.tip;
						music.playMusic(FirstActivity.this, msg, null);
					}
				}
				THERMOMETER_CONNECTED_NUM++;
				System.out.println("cccccc firstRightActivity registerww "+THERMOMETER_CONNECTED_NUM);
			}else{
				THERMOMETER_CONNECTED_NUM++;
				System.out.println("cccccc firstRightActivity registerww "+THERMOMETER_CONNECTED_NUM);
			}
	 } else if (BLEThermometerService.ThermometerMessage.THERMOMETER_DISCONNECTED.getName().equals(action)) {
	 // A disconnect redraws the last online reading held in data3 when it is not 0, then schedules
	 // one rescan after 1000 ms so the thermometer can be found again.
	 mConnected = false;
	 THERMOMETER_CONNECTED_END_NUM=0;
			if (data3 != 0) {
				onDataSucess((float) data3);
			}
			
				Log.i(TAG, "disconnect BLE,scanSign="+scanSign);
				if (scanSign==0) {
					scanSign=1;
					// A Handler built with no arguments uses the looper of the current thread,
					// which is the main thread for a receiver registered this way, so the rescan
					// runs there.
					new Handler().postDelayed(new Runnable() {
						public synchronized void run() {
							scanSign=0;
							operateThermometerScan(true);
						}
					}, 1000);
				}
				
				

	 } else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND.getName().equals(action)
	 || BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND.getName().equals(action)
	 || BLEThermometerService.ThermometerMessage.TEMPERATURE_TYPE_FOUND.getName().equals(action)
	 || BLEThermometerService.ThermometerMessage.MEASUREMENT_INTERVAL_FOUND.getName().equals(action)) {

	 } else if (BLEThermometerService.ThermometerMessage.TEMPERATURE_MEASUREMENT_READ.getName().equals(action)) {
			TemperatureUnit unit=(TemperatureUnit) intent.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName());


			int Thermometer_flag = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG.getName(), 0);  //离线为1，在线为2
			int year = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_YEAR.getName(), 0);
			int month = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MONTH.getName(), 0);
			int day = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_DAY.getName(), 0);
			int hour = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_HOUR.getName(), 0);
			int min = intent.getIntExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MIN.getName(), 0);
			
			 double temperature = intent.getDoubleExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(), 0);
			 Log.i(TAG, "Thermometer_flag---"+Thermometer_flag);
			 Log.i(TAG, "thermometer---"+temperature);
			 Log.i(TAG, "year---"+year);
			 Log.i(TAG, "month---"+month);
			 Log.i(TAG, "day---"+day);
			 Log.i(TAG, "hour---"+hour);
			 Log.i(TAG, "min---"+min);
			 
			 
			// Flag 0 readings are buffered for a later batch. A reading whose year, month, day,
			// hour and minute match one already buffered is skipped, so a resent record is not
			// queued twice.
			if (Thermometer_flag==0) {
				if (saveDataList.isEmpty()) {
					saveData(year, month, day, temperature, hour, min, Thermometer_flag);
				}else {
					boolean saved=false;
					for(int i=0;i<saveDataList.size();i++){
						if(saveDataList.get(i).year==year&&
						saveDataList.get(i).month==month&&
						saveDataList.get(i).day==day&&
						saveDataList.get(i).hour==hour&&
						saveDataList.get(i).minute==min){
							saved=true;
						}
					}
					if (!saved) {
						saveData(year, month, day, temperature,  hour, min, Thermometer_flag);
					}
				}
				
			}else if(Thermometer_flag==1) {
				// The first flag-1 reading of a connection ends the offline sync. It is saved,
				// which uploads the whole buffer; the user is told; and "tempOffline" goes to a
				// new inputReceiver both directly and as a broadcast. Later flag-1 readings are
				// dropped until the end counter is reset.
				if (THERMOMETER_CONNECTED_END_NUM==0) {
					saveData(year, month, day, temperature, hour, min, Thermometer_flag);
					 Toast.makeText(FirstActivity.this, "离线温度同步结束", Toast.LENGTH_SHORT).show();
						Intent intent5 = new Intent("tempOffline");
						if (isRegister) {
							unregisterReceiver(input);
						}
						input=new inputReceiver();
						input.onReceive(FirstActivity.this, intent5);
						isRegister=true;
						FirstActivity.this.registerReceiver(input, inputReceiver.dataIntentFilter());
						System.out.println("cccccc firstRightActivity register6 ");
						sendBroadcast(intent5);
						THERMOMETER_CONNECTED_END_NUM++;
						System.out.println("cccccc firstRightActivity register6 "+THERMOMETER_CONNECTED_END_NUM);
						// Resetting the connect counter lets the next connection show its toast.
						THERMOMETER_CONNECTED_NUM=0;
				}
			}else if(Thermometer_flag==2){
				Toast.makeText(FirstActivity.this, "在线温度测量结束", Toast.LENGTH_SHORT).show();
				// Same receiver handling as the offline end, with the "tempOnline" action.
				Intent intent5 = new Intent("tempOnline");
				// one receiver at a time: onStop unregisters only the last
				if (isRegister) {
					unregisterReceiver(input);
				}
				input=new inputReceiver();
				input.onReceive(FirstActivity.this, intent5);
				isRegister=true;
				FirstActivity.this.registerReceiver(input, inputReceiver.dataIntentFilter());
				System.out.println("cccccc firstActivity register6 ");
				sendBroadcast(intent5);
				data2 = intent.getDoubleExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(), 0);
				BigDecimal b = new BigDecimal(data2);
				 // Rounds the reading to two decimals, half up, before display and storage: 36.456
				 // becomes 36.46.
				 data3  = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
				 onDataSucess((float) data3);
				 saveData(year, month, day, data3, hour, min, Thermometer_flag);
			}
			// Both units leave the value unchanged.
			switch (unit) {
				case CELSIUS_DEGREE:  //摄氏度单位
					break;
				case FAHRENHEIT_DEGREE:   //华氏单位
					break;
			}
			Log.i(TAG, "读到体温数值！");
	 } else if (BLEThermometerService.ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ.getName().equals(action)) {
			TemperatureUnit unit=(TemperatureUnit) intent.getSerializableExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName());
			// Intermediate readings only feed the live chart. onConnectSucess adds the value to
			// homeview after a delay, nothing is stored, and an RSSI read is then requested.
			data = intent.getDoubleExtra(ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), 0);
			switch (unit) {
				case CELSIUS_DEGREE:
					label = String.valueOf(data) + " ℃";
				break;
				case FAHRENHEIT_DEGREE:
					label = String.valueOf(data) + " ?";
				break;
			}
			
			 Log.i(TAG, "读到体温数值——"+label);
			 onConnectSucess((float) data);
			 System.out.println("中间的温度值——"+label);
			 mBLEThermometerService.readThermometerRSSI();
	 }

	 }
	};

	/**
	 * Last intermediate reading.
	 */
	private double data;
	/**
	 * Raw final online reading.
	 */
	private double data2;
	/**
	 * Final online reading rounded to two decimals. It stays set after the measurement, so a
	 * disconnect can redraw it.
	 */
	private double data3;
	private String label = "";
	private String action;

	/**
	 * Runs on the main thread from the receiver. The text follows the same length-4 rule as
	 * onLastuserDataGeted, and the column clamps below 35 and above 40 as onUserDataGeted2 does.
	 * Readings from 35 to 40 move the column through SET_ANIMATION.
	 */
	private void onDataSucess(float wendu) {
		if (("" + wendu).length() == 4) {
			tv.setText("孕成率: " +pergnantPercent+"%");
			thermometer_text.setText(wendu + "0℃");	
			System.out.println("wendu_result222----" + wendu_result);
		}else{
			tv.setText("孕成率: " +pergnantPercent+ "%");
			thermometer_text.setText(wendu + "℃");
			System.out.println("wendu_result333----" + wendu_result);
		}
		if (wendu < 35) {
			TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
					0, defaultY, initY);
			translateAnimation3.setFillAfter(true);
			translateAnimation3.setDuration(1500);
			myview.startAnimation(translateAnimation3);

			TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
					0, -defaultY, -initY);
			translateAnimation4.setFillAfter(true);
			translateAnimation4.setDuration(1500);
			mythermometer.startAnimation(translateAnimation4);
			defaultY = initY;
			defaultTemperature = 35;
			return;
		}else if (wendu > 40) {
			TranslateAnimation translateAnimation3 = new TranslateAnimation(0,
					0, defaultY, 0);
			translateAnimation3.setFillAfter(true);
			translateAnimation3.setDuration(1500);
			myview.startAnimation(translateAnimation3);

			TranslateAnimation translateAnimation4 = new TranslateAnimation(0,
					0, -defaultY, 0);
			translateAnimation4.setFillAfter(true);
			translateAnimation4.setDuration(1500);
			mythermometer.startAnimation(translateAnimation4);
			defaultY = 0;
			defaultTemperature = 40;
			return;
		}else {
			Message msg = Message.obtain();
			msg.what = SET_ANIMATION;
			msg.obj = wendu;

			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs on a worker thread. The reading is buffered when no record exists for its date, or when
	 * the stored record has temperature 0, in which case that record's uuid is reused; a date that
	 * already holds a non-zero temperature is neither buffered nor uploaded. Flag 1 then uploads
	 * the whole buffer, flag 2 uploads this reading alone under the same rule, and flag 0 only
	 * buffers.
	 */
	public void saveData(final int year,final int month,final int day,final double temperature,final int hour,final int min,final int Thermometer_flag ) {
		new Thread() {
			public void run() {
				super.run();
				UserData ud = new UserData();
				ud.year = year;

				ud.month = month;
				ud.day = day;

					ud.hour = hour;
					ud.minute = min;
				
				ud.temperature = (float) temperature;
				
				// The result of this lookup decides both whether the reading is buffered and
				// whether it is uploaded.
				UserData data = SQLiteManager.isHaveData(ud);
				if (data != null) {
					System.out.println("wzz0828+1+++++++++"+data.hadchiyao+data.hadhejiu+data.hadshengbing+data.hadshimian);
				}
				System.out.println("wzz0828+2+++++++++"+year);
				System.out.println("wzz0828+3+++++++++"+month);
				System.out.println("wzz0828+4+++++++++"+day);
				System.out.println("wzz0828+5+++++++++"+hour);
				System.out.println("wzz0828+6+++++++++"+min);
				System.out.println("wzz0828+7+++++++++"+Thermometer_flag);

				if (year==myear&&month==mmonth&&day==mday) {
					if (null != data) {
						float date = data.temperature;
					}

				}else if (year==myear&&month==mmonth&&day==mday) {
				}
				
				if (data!=null&&data.year==year&&data.month==month&&data.day==day) {
					if (data.temperature==0) {
						ud.uuid = data.uuid;
						saveDataList.add(ud);
					}
				} else {

					ud.uuid = UUID.randomUUID().toString();
					saveDataList.add(ud);
				}
				// saveDataList itself is passed in, so clearing it after a code 200 reply empties
				// the same list saveData appends to.
				if(Thermometer_flag==1){
					uploadDataList(saveDataList);
				}else if (Thermometer_flag==2) {
					if (data!=null&&data.year==year&&data.month==month&&data.day==day) {
						if (data.temperature==0) {
							ud.uuid = data.uuid;
							uploadData(ud);
						}
					} else {

						ud.uuid = UUID.randomUUID().toString();
						uploadData(ud);
					}
				}
			};
		}.start();
	}
	/**
	 * Runs on a worker thread and returns at once for an empty list. Records are packed from the
	 * last added to the first. On code 200 each record is stored with its current isUpload value;
	 * on another code or a failure each is stored with isUpload 0.
	 */
	public void uploadDataList(final ArrayList<UserData> list) {
		new Thread() {
			public void run() {
				super.run();
				if(list.size()==0){
					return;
				}else{
					final UploadUserData uud = new UploadUserData();

					for (int i = list.size()-1; i >= 0; i--) {
						UploadVo vo = new UploadVo();
						vo.id = list.get(i).uuid;
						vo.condition = list.get(i).getValue();
						vo.date = list.get(i).getDate();
						vo.hadSex = list.get(i).hadSex;
						vo.isAuto = 1;
						vo.memo = list.get(i).memo;
						vo.periodType = list.get(i).periodType;
						vo.temperature = list.get(i).temperature;
						vo.hadProtect = list.get(i).hadProtect;
						vo.hadInspect = list.get(i).hadInspect;
						vo.texture = list.get(i).texture;
						vo.wetness = list.get(i).wetness;
						vo.hadPressure = list.get(i).hadPressure;
						vo.pressure = list.get(i).pressure;
						vo.faceTag = list.get(i).faceTag;
						vo.ovulatory_test = list.get(i).ovulatory_test;
						vo.pregnancy_test = list.get(i).pregnancy_test;
						uud.records.records.add(vo);
					}
					// Entry 0 is the first reading added; if it is for today, its temperature is
					// shown through GET_DATA_LAST_BBT.
					if (list.get(0).year==myear&&list.get(0).month==mmonth&&list.get(0).day==mday) {
						Message msg = Message.obtain();
						msg.what = GET_DATA_LAST_BBT;
						msg.obj = ""+list.get(0).temperature;

						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
					
					// Uses App.auth_token as it is now; unlike uploadData, no login or network
					// check happens first.
					final String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					final IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

								@Override
								public void onSuccess(NetWorkManager httpRequestManager) {
									Handler handler = mHandler;
									try {
										if (handler != null) {

												JSONObject ret = new JSONObject(httpRequestManager.getDataString());
												if (ret.optInt("code") == 200) {
													System.out.println("code------"+ret.optInt("code"));
													for (int i = list.size()-1; i >= 0; i--) {
														SQLiteManager.addToUserData(list.get(i));
														System.out.println("ud data---:"+list.get(i).getDate()+"----ud data---"+list.get(i).getValue());
														}
														// The buffer is cleared only after a code 200
														// response. On any other code the records are stored
														// locally with isUpload = 0 and stay buffered, as on a
														// failed request.
														saveDataList.clear();
												} else {
													for (int i = list.size()-1; i >= 0; i--) {
														list.get(i).isUpload = 0;
														SQLiteManager.addToUserData(list.get(i));
														System.out.println("ud data---:"+list.get(i).getDate()+"----ud data---"+list.get(i).getValue());
														}
												}

										}
									} catch (Exception e) {
									}
								}

								@Override
								public void onFailed(String failReason) {
									for (int i = list.size()-1; i >= 0; i--) {
										list.get(i).isUpload = 0;
										SQLiteManager.addToUserData(list.get(i));
									}
								}
							});
					
				}
				
				
			};
		}.start();
	}
	
	/**
	 * The value reaches homeview.addData after 1 * 1 * 1000 = 1000 ms, on the main thread through
	 * `handler`.
	 */
	private void onConnectSucess(float wd) {
		int i = 1;
		handler.postDelayed(new Runnable() {
			public void run() {
				FirstActivity.this.homeview.addData(wd);
			}
		}, i * 1 * 1000);
	}
	
	/**
	 * Registers ten actions. RSSI_DATA_AVAILABLE and the two OPEN actions have no branch in the
	 * receiver and are ignored. TEMPERATURE_TYPE_FOUND and MEASUREMENT_INTERVAL_FOUND appear in
	 * the receiver but are not registered here.
	 */
	private IntentFilter makeGattUpdateIntentFilter() {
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

	/**
	 * Returns a new record with data's uuid, date and note fields and the given temperature. The
	 * time fields are set to now only when the date is today in GMT+8; for any other day they keep
	 * their UserData defaults.
	 */
	private UserData getCurData(UserData data, double temperature) {
		UserData ud = new UserData();
		ud.uuid = data.uuid;
		ud.year = data.year;
		ud.month = data.month;
		ud.day = data.day;
		Time t = new Time("GMT+8");
		t.setToNow();
		// Time.month is zero-based, hence the + 1 before comparing with the stored 1-based month.
		if (t.year == ud.year
				&& t.month + 1 == ud.month && t.monthDay == ud.day) {

			Calendar calendar = Calendar.getInstance();
			ud.hour = calendar.get(Calendar.HOUR_OF_DAY);
			ud.minute = calendar.get(Calendar.MINUTE);
			ud.second = calendar.get(Calendar.SECOND);
		}
		ud.temperature = (float) temperature;
		ud.periodType = data.periodType;
		ud.hadchiyao = data.hadchiyao;
		ud.hadhejiu = data.hadhejiu;
		ud.hadSex = data.hadSex;
		ud.hadshengbing = data.hadshengbing;
		ud.hadshimian = data.hadshimian;
		ud.memo = data.memo;
		ud.hadProtect = data.hadProtect;
		ud.hadInspect = data.hadInspect;
		ud.texture = data.texture;
		ud.wetness = data.wetness;
		ud.hadPressure = data.hadPressure;
		ud.pressure = data.pressure;
		ud.faceTag = data.faceTag;
		ud.ovulatory_test = data.ovulatory_test;
		ud.pregnancy_test = data.pregnancy_test;
		return ud;
	}

}
