/*
 * Static helpers for reading streams, formatting times and counts, URL encoding, MD5 hex digests,
 * network checks through App.context, toasts chosen by server status codes, and modal dialogs. The
 * dialogs send each button click to an IAlertThree callback along with a tag supplied by the
 * caller. Most helpers catch their exceptions and return an empty string or false instead of
 * throwing.
 */
package com.jalnolor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.garmerio.tabhost.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Util {
	/**
	 * Appended after every line read, so converted text always ends with a separator even if the
	 * input did not.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private Util(){}


	/**
	 * 中文
	 */
	public static final int CHINESE = 0x0000;


	/**
	 * 转换流为字符串
	 *
	 * @param is
	 * @return
	 */
	public static String convertStreamToString(InputStream is) {
		// No charset is given, so bytes are decoded with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// An IOException ends reading and the text gathered so far is returned; the stream is
			// closed in finally in every case.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append(LINE_SEPARATOR);
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * 格式化时间
	 *
	 * @param s
	 * @return
	 */
	public static String formatTime(double s) {
		// Fractions are dropped, e.g. 125.7 becomes 125 and gives "02:05". Minutes are padded only
		// up to two digits, so 6000 gives "100:00".
		long msec = (long) s;
		String time = "";
		try {
			// Prefixing "00" and keeping the last two characters pads the seconds, e.g. 5 gives
			// "005" and then "05".
			String second = "00" + msec % 60;
			String min = "" + msec / 60;

			if (min.length() == 1) {
				min = "0" + min;
			}

			second = second.substring(second.length() - 2, second.length());

			time = min + ":" + second;
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 格式化人数
	 *
	 * @param number
	 * @return
	 */
	public static String formatNumber(int number) {
		String result = "";
		try {
			// Below 10000 the plain number is returned; larger values are divided and given a
			// fixed suffix, e.g. 123456 gives "12" plus the first suffix. Negative numbers always
			// take this first branch.
			if (number < 10000) {
				result = String.valueOf(number);
			} else if (number < 100000000) {
				result = String.valueOf(number / 10000) + "\u6d93\u56e8\ue0bc";
			} else {
				result = String.valueOf(number / 100000000) + "\u6d5c\u630e\ue0bc";
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static String URLEncoder(String string) {
		String encoderString = "";
		// A null or empty input returns "" without encoding.
		if (!TextUtils.isEmpty(string)) {
			try {
				encoderString = java.net.URLEncoder.encode(string, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encoderString = "";
			} catch (NullPointerException e) {
				encoderString = "";
			}
		}
		return encoderString;
	}

	/**
	 * 判断字符串是否符合MD5格式
	 *
	 * @param str
	 * @return
	 */
	public static boolean isMD5(String str) {
		boolean result = false;
		try {

			// Only the length is checked, so any 32-character string passes, including the output
			// of md5 below.
			if (str != null && str.length() == 32) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * md5加密
	 *
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is encoded with the platform default charset; a null str throws a
			// NullPointerException, which is not caught here.
			md.update(str.getBytes());
			byte[] digest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF reads the byte as unsigned and the loop pads to two digits,
				// e.g. -1 gives "ff" and 10 gives "0a", so 16 bytes yield 32 lowercase hex
				// characters.
				String hex = Integer.toHexString(0xFF & digest[i]);
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				hexString.append(hex);
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return result;
	}

	/**
	 * 是否有网络连接
	 *
	 * @return
	 */
	public static boolean hasInternet() {
		boolean result = false;
		ConnectivityManager m = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (m != null) {
			// Returns true as soon as any known network reports CONNECTED, not just the active
			// one.
			NetworkInfo[] info = m.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 当前是否是Wifi
	 *
	 * @return
	 */
	public static boolean isWifi() {
		ConnectivityManager m = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is checked; with no active network the result is false.
		NetworkInfo n = m.getActiveNetworkInfo();
		return n != null && n.getType() == ConnectivityManager.TYPE_WIFI;
	}


	/**
	 * 展示toast，根据状态
	 *
	 * @param context
	 * @param status
	 * @return 状态为201时返回true
	 */
	public static boolean showToast(Context context, int status) {

		// Codes 202 to 210 each show their message and return false; 201 shows its message and
		// returns true; any other code shows nothing.
		switch (status) {
			case 202:
				showToast(context, "用户不存在", 2);
				break;
			case 203:
				showToast(context, "密码错误", 2);
				break;
			case 204:
				showToast(context, "注册时用户名已经存在", 2);
				break;
			case 205:
				showToast(context, "验证码失效。", 2);
				break;
			case 206:
				showToast(context, "该手机未注册任何账号", 2);
				break;
			case 207:
				showToast(context, "手机号格式不正确。", 2);
				break;
			case 208:
				showToast(context, "验证码错误。", 2);
				break;
			case 209:
				showToast(context, "手机号已被注册。", 2);
				break;
			case 210:
				showToast(context, "前后手机号不相符", 2);
				break;
			case 201:
				showToast(context, "再次点击保存数据", 2);
				return true;
			default:
				break;
		}
		return false;
	}


	/**
	 * 显示样式为TOAST_SHORT的Toast
	 */
	public static void showToast(Context context, String text) {
		showToast(context, text, 2);
	}

	/**
	 * 根据指定的显示样式来显示Toast
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * A single non-cancelable confirm button calls alertPositive(tag); with a null callback the
	 * click only closes the dialog.
	 */
	public static void alertDeleteToConnextFail(Activity aActivity, String mes, String btn1, final IAlertThree aIAlertThree, final int tag) {

		AlertDialog.Builder ab = new AlertDialog.Builder(aActivity);

		ab.setMessage(mes);
		ab.setCancelable(false);

		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface aDialog, int isok) {
				if (aIAlertThree != null) aIAlertThree.alertPositive(tag);
			}
		});
		ab.show();
	}

	public static void alertDeleteToLogin(Activity aActivity, String mes, String btn1, final IAlertThree aIAlertThree, final int tag) {

		AlertDialog.Builder ab = new AlertDialog.Builder(aActivity);

		ab.setMessage(mes);
		ab.setCancelable(false);

		// Positive calls alertPositive, neutral calls alertNegativeMiddle and negative calls
		// alertNegative, each with the same tag.
		ab.setPositiveButton("与云端同步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface aDialog, int isok) {
				if (aIAlertThree != null) aIAlertThree.alertPositive(tag);
			}
		});
		ab.setNeutralButton("清空本地后与云端同步", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (aIAlertThree != null) aIAlertThree.alertNegativeMiddle(tag);
			}
		});

		ab.setNegativeButton("上传本地数据至云端", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (aIAlertThree != null) aIAlertThree.alertNegative(tag);

			}
		});
		ab.show();
	}

	/**
	 * Offers only positive and neutral buttons, so alertNegative is never called from this dialog.
	 */
	public static void alertDeleteToRegist(Activity aActivity, String mes, final IAlertThree aIAlertThree, final int tag) {

		AlertDialog.Builder ab = new AlertDialog.Builder(aActivity);

		ab.setMessage(mes);
		ab.setCancelable(false);

		ab.setPositiveButton("上传本地数据至云端", new DialogInterface.OnClickListener() {// 上传云端
			@Override
			public void onClick(DialogInterface aDialog, int isok) {
				if (aIAlertThree != null) aIAlertThree.alertPositive(tag);
			}
		});
		ab.setNeutralButton("清空本地数据", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (aIAlertThree != null) aIAlertThree.alertNegativeMiddle(tag);
			}
		});
		ab.show();
	}


}
