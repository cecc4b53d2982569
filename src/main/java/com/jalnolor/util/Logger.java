package com.jalnolor.util;

import android.util.Log;

/**
 * Writes debug and error lines to the Android log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
