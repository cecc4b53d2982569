/*
 * Robolectric tests for the chart tab, SecondActivity with its HomeView2 chart. The tests store
 * records, open the chart and wait through AppDriver.until until the heading shows the wanted day.
 * They select days by call, by button and by dragging the chart, then read the temperature, memo
 * and icon views. Other tests check the forecast preferences, editing through FirstRightActivity
 * and getting its result back, a leap day, and mailing the PDF report through ServerStandIn,
 * including failures.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.render;
import static testing.AppDriver.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeView2;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import testing.AppDriver;

/** The chart tab (SecondActivity with HomeView2) and its PDF report by mail. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	@Before
	public void setUp() throws Exception {
		// Gives every test an empty app state to add its records to.
		AppDriver.freshApp();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String dayText(Calendar day) {
		// Month and day carry no padding here, unlike the calendar panel.
		return day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
	}

	private static SecondActivity openChart() {
		SecondActivity chart = Robolectric.buildActivity(SecondActivity.class).setup().get();
		// Rendering is repeated until the heading has text, which marks the chart as loaded.
		until(() -> {
			render(chart);
			return !text(chart, R.id.SecondTextView1).isEmpty();
		});
		return chart;
	}

	private static void select(SecondActivity chart, Calendar day) {
		((HomeView2) chart.findViewById(R.id.homeview)).setSelectItem(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		// Selection is not shown at once, so the test renders until the heading starts with the
		// chosen date.
		until(() -> {
			render(chart);
			// The trailing space keeps 2024/1/1 from matching a heading for 2024/1/10.
			return text(chart, R.id.SecondTextView1).startsWith(dayText(day) + " ");
		});
	}

	private static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return day;
	}

	@Test
	public void theChartShowsADaysDetailsStepsEditsAndWritesTheForecasts() {
		UserData start = AppDriver.record(12, 1, 36.4f);
		start.hadshimian = true;
		start.hadPressure = 1;
		start.pressure = 80;
		start.faceTag = 200;
		start.memo = "早睡";
		SQLiteManager.addToUserData(start);
		SQLiteManager.addToUserData(AppDriver.record(8, 2, 36.35f));
		SecondActivity chart = openChart();

		// The next period is forecast 28 days after the start 12 days ago, so 16 days ahead, and
		// saved as an unpadded "M/D" preference.
		Calendar predictedPeriod = daysAgo(12 - 28);
		assertEquals((predictedPeriod.get(Calendar.MONTH) + 1) + "/" + predictedPeriod.get(Calendar.DAY_OF_MONTH),
				App.getPreference("yucejingqi"));
		// The ovulation forecast is 10 days after the start, 2 days from now.
		Calendar ovulation = daysAgo(12 - 10);
		assertEquals((ovulation.get(Calendar.MONTH) + 1) + "/" + ovulation.get(Calendar.DAY_OF_MONTH), App.getPreference("yucepailuan"));

		Calendar day = daysAgo(12);
		select(chart, day);
		// The chart shows the temperature with two decimals, so 36.4 reads "36.40".
		assertEquals("36.40", text(chart, R.id.wendu));
		assertEquals("℃", text(chart, R.id.wendu_log));
		assertEquals("早睡", text(chart, R.id.beizhu));
		assertEquals(R.drawable.shimian, shadowOf(((ImageView) chart.findViewById(R.id.shimian)).getDrawable()).getCreatedFromResId());
		// A pressure value of 80 with hadPressure set shows the high pressure icon.
		assertEquals(R.drawable.had_pressure_high, shadowOf(((ImageView) chart.findViewById(R.id.yali)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.face_happy_small, shadowOf(((ImageView) chart.findViewById(R.id.xinqing)).getDrawable()).getCreatedFromResId());
		// A flag left unset in the record leaves its icon with no drawable.
		assertNull(((ImageView) chart.findViewById(R.id.hejiu)).getDrawable());

		Calendar next = daysAgo(11);
		// The second button steps one day later, to a day with no record, so the temperature reads
		// empty.
		click(chart, R.id.SecondButton2);
		until(() -> {
			render(chart);
			return text(chart, R.id.SecondTextView1).startsWith(dayText(next) + " ");
		});
		assertEquals("", text(chart, R.id.wendu));
		click(chart, R.id.SecondButton1);
		until(() -> {
			render(chart);
			return text(chart, R.id.SecondTextView1).startsWith(dayText(day) + " ");
		});

		HomeView2 view = (HomeView2) chart.findViewById(R.id.homeview);
		long now = SystemClock.uptimeMillis();
		// A drag of 170 px to the left, from x 200 to 30 in two moves with a render between them,
		// moves the selection from 12 to 8 days ago.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 115, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 30, 200, 0));
		render(chart);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 30, 200, 0));
		Calendar dragged = daysAgo(8);
		until(() -> {
			render(chart);
			return text(chart, R.id.SecondTextView1).startsWith(dayText(dragged) + " ");
		});
		assertEquals("36.35", text(chart, R.id.wendu));

		click(chart, R.id.edit);
		Intent edit = shadowOf(chart).getNextStartedActivity();
		assertEquals(FirstRightActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is handed the selected day through the "day" extra.
		assertEquals(dragged.get(Calendar.DAY_OF_MONTH), edit.getIntExtra("day", 0));

		// Selecting a day three days ahead makes editing refused: a toast is shown and no activity
		// is started.
		select(chart, daysAgo(-3));
		click(chart, R.id.edit);
		assertEquals("不能编辑将来的温度！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chart).getNextStartedActivity());
	}

	@Test
	public void backFromTheEditorTheChartShowsTheEditedDay() {
		SQLiteManager.addToUserData(AppDriver.record(5, 0, 36.69f));
		ActivityController<SecondActivity> screen = Robolectric.buildActivity(SecondActivity.class).setup();
		SecondActivity chart = screen.get();
		until(() -> {
			render(chart);
			return text(chart, R.id.SecondTextView1).startsWith(dayText(daysAgo(0)) + " ");
		});
		// The screen opens on today, and each press of the first button steps one day back, so
		// five presses reach the record from 5 days ago.
		for (int i = 0; i < 5; i++) {
			click(chart, R.id.SecondButton1);
			render(chart);
		}
		until(() -> {
			render(chart);
			return "36.69".equals(text(chart, R.id.wendu));
		});
		click(chart, R.id.edit);
		Intent edit = shadowOf(chart).getNextStartedActivity();
		// The chart is paused while the editor runs, as it would be behind another activity.
		screen.pause();
		FirstRightActivity editor = Robolectric.buildActivity(FirstRightActivity.class, edit).setup().get();
		until(() -> "36.69".equals(text(editor, R.id.FirstRightButtonTextView2)));
		click(editor, R.id.FirstRightButtonTextView2);
		AppDriver.pickNumber("36.81");
		AppDriver.type(editor, R.id.FirstRightButtonTextView3, "感冒");
		click(editor, R.id.FirstRightButton2);
		until(editor::isFinishing);

		// Robolectric does not pass the editor's result to a separately built chart, so the test
		// delivers it before resuming.
		shadowOf(chart).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		screen.resume();
		until(() -> {
			render(chart);
			return "36.81".equals(text(chart, R.id.wendu)) && "感冒".equals(text(chart, R.id.beizhu));
		});
	}

	@Test
	public void theChartHasTheLeapDay() {
		// Stored with a fixed 2024-02-29 date, so the chart must lay out the 29th of February.
		UserData leapDay = AppDriver.record(0, 0, 36.55f);
		leapDay.year = 2024;
		leapDay.month = 2;
		leapDay.day = 29;
		SQLiteManager.addToUserData(leapDay);
		SQLiteManager.addToUserData(AppDriver.record(1, 0, 36.5f));
		SecondActivity chart = openChart();
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.FEBRUARY, 29);
		select(chart, day);
		assertEquals("36.55", text(chart, R.id.wendu));
	}

	private static void sendPdfTo(SecondActivity chart, String address) {
		click(chart, R.id.sendPDF);
		// The send button opens a dialog that takes the address and has its own send button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.send_edit)).setText(address);
		dialog.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void thePdfReportIsMailedWhenThereAreEnoughRecords() throws Exception {
		ServerStandIn server = ServerStandIn.start();
		ServerStandIn.User iris = server.addUser("iris", "13800000007", Util.md5("pw"));
		App.isLogin = true;
		App.savePreference("islogin", true);
		App.savePreference("auth_token", "t-iris");
		server.tokens.put("t-iris", iris);
		SecondActivity chart = openChart();
		chart.getSharedPreferences("Userbase", 0).edit().putString("username", "iris").putString("pwd", Util.md5("pw")).commit();

		// A malformed address is rejected before any request is made.
		sendPdfTo(chart, "not an address");
		assertEquals("邮箱输入错误！", ShadowToast.getTextOfLatestToast());

		sendPdfTo(chart, "iris@mail.example");
		// With no server records, the report is refused for having too few.
		until(() -> "您的数据较少！暂无法生成完整的PDF！".equals(ShadowToast.getTextOfLatestToast()));

		// Adds exactly the minimum count of server records, each keyed by its id.
		for (int i = 0; i < ServerStandIn.PDF_MIN_RECORDS; i++) {
			com.alibaba.fastjson.JSONObject record = new com.alibaba.fastjson.JSONObject();
			record.put("id", "r" + i);
			iris.records.put("r" + i, record);
		}
		sendPdfTo(chart, "iris@mail.example");
		until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Each mail entry holds the recipient address first.
		assertEquals("iris@mail.example", server.mails.get(0)[0]);

		// While the server is down the send fails and shows a toast; the final count of two shows
		// that the failed send added no mail.
		server.down = true;
		sendPdfTo(chart, "iris@mail.example");
		until(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		server.down = false;
		sendPdfTo(chart, "iris@mail.example");
		until(() -> server.mails.size() == 2);
	}
}
