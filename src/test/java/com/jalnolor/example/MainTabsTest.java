/*
 * Builds MainActivity with an index and a temperature extra, then checks the four tabs' tags,
 * labels and target activities, and that the home tab's intent carries the temperature on. A
 * FirstActivity built from that intent switches the host to the calendar tab from its forecast
 * panel. It needs two back presses to finish, the first only showing a toast.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.garmerio.tabhost.R;
import com.jalnolor.uiutil.AlarmAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AudioStandIn;
import standin.ThermometerStandIn;
import testing.AppDriver;

/** MainActivity, the tab host of home, calendar, chart and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void fourTabsTheHomeTabGetsTheExtrasAndTheForecastPanelOpensTheCalendar() throws Exception {
		AppDriver.freshApp();
		AudioStandIn.install();
		ThermometerStandIn.install(RuntimeEnvironment.getApplication());
		Intent measured = new Intent().putExtra("index", 0).putExtra("wendu", 36.52f);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, measured).setup().get();
		// Creating the tab host writes destry = 1 into the AlarmAlert preferences.
		assertEquals(1, main.getSharedPreferences(AlarmAlert.DATABASE, 0).getInt("destry", 0));
		TabHost tabs = main.getTabHost();
		String[][] expected = { { "home", "首页", FirstActivity.class.getName() },
				{ "calendar", "日历", CalendarActivity.class.getName() }, { "chart", "趋势", SecondActivity.class.getName() },
				{ "setting", "设置", ThridActivity.class.getName() } };
		for (String[] tab : expected) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tab[0]);
			assertEquals(tab[1], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tabtext)).getText().toString());
			assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// The current tab is home at index 0, so its intent is the one the extras must reach.
		Intent homeIntent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(36.52f, homeIntent.getFloatExtra("wendu", 0), 0.001);

		// The home screen is built on its own, apart from the tab host, yet its click is expected
		// to change the host's current tab.
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class, homeIntent).setup().get();
		click(home, R.id.anquanqi);
		assertEquals("calendar", shadowOf(tabs).getCurrentTabSpec().getTag());

		// The first back press only shows the toast, and a second press right after finishes the
		// screen.
		home.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
