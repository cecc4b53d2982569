/*
 * Launches Startpage three times in one test and reads which activity each launch opens after one
 * second. Preferences persist between launches: a launch counter first, then stored login data,
 * and these steer each choice.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartpageTest {

	/**
	 * Builds a fresh Startpage, runs one second of looper clock so its delayed start fires, and
	 * returns the class name it started; it throws if nothing was started.
	 */
	private String nextScreenAfterOneSecond() {
		Startpage page = Robolectric.buildActivity(Startpage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheHelpPagesThenTheFirstLoginThenTheMainTabs() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(Introduce.class.getName(), nextScreenAfterOneSecond());
		// The first launch leaves the counter at 1, and the second launch then goes past
		// Introduce.
		assertEquals(1, context.getSharedPreferences("count", 0).getInt("count", 0));

		assertEquals(FirstLoginActivity.class.getName(), nextScreenAfterOneSecond());

		// commit writes synchronously, so the third launch already sees username and pwd.
		context.getSharedPreferences(Startpage.Userbase, 0).edit()
				.putString("username", "13800000000").putString("pwd", "e10adc").commit();
		assertEquals(MainActivity.class.getName(), nextScreenAfterOneSecond());
	}
}
