package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.example.SecondActivity;
import com.jalnolor.forecastperiodandovulationday.SingleUserData;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.ButtonUtil;
import com.jalnolor.vo.UserData;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives screens in tests: types, clicks, and runs the main looper while the network works. */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Runs the main looper, 10 ms of its clock a step, until the condition holds (the stand-ins
	 * answer on other threads).
	 */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the activity opened, waiting for it. */
	public static String nextScreen(Activity activity) {
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	/** A record of the day so many days ago (negative: ahead), with period bits and temperature. */
	public static UserData record(int daysAgo, int periodType, float temperature) {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DATE, -daysAgo);
		UserData ud = new UserData();
		ud.uuid = "d" + daysAgo;
		ud.year = day.get(java.util.Calendar.YEAR);
		ud.month = day.get(java.util.Calendar.MONTH) + 1;
		ud.day = day.get(java.util.Calendar.DAY_OF_MONTH);
		ud.periodType = periodType;
		ud.temperature = temperature;
		return ud;
	}

	/** A tap on a SwitchButton, which turns on touch events rather than clicks. */
	public static void toggle(View switchButton) {
		long now = android.os.SystemClock.uptimeMillis();
		switchButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		switchButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of the app's that the screen keeps to itself (a custom view's points). */
	public static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws one frame of the screen, as Android would after a change (Robolectric draws none). */
	public static void render(Activity activity) {
		draw(activity.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays out a window's root at the screen's size and draws it into a bitmap. */
	public static Bitmap draw(View root) {
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Types the digits on the number keypad dialog that is showing and confirms. */
	public static void pickNumber(String digits) {
		Dialog keypad = ShadowDialog.getLatestDialog();
		for (char digit : digits.toCharArray()) {
			int id = digit == '.' ? com.garmerio.tabhost.R.id.btn_dot
					: keypad.getContext().getResources().getIdentifier("btn_" + digit, "id", "com.garmerio.tabhost");
			keypad.findViewById(id).performClick();
		}
		((AlertDialog) keypad).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the date picker dialog that is showing (month 1-12) and confirms. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the list dialog that is showing. */
	public static void pickItem(int index) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * App threads of the test before (saving, uploading) would write into this test's database
	 * through App.context: wait until none runs app code (Looper threads that only wait aside).
	 */
	private static void waitForAppThreads() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream()
				.anyMatch(thread -> thread.getKey() != Thread.currentThread() && runsAppCode(thread.getValue()))) {
			Thread.sleep(10);
		}
	}

	private static boolean runsAppCode(StackTraceElement[] frames) {
		boolean app = false;
		for (StackTraceElement frame : frames) {
			if (frame.getClassName().startsWith("android.os.Looper")) {
				return false;
			}
			app |= frame.getClassName().startsWith("com.jalnolor") || frame.getClassName().startsWith("com.garmerio");
		}
		return app;
	}

	/**
	 * Statics outlive a test: the database helper keeps the first test's context, the
	 * double-click guard the last click, the forecast its day list and the chart its one run a
	 * process. Each test starts without them.
	 */
	public static void freshApp() throws Exception {
		waitForAppThreads();
		// their last answers reach this test's main looper: let them land, then drop what they wrote
		shadowOf(Looper.getMainLooper()).idle();
		Field instance = SQLiteManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field lastViewId = ButtonUtil.class.getDeclaredField("lastViewId");
		lastViewId.setAccessible(true);
		lastViewId.set(null, 0);
		Field days = SingleUserData.class.getDeclaredField("instance");
		days.setAccessible(true);
		days.set(null, null);
		SecondActivity.funcCount = 1;
		SQLiteManager.clearUserData();
	}
}
