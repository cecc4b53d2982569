/*
 * Robolectric tests of the application class. One inspects, through the shadow alarm manager, the
 * alarm that starting the app scheduled. The other checks which query parameters formatURL removes
 * before hashing.
 */
package com.garmerio.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jalnolor.uiutil.CallAlarm;
import com.jalnolor.util.Util;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void firstStartSchedulesTheDailyReminderAtTheNextSevenOClockOnce() {
		App app = (App) RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();

		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, next.get(Calendar.MINUTE));
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The trigger must fall within the next 24 hours at 7:00, which allows today's 7:00 if it
		// is still ahead, or tomorrow's.
		assertTrue(ahead > 0 && ahead <= 24 * 60 * 60 * 1000);
		assertEquals(24 * 60 * 60 * 1000, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallAlarm.class.getName(), fired.getComponent().getClassName());
		assertEquals("07:00", App.getPreference("naozhong"));

		am.cancel(alarm.operation);
		app.onCreate();
		// With the alarm cancelled, a second onCreate must schedule nothing, so the reminder is
		// set only on a first start.
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void formatURLDropsTheVolatileParametersBeforeHashing() {
		assertEquals(Util.md5("http://h/a?x=1&y=2"), App.formatURL("http://h/a?x=1&_t_=9&y=2"));
		// Each removed parameter goes with its own trailing "&", so the "&" before "_s_" stays and
		// the result ends in "x=1&".
		assertEquals(Util.md5("http://h/a?x=1&"),
				App.formatURL("http://h/a?x=1&_s_=2&ver=3&network=wifi&operator=cm"));
		assertEquals(Util.md5("http://h/a?x=1"), App.formatURL("http://h/a?x=1"));
	}
}
