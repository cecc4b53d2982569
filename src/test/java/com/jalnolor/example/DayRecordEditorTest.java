/*
 * Robolectric tests for FirstRightActivity, the day record editor. Each test runs against a
 * ServerStandIn user with login and upload turned on, so saving a day also sends it to that user's
 * records. The tests open the editor for a date through intent extras, change the date with the
 * date picker, fill the form through clicks, toggles and dialogs, and save. They then check the
 * server JSON, the stored row, the alarm and the result passed back to FirstActivity. Other tests
 * check that the form keeps its images through a lifecycle round, that a stored record round-trips
 * unchanged, and that no period marks carry over to another date.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.toggle;
import static testing.AppDriver.pickDate;
import static testing.AppDriver.pickNumber;
import static testing.AppDriver.until;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.R;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AudioStandIn;
import standin.ServerStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** The day record editor (FirstRightActivity). */
@RunWith(RobolectricTestRunner.class)
public class DayRecordEditorTest {

	private ServerStandIn server;
	private ServerStandIn.User hana;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		server = ServerStandIn.start();
		hana = server.addUser("hana", "13800000006", Util.md5("pw"));
		App.auth_token = "t-hana";
		server.tokens.put(App.auth_token, hana);
		App.isLogin = true;
		// With these flags set, saving uploads the record, so the tests can read it from
		// hana.records.
		App.isUpload = true;
	}

	private static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return day;
	}

	private static Intent editorFor(Calendar day) {
		// The month extra is 1-based, while Calendar.MONTH is 0-based.
		return new Intent().putExtra("flag", 2).putExtra("year", day.get(Calendar.YEAR))
				.putExtra("month", day.get(Calendar.MONTH) + 1).putExtra("day", day.get(Calendar.DAY_OF_MONTH));
	}


	private static void brand(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(FirstRightActivity editor, int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	@Test
	public void aDayIsEditedStoredUploadedAndHandedBack() {
		Calendar recorded = daysAgo(3);
		UserData old = new UserData();
		// The uuid becomes the key of the record once it is uploaded.
		old.uuid = "old";
		old.year = recorded.get(Calendar.YEAR);
		old.month = recorded.get(Calendar.MONTH) + 1;
		old.day = recorded.get(Calendar.DAY_OF_MONTH);
		old.temperature = 36.4f;
		old.memo = "旧";
		SQLiteManager.addToUserData(old);

		AudioStandIn.install();
		ThermometerStandIn.install(RuntimeEnvironment.getApplication());
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(home, R.id.FirstButton2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(FirstRightActivity.class.getName(), open.getComponent().getClassName());
		// The started intent is only checked; the editor is built with the test's own intent for
		// the recorded day.
		FirstRightActivity editor = Robolectric.buildActivity(FirstRightActivity.class, editorFor(recorded)).setup().get();
		until(() -> text(editor, R.id.FirstRightButtonTextView2).equals("36.4"));
		assertEquals("旧", text(editor, R.id.FirstRightButtonTextView3));

		Calendar tomorrow = daysAgo(-1);
		click(editor, R.id.FirstRightButtonTextView1);
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
		// A future date is refused with a toast and the date shown stays the same.
		assertEquals("不能修改将来时间", ShadowToast.getTextOfLatestToast());

		Calendar day = daysAgo(1);
		click(editor, R.id.FirstRightButtonTextView1);
		pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		// Yesterday has no record, so the temperature field clears once the date changes.
		until(() -> text(editor, R.id.FirstRightButtonTextView2).isEmpty());
		assertEquals(day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH),
				text(editor, R.id.FirstRightButtonTextView1));

		click(editor, R.id.FirstRightButtonTextView2);
		pickNumber("36.55");
		click(editor, R.id.yuejinlayout);
		assertTrue(editor.findViewById(R.id.yuejinlayout).isSelected());
		toggle(editor.findViewById(R.id.aunt_swhB));
		click(editor, R.id.aunt_liuliang3);
		click(editor, R.id.aunt_tongjing2);
		click(editor, R.id.shimianlayout);
		click(editor, R.id.shenbinlayout);
		toggle(editor.findViewById(R.id.love));
		// Turning on the love toggle opens a time picker. The memo gets the hour only, while the
		// alarm is set to the full 21:30.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("同房时间：21点", text(editor, R.id.FirstRightButtonTextView3));
		AlarmManager alarms = (AlarmManager) editor.getSystemService(Context.ALARM_SERVICE);
		Calendar reminder = Calendar.getInstance();
		reminder.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(21, reminder.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, reminder.get(Calendar.MINUTE));
		toggle(editor.findViewById(R.id.love_protect));
		toggle(editor.findViewById(R.id.swb_baidai));
		click(editor, R.id.waiguan_nianchou);
		click(editor, R.id.ganjue_shirun);
		toggle(editor.findViewById(R.id.yali));
		click(editor, R.id.yali_shidang);
		click(editor, R.id.shy);
		click(editor, R.id.xuanze1);
		brand(R.id.bt2);
		click(editor, R.id.pailuan_qiangyang);
		click(editor, R.id.xuanze2);
		brand(R.id.bt6);
		click(editor, R.id.huaiyun_wuxiao);
		((TextView) editor.findViewById(R.id.FirstRightButtonTextView3)).append("，早睡");
		click(editor, R.id.FirstRightButton2);

		until(editor::isFinishing);
		// Saving ends the editor with result code 1000, and the day and temperature go back as
		// extras.
		assertEquals(1000, shadowOf(editor).getResultCode());
		Intent handedBack = shadowOf(editor).getResultIntent();
		assertEquals(day.get(Calendar.DAY_OF_MONTH), handedBack.getIntExtra("day", 0));
		assertEquals(36.55f, handedBack.getFloatExtra("wendu", 0), 0.001);
		// FirstActivity shows the returned temperature followed by the degree sign.
		shadowOf(home).receiveResult(open, 1000, handedBack);
		assertEquals("36.55℃", ((TextView) home.findViewById(R.id.thermometer_text)).getText().toString());

		// The edited day is expected to be the only record uploaded.
		JSONObject sent = hana.records.values().iterator().next();
		assertEquals(36.55f, sent.getFloatValue("temperature"), 0.001);
		// Traced: 2<<3 is 16, |3 gives 19, <<2 gives 76, and |1 gives 77.
		assertEquals(((2 << 3 | 3) << 2) | 1, sent.getIntValue("periodType"));
		// The two condition flags set in the form give 0x05.
		assertEquals(0x01 | 0x04, sent.getIntValue("condition"));
		assertEquals(1, sent.getIntValue("hadSex"));
		assertEquals(1, sent.getIntValue("hadProtect"));
		assertEquals(1, sent.getIntValue("hadInspect"));
		assertEquals(40, sent.getIntValue("texture"));
		assertEquals(80, sent.getIntValue("wetness"));
		assertEquals(1, sent.getIntValue("hadPressure"));
		assertEquals(40, sent.getIntValue("pressure"));
		assertEquals(201, sent.getIntValue("faceTag"));
		// 2<<3|6 is 22, and the pregnancy test below is 0<<3|1, which is 1.
		assertEquals(2 << 3 | 6, sent.getIntValue("ovulatory_test"));
		assertEquals(0 << 3 | 1, sent.getIntValue("pregnancy_test"));
		assertEquals("同房时间：21点，早睡", sent.getString("memo"));

		UserData stored = SQLiteManager.isHaveData(dayOf(day));
		// Once uploaded, the local row is marked with isUpload 1.
		assertEquals(1, stored.isUpload);
		assertEquals(36.55f, stored.temperature, 0.001);
	}

	private static UserData dayOf(Calendar day) {
		// Only the year, 1-based month and day are filled, as the lookup key for
		// SQLiteManager.isHaveData and as the base of stored records.
		UserData query = new UserData();
		query.year = day.get(Calendar.YEAR);
		query.month = day.get(Calendar.MONTH) + 1;
		query.day = day.get(Calendar.DAY_OF_MONTH);
		return query;
	}

	@Test
	public void theFormKeepsItsImagesWhenTheUserComesBack() {
		org.robolectric.android.controller.ActivityController<FirstRightActivity> screen = Robolectric
				.buildActivity(FirstRightActivity.class, editorFor(daysAgo(1))).setup();
		// Runs a full pause, stop, restart, start and resume round, after which the love image
		// must still have its drawable.
		screen.pause().stop().restart().start().resume();
		org.junit.Assert.assertNotNull(((android.widget.ImageView) screen.get().findViewById(R.id.swb_loveimg)).getDrawable());
	}

	@Test
	public void aStoredRecordIsReadBackIntoTheFormAndSavedUnchanged() {
		Calendar recorded = daysAgo(5);
		UserData full = dayOf(recorded);
		full.uuid = "full";
		full.temperature = 36.7f;
		// Traced: 3<<3|4 is 28, <<2 gives 112, and |3 gives 115. The ovulation value below is
		// 5<<3|4 = 44 and the pregnancy value 3<<3|2 = 26.
		full.periodType = ((3 << 3 | 4) << 2) | 3;
		full.hadshimian = full.hadchiyao = full.hadshengbing = full.hadhejiu = true;
		full.hadSex = 1;
		full.hadProtect = 1;
		full.hadInspect = 1;
		full.texture = 80;
		full.wetness = 40;
		full.hadPressure = 1;
		full.pressure = 80;
		full.faceTag = 206;
		full.ovulatory_test = 5 << 3 | 4;
		full.pregnancy_test = 3 << 3 | 2;
		full.memo = "全";
		SQLiteManager.addToUserData(full);

		// The editor opens on today and is moved to the stored day, so the form loads the record
		// on a date change.
		FirstRightActivity editor = Robolectric.buildActivity(FirstRightActivity.class, editorFor(daysAgo(0))).setup().get();
		click(editor, R.id.FirstRightButtonTextView1);
		pickDate(recorded.get(Calendar.YEAR), recorded.get(Calendar.MONTH) + 1, recorded.get(Calendar.DAY_OF_MONTH));
		until(() -> text(editor, R.id.FirstRightButtonTextView2).equals("36.7"));
		assertTrue(editor.findViewById(R.id.yuejinlayout).isSelected() && editor.findViewById(R.id.yuejinendlayout).isSelected());
		assertTrue(editor.findViewById(R.id.hejiulayout).isSelected());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.pailuan).getVisibility());
		click(editor, R.id.FirstRightButton2);
		// Saving without changes must send every field as it was stored.
		until(() -> hana.records.size() == 1);

		// The upload is keyed by the stored uuid.
		JSONObject sent = hana.records.get("full");
		int[] form = { full.periodType, full.hadSex, full.hadProtect, full.hadInspect, full.texture, full.wetness,
				full.hadPressure, full.pressure, full.faceTag, full.ovulatory_test, full.pregnancy_test };
		String[] fields = { "periodType", "hadSex", "hadProtect", "hadInspect", "texture", "wetness", "hadPressure",
				"pressure", "faceTag", "ovulatory_test", "pregnancy_test" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(fields[i], form[i], sent.getIntValue(fields[i]));
		}
		// All four condition flags set in the record give 0x0F.
		assertEquals(0x0F, sent.getIntValue("condition"));
	}

	@Test
	public void anotherDateStartsWithoutTheLastDaysPeriodMarks() {
		Calendar recorded = daysAgo(2);
		UserData period = dayOf(recorded);
		period.uuid = "period";
		period.temperature = 36.4f;
		// Traced: 3<<3|2 is 26, <<2 gives 104, and |1 gives 105.
		period.periodType = ((3 << 3 | 2) << 2) | 1;
		SQLiteManager.addToUserData(period);

		FirstRightActivity editor = Robolectric.buildActivity(FirstRightActivity.class, editorFor(recorded)).setup().get();
		until(() -> text(editor, R.id.FirstRightButtonTextView2).equals("36.4"));
		Calendar day = daysAgo(1);
		click(editor, R.id.FirstRightButtonTextView1);
		pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		until(() -> text(editor, R.id.FirstRightButtonTextView2).isEmpty());
		click(editor, R.id.FirstRightButtonTextView2);
		pickNumber("36.30");
		click(editor, R.id.yuejinlayout);
		assertTrue(editor.findViewById(R.id.yuejinlayout).isSelected());
		click(editor, R.id.FirstRightButton2);

		until(() -> hana.records.size() == 1);
		JSONObject sent = hana.records.values().iterator().next();
		assertEquals(36.3f, sent.getFloatValue("temperature"), 0.001);
		// Only the period-start bit chosen for the new day remains; the upper bits from the day
		// loaded before are cleared when the date changes.
		assertEquals(1, sent.getIntValue("periodType"));
	}
}
