/*
 * Sets up process-wide state when the application starts: onCreate stores the application context
 * in a static field, then init() fills static session and settings fields from the default
 * SharedPreferences. On first run it also schedules a daily RTC_WAKEUP broadcast to CallAlarm at
 * 07:00 and records that time. The static save and get helpers all read and write through that
 * same context. formatURL strips some query markers from a URL and reduces what remains to an md5
 * digest.
 */
package com.garmerio.tabhost;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnolor.uiutil.CallAlarm;
import com.jalnolor.util.Util;

import java.util.Calendar;

public class App extends Application {
	public static String URLCacheDataPath = Environment
			.getExternalStorageDirectory().getPath() + "/1huan/cacheData/";
	public static String User_Agent;
	public static String COOKIE;
	public static String auth_token;
	public static boolean debug = true;
	public static boolean isTishiyin;
	public static final String TONGBUYUNDUAN = "TONGBUYUNDUAN"; // 同步云端
	public static final String JINGQICHANGDU = "JINGQICHANGDU"; // 经期长度
	public static final String ZHOUQICHANGDU = "ZHOUQICHANGDU"; // 周期长度
	public static final String PINGBAO = "PINGBAO";//平包 (屏保分钟数)
	public static final String ZIDONGCELIANG = "ZIDONGCELIANG"; // 自动测量
	public static String TAG = "game";
	public static boolean isLogin = false;
	public static boolean isUpload = true;
	public static boolean iszidongceliang = false;
	public static Context context;
	/**
	 * Reads a boolean preference keyed directly by the given id, so an id that was never saved
	 * reads as false.
	 */
	public boolean isgetTb(String Uid){
		return getPreferenceBoolean(Uid);
	}
	@Override
	 public void onCreate() {
		super.onCreate();
		// Set before init() because every static preference helper below reads through this
		// context, so onCreate must have run before any of them is called.
		context = this.getApplicationContext();
		init();
	}

	private void init() {
		User_Agent = getPackageName() + " Android ";
		auth_token = getPreference("auth_token");
		COOKIE = getPreference("COOKIE");
		// Missing keys default to true for the sync, auto-measure and tone flags, and to false for
		// the login flag.
		isUpload = getPreferenceBoolean(TONGBUYUNDUAN,true);
		iszidongceliang = getPreferenceBoolean(ZIDONGCELIANG, true);
		isLogin = getPreferenceBoolean("islogin", false);
		isTishiyin=getPreferenceBoolean("isTishiyin",true);

		// The saved "naozhong" string serves as the first-run marker: it is written as "07:00"
		// after the alarm is scheduled, so the block below runs only while that key is absent or
		// empty.
		String naozhong = getPreference("naozhong");
		 int hour = 7;
		 int minute = 0;
		if (TextUtils.isEmpty(naozhong)) {// 第一次安装的时候设置，以后不再设置

			Calendar calendar = null;
			// isNextDay ends true when now is at or after 07:00, so the first alarm is tomorrow; e.g.
			// 06:30 gives today 07:00, while 07:00 exactly gives tomorrow.
			boolean isNextDay = true;
			Calendar nowTime = Calendar.getInstance();
			calendar = Calendar.getInstance();
			nowTime.clear();
			nowTime.setTimeInMillis(System.currentTimeMillis());
			int h = nowTime.get(Calendar.HOUR_OF_DAY);
			int m = nowTime.get(Calendar.MINUTE);
			if(h<=hour){
				
				if(h==hour){
					if(m<minute){
						isNextDay = false;
					}
				}else{
					
					isNextDay = false;
				}
			}

			calendar.clear();
			calendar.setTimeInMillis(System.currentTimeMillis());

			calendar.set(calendar.HOUR_OF_DAY, hour);
			calendar.set(calendar.MINUTE, minute);
			calendar.set(calendar.SECOND, 0);
			calendar.set(calendar.MILLISECOND, 0);

			// 今天的提醒时间已过，从明天开始
			if(isNextDay){
				// Calendar is lenient by default, so adding one to the day rolls over month and
				// year ends; for example, 31 December becomes 1 January.
				calendar.set(calendar.DATE, calendar.get(calendar.DAY_OF_MONTH)+1);
			}

			Intent intent = new Intent(this, CallAlarm.class);
			// Request code 0 with no flags means the same intent yields a matching PendingIntent
			// each time, which lets cancel() below drop any alarm already set with it before
			// setRepeating.
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
			AlarmManager am;
			am = (AlarmManager) this.getSystemService(Activity.ALARM_SERVICE);
			am.cancel(sender);

			// 设置闹钟，每天重复一次
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, sender);
			// 把执行的时间保存起来
			savePreference(
					"naozhong", "07:00");

			savePreference(
					"naozhong1", hour);
			savePreference(
					"naozhong2", minute);
		}
		

	}

	/**
	 * 保存字符串信息
	 * 
	 * @param key
	 * @param value
	 */
	public static void savePreference(String key, String value) {
		// commit() writes synchronously on the calling thread; the int and Boolean overloads
		// follow the same pattern.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();

	}

	public static void savePreference(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).commit();

	}

	public static void savePreference(String key, Boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();

	}

	public static boolean getPreferenceBoolean(String key) {

		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, false);

	}

	/**
	 * An absent key reads as an empty string, which TextUtils.isEmpty in init treats as the first
	 * run.
	 */
	public static String getPreference(String key) {

		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, "");

	}

	public static int getPreferenceInt(String key) {

		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, 0);

	}
	public static int getPreferenceInt(String key,int defaultValue) {

		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, defaultValue);

	}

	public static boolean getPreferenceBoolean(String key, boolean defaultValue) {

		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);

	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException; request code 0
	 * returns the result to that Activity's onActivityResult.
	 */
	public static void startActivity(Context context,Intent i){
		((Activity) context).startActivityForResult(i, 0 );
	}
	
	
	/**
	 * Removes only the first occurrence of each of "_t_", "_s_", "ver", "network" and "operator",
	 * from the match through the next "&" inclusive, or to the end when no "&" follows, then
	 * returns Util.md5 of the rest. For example, "a?id=5&ver=2&network=wifi" loses "ver=2&" and
	 * then "network=wifi", so "a?id=5&" is hashed.
	 */
	public static String formatURL(String url){
		StringBuffer urlStr = new StringBuffer(url);
		int i = urlStr.indexOf("_t_");
		if(i!=-1){
			int j = urlStr.indexOf("&", i);
			if(j!=-1){
				urlStr.delete(i,j+1);
			}else{
				urlStr.delete(i,urlStr.length());
			}
		}
		i = urlStr.indexOf("_s_");
		if(i!=-1){
			int j = urlStr.indexOf("&", i);
			if(j!=-1){
				urlStr.delete(i,j+1);
			}else{
				urlStr.delete(i,urlStr.length());
			}
		}
		i = urlStr.indexOf("ver");
		if(i!=-1){
			int j = urlStr.indexOf("&", i);
			if(j!=-1){
				urlStr.delete(i,j+1);
			}else{
				urlStr.delete(i,urlStr.length());
			}
		}
		i = urlStr.indexOf("network");
		if(i!=-1){
			int j = urlStr.indexOf("&", i);
			if(j!=-1){
				urlStr.delete(i,j+1);
			}else{
				urlStr.delete(i,urlStr.length());
			}
		}
		i = urlStr.indexOf("operator");
		if(i!=-1){
			int j = urlStr.indexOf("&", i);
			if(j!=-1){
				urlStr.delete(i,j+1);
			}else{
				urlStr.delete(i,urlStr.length());
			}
		}
		return Util.md5(urlStr.toString());
	}
	
	
}
