/*
 * Robolectric tests for the calendar tab. Each test resets the app, stores day records through
 * SQLiteManager, and builds CalendarActivity. It then moves its month ViewPager and reads the
 * GridView adapters' ListMsg cells and backgrounds to check period, ovulation and forecast marks.
 * Tapping a cell checks the day panel. Other tests check the month buttons, the fling arrows, the
 * day receiver's registration across pause and resume, and reloading after the database changes
 * while the tab is paused.
 */
package com.jalnolor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.click;
import static testing.AppDriver.record;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garmerio.tabhost.R;
import com.jalnolor.calendar.ListMsg;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.vo.UserData;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.AppDriver;

/** The calendar tab (CalendarActivity). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Taken once, when the test instance is built, and used for the expected month title and for
	 * today's cell.
	 */
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		// Resets the app through AppDriver so that each test begins with only the records it adds
		// itself.
		AppDriver.freshApp();
	}

	/** Two recorded periods, 40 and 12 days ago, five days each; the first start also records its flow. */
	static void twoPeriods() {
		// The two starts lie 28 days apart, from 40 to 12 days ago; the forecast checks in the
		// first test follow from this cycle.
		SQLiteManager.addToUserData(record(40, 1 | 2 << 2, 36.3f));
		SQLiteManager.addToUserData(record(36, 2, 0));
		UserData start = record(12, 1, 36.4f);
		start.hadchiyao = true;
		start.memo = "头痛";
		start.faceTag = 205;
		SQLiteManager.addToUserData(start);
		SQLiteManager.addToUserData(record(8, 2, 0));
	}

	/** The grid of the month the title shows. */
	private static GridView shownMonth(CalendarActivity calendar) {
		// The title reads "yyyy-MM", which is the only link between the visible month and one of
		// the pager's child pages.
		String title = ((TextView) calendar.findViewById(R.id.tv_month)).getText().toString();
		ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
		// The pager keeps several pages as children, neighbours included, so each page is checked
		// until its month matches the title.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.calendarView);
			Calendar mid = Calendar.getInstance();
			// Position 15 is taken as a date of the page's own month, so that leading days from
			// the month before do not decide the match.
			mid.setTime(((ListMsg) grid.getAdapter().getItem(15)).getmDate());
			if (title.equals(String.format("%d-%02d", mid.get(Calendar.YEAR), mid.get(Calendar.MONTH) + 1))) {
				return grid;
			}
		}
		// Fails the test when no page held by the pager has the title's month.
		throw new AssertionError("no page for " + title);
	}

	/** Shows the month page of this day, as a swipe there would, and returns its grid. */
	private static GridView gridFor(CalendarActivity calendar, Calendar day) {
		Calendar now = Calendar.getInstance();
		// Counts the whole months from now to the target. For example, December of last year seen
		// from January gives (Y-1)*12+11 - (Y*12+0) = -1, so page 499. Page 500 is this month, as
		// the second test asserts.
		int months = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.YEAR) * 12 - now.get(Calendar.MONTH);
		((ViewPager) calendar.findViewById(R.id.viewpager)).setCurrentItem(500 + months);
		// Lets the page switch and title update run on the main looper before the pages are
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		return shownMonth(calendar);
	}

	private static int cell(GridView grid, Calendar day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Calendar date = Calendar.getInstance();
			date.setTime(((ListMsg) grid.getAdapter().getItem(i)).getmDate());
			// Matches on year and day of year only, so the time of day in either Calendar is
			// ignored.
			if (date.get(Calendar.YEAR) == day.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return i;
			}
		}
		// Reached when the day is not among this page's cells, for example when the wrong month
		// page was passed.
		throw new AssertionError("no cell");
	}

	private static int background(GridView grid, int position) {
		// Builds a new cell view with no view to reuse, so the background comes from the adapter's
		// current state and not from a recycled view.
		View view = grid.getAdapter().getView(position, null, grid);
		// Compares drawable resource ids through the Robolectric shadow, since the drawables
		// themselves cannot be compared.
		return shadowOf(view.findViewById(R.id.itemRelativeLayout).getBackground()).getCreatedFromResId();
	}

	private static String texts(View view) {
		// A hidden view makes its whole subtree hidden, so the subtree is skipped in one step.
		if (!view.isShown()) {
			return "";
		}
		// Each visible TextView adds its text plus "|", in depth-first order, so a check with
		// contains() can match one label's text.
		String found = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return found;
	}

	private static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		// A negative count moves forward, so daysAgo(-2) is two days from now.
		day.add(Calendar.DATE, -days);
		return day;
	}

	@Test
	public void daysAreMarkedAndATappedDayShowsItsPhaseAndRecord() {
		twoPeriods();
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		// Runs pending main-looper work so that the pager pages and their grids exist before they
		// are searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.format("%d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1),
				((TextView) calendar.findViewById(R.id.tv_month)).getText().toString());
		GridView grid = shownMonth(calendar);
		int todayCell = cell(grid, today);
		// Today's cell shows a fixed label in place of its day number.
		assertEquals("今天", ((TextView) grid.getAdapter().getView(todayCell, null, grid).findViewById(R.id.day)).getText().toString());

		Calendar recorded = daysAgo(10);
		grid = gridFor(calendar, recorded);
		// Ten days ago falls inside the period that began 12 days ago.
		assertEquals(R.drawable.corners_jingqi, background(grid, cell(grid, recorded)));
		// The period started 12 days ago, and the ovulation day is 10 days after the start, so it
		// is 2 days from now.
		Calendar ovulation = daysAgo(-2);
		grid = gridFor(calendar, ovulation);
		assertTrue(((ListMsg) grid.getAdapter().getItem(cell(grid, ovulation))).isOvulationDay());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(cell(grid, ovulation), null, grid).findViewById(R.id.pailuan).getVisibility());
		// The day after the ovulation day gets the ovulation background, not the period one.
		assertEquals(R.drawable.corners_pailuan, background(grid, cell(grid, daysAgo(-1))));
		// The next period is forecast at 12 - 28 = -16 days ago, that is 16 days ahead.
		Calendar predicted = daysAgo(-16);
		grid = gridFor(calendar, predicted);
		assertEquals(R.drawable.corners_jingqi, background(grid, cell(grid, predicted)));

		Calendar start = daysAgo(12);
		grid = gridFor(calendar, start);
		int position = cell(grid, start);
		// The child index is used as the adapter position, which holds when the grid has built all
		// of its cells as children.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// Reads every visible text in the window, since the day panel's views are not looked up by
		// id.
		String panel = texts(calendar.getWindow().getDecorView());
		// The panel pads the month and day to two digits before the phase label.
		assertTrue(panel, panel.contains(String.format("%02d月%02d日 经期", start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH))));
		assertTrue(panel, panel.contains("体温 36.4 ℃"));
		assertTrue(panel, panel.contains("头痛"));
	}

	@Test
	public void monthPagesStepAndTheFlingFoldsThePanel() {
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		TextView title = (TextView) calendar.findViewById(R.id.tv_month);
		Calendar next = Calendar.getInstance();
		// Pinning the day to the 1st keeps the expected month steps apart from today's day of the
		// month.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		// The second button moves one month ahead and the first moves one back; both update the
		// title.
		click(calendar, R.id.FirstButton2);
		assertEquals(String.format("%d-%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), title.getText().toString());
		click(calendar, R.id.FirstButton1);
		click(calendar, R.id.FirstButton1);
		next.add(Calendar.MONTH, -2);
		assertEquals(String.format("%d-%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), title.getText().toString());
		((ViewPager) calendar.findViewById(R.id.viewpager)).setCurrentItem(500);
		assertEquals(String.format("%d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1), title.getText().toString());
		// after swiping three months ahead, the button steps back one from there
		((ViewPager) calendar.findViewById(R.id.viewpager)).setCurrentItem(503);
		click(calendar, R.id.FirstButton1);
		// The button steps from the pager's current page, not from a count kept on its own.
		assertEquals(502, ((ViewPager) calendar.findViewById(R.id.viewpager)).getCurrentItem());

		// Only the sign of the vertical velocity differs between the two calls: negative shows the
		// direcbtn arrow, positive shows the arrow drawable.
		calendar.onFling(null, null, 0, -800);
		assertTrue(hasArrow(calendar, R.drawable.direcbtn));
		calendar.onFling(null, null, 0, 800);
		assertTrue(hasArrow(calendar, R.drawable.arrow));
	}

	private static boolean hasArrow(View view, int drawable) {
		// Looks for the drawable as a view background anywhere in the tree, without requiring the
		// view to be shown.
		if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasArrow(((ViewGroup) view).getChildAt(i), drawable)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasArrow(CalendarActivity calendar, int drawable) {
		return hasArrow(calendar.getWindow().getDecorView(), drawable);
	}

	@Test
	public void theDayReceiverIsRegisteredOnceAndOnlyWhileShown() {
		ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class).setup();
		// Two pause/resume rounds must not register the receiver more than once.
		screen.pause().resume().pause().resume();
		assertEquals(1, fragmentReceivers());
		screen.pause();
		// Pausing unregisters it, so the receiver is held only while the screen is resumed.
		assertEquals(0, fragmentReceivers());
	}

	private static long fragmentReceivers() {
		// Counts the application's receivers whose filter carries the fragment broadcast action.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.getIntentFilter().hasAction("android.intent.action.Fragment_BROADCAST")).count();
	}

	@Test
	public void aRecordEditedElsewhereShowsWhenTheTabComesBack() {
		// Makes sure there is a stored record, so the screen has data to load when it starts.
		SQLiteManager.addToUserData(record(3, 1, 36.2f));
		ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
		Calendar twenty = daysAgo(31);
		GridView grid = gridFor(controller.get(), twenty);
		// A period type of 0 means the day is not marked yet.
		assertEquals(0, ((ListMsg) grid.getAdapter().getItem(cell(grid, twenty))).getPeriodType());
		// Written straight to the database while the screen is open, so the change shows only
		// after the screen reloads.
		SQLiteManager.addToUserData(record(31, 1, 36.3f));
		// Pausing and resuming is the trigger that has the screen read the database again.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		grid = gridFor(controller.get(), twenty);
		assertEquals(1, ((ListMsg) grid.getAdapter().getItem(cell(grid, twenty))).getPeriodType());
	}
}
