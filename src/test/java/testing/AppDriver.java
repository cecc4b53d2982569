package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.sqhelp.SQLiteManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Drives screens in tests: types, clicks, and runs the main looper while the network works. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Runs the main looper until the condition holds (the stand-ins answer on other threads). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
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

	/** The database helper keeps the first test's context; each test starts with none. */
	public static void freshDatabase() throws Exception {
		Field instance = SQLiteManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
