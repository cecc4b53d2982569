package com.jalnolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerio.tabhost.R;
import com.jalnolor.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AudioStandIn;
import standin.ServerStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/**
 * The start: opens the manifest's launcher activity under Robolectric and lets the app's own
 * start-up run, first on a fresh app, then on a later start, where a user logs in with the
 * account on the server stand-in; on the home tab the stand-in thermometer then takes a
 * reading, the user looks at the other tabs and the about screen, and the daily reminder rings. For each screen that shows it prints the name and visible texts and writes
 * target/screens/N-Name.png. Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	static final String USER = "13800138000", PASSWORD = "123456";
	private int screen = 1;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServerStandIn.start().addUser(USER, USER, Util.md5(PASSWORD));
		System.out.println("account on the server stand-in: " + USER + " / " + PASSWORD);
		AudioStandIn.install();
		ThermometerStandIn thermometer = ThermometerStandIn.install(app);

		System.out.println("first start");
		run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("a later start");
		Activity login = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

		System.out.println("the user logs in");
		((TextView) login.findViewById(R.id.login_user_edit)).setText(USER);
		((TextView) login.findViewById(R.id.login_passwd_edit)).setText(PASSWORD);
		login.findViewById(R.id.login_btn2).performClick();
		AppDriver.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		TabActivity main = (TabActivity) run(shadowOf(login).getNextStartedActivity());
		// Robolectric keeps a tab host of its own outside the window, so the tab bar is listed here
		StringBuilder tabs = new StringBuilder("  tabs:");
		for (String tab : new String[] { "home", "calendar", "chart", "setting" }) {
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab)).getIndicatorAsView();
			tabs.append(' ').append(((TextView) indicator.findViewById(R.id.tabtext)).getText());
		}
		System.out.println(tabs);
		Activity home = open(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());

		System.out.println("the thermometer comes in reach and takes a reading");
		AppDriver.until(() -> thermometer.advertise() > 0);
		AppDriver.until(thermometer::isConnected);
		thermometer.measure(36.52, Calendar.getInstance(), ThermometerStandIn.ONLINE);
		AppDriver.until(() -> ((TextView) home.findViewById(R.id.thermometer_text)).getText().toString().equals("36.52℃"));
		show(screen++, home);

		System.out.println("the user opens the other tabs");
		Activity shown = null;
		for (String tab : new String[] { "calendar", "chart", "setting" }) {
			main.getTabHost().setCurrentTabByTag(tab);
			Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			for (int frame = 0; frame < 50; frame++) {
				AppDriver.render(shown);
				Thread.sleep(10);
			}
			show(screen++, shown);
		}

		System.out.println("the user opens 关于 in the settings");
		shown.findViewById(R.id.nft1).performClick();
		run(shadowOf(shown).getNextStartedActivity());

		System.out.println("the daily reminder goes off");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		open(shadowOf(app).getNextStartedActivity());
	}

	/** Opens the screen of this intent and each one it leads to; returns the last. */
	private Activity run(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			activity = open(intent);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		show(screen++, activity);
		return activity;
	}

	static void show(int screen, Activity activity) throws Exception {
		show(screen, activity.getClass().getName(), activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
			show(screen, activity.getClass().getName() + " dialog", dialog.getWindow().getDecorView());
		}
	}

	private static void show(int screen, String name, View root) throws Exception {
		Bitmap bitmap = AppDriver.draw(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		String file = screen + "-" + name.substring(name.lastIndexOf('.') + 1).replace(' ', '-') + ".png";
		try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("screen " + screen + ": " + name + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
