/*
 * Checks the help pager in Introduce: it has four pages, and selecting one turns that page's dot
 * white and the others gray. Back then leads to Startpage.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.nextScreen;

import android.os.Looper;
import android.widget.Gallery;

import com.garmerio.tabhost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroduceTest {

	/**
	 * Returns the drawable resource the dot view's background was created from, read through
	 * Robolectric's shadow.
	 */
	private static int dot(Introduce help, int id) {
		return shadowOf(help.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void fourPagesWithDotsThatFollowThenBackGoesToTheStartPage() {
		Introduce help = Robolectric.buildActivity(Introduce.class).setup().get();
		Gallery pages = (Gallery) help.findViewById(R.id.help_gallery);
		assertEquals(4, pages.getAdapter().getCount());

		pages.setSelection(2);
		// Idling lets the selection callback run before the dots are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.recommend_white, dot(help, R.id.moon3));
		assertEquals(R.drawable.recommend_gray, dot(help, R.id.moon1));

		help.back(null);
		assertEquals(Startpage.class.getName(), nextScreen(help));
	}
}
