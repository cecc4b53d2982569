/*
 * Starts the alert activity from a broadcast; FLAG_ACTIVITY_NEW_TASK is required because a
 * receiver's context is not an activity.
 */
package com.jalnolor.uiutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reminder alarm and opens AlarmAlert.
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, AlarmAlert.class);
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
	}
}
