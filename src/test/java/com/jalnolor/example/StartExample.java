/*
 * Walks the app's screens as a chain. It starts the package's launch intent as an activity and
 * lets the main looper run two seconds of clock. It then draws the screen to a numbered PNG under
 * target/screens, prints its visible texts and follows the intent that activity started. The chain
 * ends at the first activity that starts none.
 */
package com.jalnolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testing.AppDriver;

/**
 * The start: opens the manifest's launcher activity under Robolectric, then each activity that
 * the app itself starts from there (Robolectric starts none). For each it prints the name and
 * visible texts and writes target/screens/N-Name.png. Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity, and then the loop runs zero times.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; intent != null; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume, so its views exist before
			// the looper runs.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Two seconds of looper clock let delayed posts fire, such as a timer that opens the
			// next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			show(screen, activity);
			// Only the first started intent is followed, and null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = AppDriver.draw(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, a MainActivity reached third becomes 3-MainActivity.png.
		String file = screen + "-" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("screen " + screen + ": " + activity.getClass().getName() + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Returning here also skips the view's whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, and each kept one goes on its own line, indented two spaces,
		// parent before children.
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
