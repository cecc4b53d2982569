/*
 * Checks forecastAl's date arithmetic on ovulationTime values built with 1-based months, around
 * leap days and year ends. It covers adding days, counting days between two dates, and ordering
 * them.
 */
package com.jalnolor.ovulationdayforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForecastDateTest {

	private static ovulationTime day(int y, int m, int d) {
		ovulationTime t = new ovulationTime();
		t.setTime(y, m, d);
		return t;
	}

	private static void assertDay(int y, int m, int d, ovulationTime t) {
		assertEquals(y + "/" + m + "/" + d, t.getYear() + "/" + t.getMouth() + "/" + t.getDay());
	}

	@Test
	public void timePlusXDaysRollsOverMonthAndYearEnds() {
		// 2024 is a leap year, so February 27 plus 2 is the 29th, while in 2023 it is March 1; a
		// negative count steps back across the year.
		assertDay(2024, 2, 29, forecastAl.timePlusXDays(day(2024, 2, 27), 2));
		assertDay(2023, 3, 1, forecastAl.timePlusXDays(day(2023, 2, 27), 2));
		assertDay(2024, 1, 2, forecastAl.timePlusXDays(day(2023, 12, 30), 3));
		assertDay(2023, 12, 31, forecastAl.timePlusXDays(day(2024, 1, 1), -1));
	}

	@Test
	public void judgeTimeSpanCountsWholeDaysFromTheSecondToTheFirst() {
		// The result is first minus second: March 1 less February 28, 2024 is 2 because of the
		// leap day, and December 28 less January 2 is -5.
		assertEquals(2, forecastAl.judgeTimeSpan(day(2024, 3, 1), day(2024, 2, 28)));
		assertEquals(-5, forecastAl.judgeTimeSpan(day(2023, 12, 28), day(2024, 1, 2)));
		assertEquals(0, forecastAl.judgeTimeSpan(day(2024, 5, 5), day(2024, 5, 5)));
	}

	@Test
	public void timeCompareOrdersDays() {
		ovulationTime early = day(2023, 12, 31);
		ovulationTime late = day(2024, 1, 1);
		// With true the earlier of the two is returned, with false the later, as the same object
		// that was passed in.
		assertSame(early, forecastAl.timeCompare(late, early, true));
		assertSame(late, forecastAl.timeCompare(early, late, false));
		assertTrue(forecastAl.timeCompare(early, late) < 0);
		// Distinct objects holding the same date compare as 0.
		assertEquals(0, forecastAl.timeCompare(day(2024, 1, 1), late));
	}
}
