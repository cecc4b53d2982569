/*
 * Robolectric tests of the forecast code, each run on a fresh app from AppDriver.freshApp. Every
 * date is set relative to today through daysAgo, so the expectations hold on any run date, and
 * dates are compared as year/month/day text. Several tests check stored results in the
 * "RSFinal_SAVE" preferences and the ovulation-day table.
 */
package com.jalnolor.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppDriver.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeOneView;
import com.jalnolor.forecastperiodandovulationday.everydayUserData;
import com.jalnolor.forecastperiodandovulationday.forecastAllTheDate;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.sqhelp.ODSQLOperation;
import com.jalnolor.sqhelp.ODSQLitehelper;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppDriver;

/** The forecasts behind the calendar, the chart and the home screen, and the day queries they read. */
@RunWith(RobolectricTestRunner.class)
public class ForecastEngineTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * A negative argument gives a future day; 1 is added because Calendar counts months from 0.
	 */
	private static ovulationTime daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		ovulationTime time = new ovulationTime();
		time.setTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		return time;
	}

	private static String text(ovulationTime time) {
		return time.getYear() + "/" + time.getMouth() + "/" + time.getDay();
	}

	/**
	 * First entries 40 and 12 days ago, 28 days apart, each followed four days later by a type 2
	 * entry.
	 */
	private static ArrayList<UserData> twoCycles() {
		ArrayList<UserData> records = new ArrayList<UserData>();
		// Packs three shifted values into one int, 1 + 8 + 96 = 105; the calendar test expects
		// types 1, 2 and 3 on days 0, 2 and 4.
		records.add(record(40, 1 | 2 << 2 | 3 << 5, 0));
		records.add(record(36, 2, 0));
		records.add(record(12, 1, 0));
		records.add(record(8, 2, 0));
		return records;
	}

	@Test
	public void theCalendarForecastMarksRecordedAndPredictedPeriodsAndTheFertileWindows() {
		// Index 0 is 40 days ago and each index is one day on, so index 28 is 12 days ago and
		// index 56 is 16 days ahead.
		ArrayList<everydayUserData> days = forecastAllTheDate.returnAllDate(twoCycles(), 28, 5);
		assertEquals(text(daysAgo(40)), text(days.get(0).getDate()));
		assertEquals(1, days.get(0).getMenstralType());
		assertFalse(days.get(0).isIsmenstralTypePredict());
		assertEquals(2, days.get(2).getMenstralType());
		assertEquals(3, days.get(4).getMenstralType());
		assertEquals(0, days.get(5).getMenstralType());
		assertEquals(1, days.get(28).getMenstralType());
		// Index 56 lies past the last record, so its start is predicted one 28-day cycle after
		// index 28.
		assertEquals(1, days.get(56).getMenstralType());
		assertTrue(days.get(56).isIsmenstralTypePredict());
		assertEquals(3, days.get(60).getMenstralType());
		// Ovulation falls 14 days after each start; the window is marked 1 four days before it, 2
		// the day before, 3 the day after, and nothing two days after.
		for (int start : new int[] { 14, 42, 70 }) {
			assertTrue("ovulation on day " + start, days.get(start).isOvulationDay());
			assertEquals(1, days.get(start - 4).getOvulationType());
			assertEquals(2, days.get(start - 1).getOvulationType());
			assertEquals(3, days.get(start + 1).getOvulationType());
			assertEquals(0, days.get(start + 2).getOvulationType());
		}
		assertFalse(days.get(41).isOvulationDay());
	}

	@Test
	public void aSingleRecordedStartPredictsTheOvulationDaysOfItsOwnCycle() {
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(12, 1, 0));
		ArrayList<everydayUserData> days = forecastAllTheDate.returnAllDate(records, 28, 5);
		// Ovulation is expected at indexes 14 and 42, one 28-day cycle apart.
		assertTrue(days.get(14).isOvulationDay());
		assertTrue(days.get(42).isOvulationDay());
	}

	@Test
	public void aLongerPastCycleRecordsTheOvulationDayItMarked() {
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(68, 1, 0));
		records.add(record(40, 1, 0));
		records.add(record(10, 1, 0));
		ArrayList<everydayUserData> days = forecastAllTheDate.returnAllDate(records, 28, 5);
		// Starts fall at indexes 0, 28 and 58. The 30-day cycle from 28 has ovulation 14 days
		// before its end, at 44, and the open cycle from 58 has it 14 days in, at 72.
		assertTrue(days.get(44).isOvulationDay());
		assertTrue(days.get(72).isOvulationDay());
	}

	/**
	 * A start 60 days ahead; the timeout fails the test rather than letting an endless search hang
	 * it.
	 */
	@Test(timeout = 20000)
	public void aFirstRecordBeyondTheForecastRangeGivesNoDays() {
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(-60, 1, 0));
		assertTrue(forecastAllTheDate.returnAllDate(records, 28, 5).isEmpty());
	}

	@Test
	public void recordsOfOneDayStayTogetherInDateOrder() {
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(10, 0, 0));
		records.add(record(5, 0, 0));
		records.add(record(1, 0, 0));
		UserData again = record(5, 0, 0);
		again.uuid = "again";
		records.add(again);
		ArrayList<String> ascending = new ArrayList<String>();
		for (UserData ud : com.jalnolor.ovulationdayforecast.ArrangeData.arrangeArrayLaterPre(records)) {
			ascending.add(ud.uuid);
		}
		// Oldest first, with the two records of the same day side by side in insertion order.
		assertEquals("[d10, d5, again, d1]", ascending.toString());
		ArrayList<String> descending = new ArrayList<String>();
		for (UserData ud : com.jalnolor.ovulationdayforecast.ArrangeData.arrangeArrayPreLater(records)) {
			descending.add(ud.uuid);
		}
		assertEquals("d10", descending.get(3));
	}

	@Test
	public void periodLengthsCountBothEndDays() {
		RecordStructure open = new RecordStructure();
		open.setPeriodStart(daysAgo(10));
		open.setPeriodAverage(5);
		open.setCycleAverage(28);
		CalendarAlgorithm.inputPECalendar(daysAgo(4), open);
		// From 10 to 4 days ago is six days apart; counting both ends gives 7.
		assertEquals(7, open.getPeriodAverage());

		RecordStructure ended = new RecordStructure();
		ended.setPeriodStart(daysAgo(40));
		ended.setPeriodEnd(daysAgo(36));
		ended.setPeriodAverage(5);
		ended.setCycleAverage(28);
		ended.setOvulationDay(daysAgo(26));
		CalendarAlgorithm.inputPECalendar(daysAgo(2), ended);
		// An end 2 days ago after a closed period opens a new 5-day period, both ends counted, so
		// it starts 6 days ago.
		assertEquals(text(daysAgo(6)), text(ended.getPeriodStart()));

		RecordStructure moved = new RecordStructure();
		moved.setPeriodStart(daysAgo(10));
		moved.setPeriodEnd(daysAgo(4));
		moved.setPeriodAverage(5);
		moved.setCycleAverage(28);
		CalendarAlgorithm.inputPSCalendar(daysAgo(8), moved);
		// Moving the start to 8 days ago against the end 4 days ago gives 5, both ends counted.
		assertEquals(5, moved.getPeriodAverage());
	}

	@Test
	public void theRefreshMarksThePredictedStartThenItsDays() {
		ArrayList<everydayUserData> days = new ArrayList<everydayUserData>();
		// Index i holds the day 10 - i days ago, so index 10 is today.
		for (int i = 10; i >= 0; i--) {
			everydayUserData day = new everydayUserData();
			day.setDate(daysAgo(i));
			days.add(day);
		}
		RecordStructure forecast = new RecordStructure();
		forecast.setNextPeriodStart(daysAgo(8));
		forecast.setNextPeriodEnd(daysAgo(4));
		forecast.setOvulationDay(daysAgo(30));
		forecast.setNextOvulationDay(daysAgo(-30));
		assertTrue(AlgorithmSummary.refreshEveryData(days, forecast, new ArrayList<ovulationTime>()));
		// The predicted start 8 days ago is index 2 and is marked 1; the next day is 2, and the
		// end 4 days ago, index 6, is 3.
		assertEquals(1, days.get(2).getMenstralType());
		assertEquals(2, days.get(3).getMenstralType());
		assertEquals(3, days.get(6).getMenstralType());
	}

	private static ArrayList<UserData> tenDays(float... temperatures) {
		ArrayList<UserData> days = new ArrayList<UserData>();
		for (int i = 0; i < temperatures.length; i++) {
			// Ten readings cover 10 through 1 days ago, the last one being yesterday.
			days.add(record(temperatures.length - i, 0, temperatures[i]));
		}
		return days;
	}

	@Test
	public void theBbtRuleFindsOvulationOnlyAfterThreeHighDays() {
		ovulationTime found = forecastAl.temp_test_fertile(
				tenDays(36.2f, 36.25f, 36.2f, 36.3f, 36.25f, 36.2f, 36.6f, 36.65f, 36.7f, 36.7f));
		// Index 6, 4 days ago, is the first high after six lows; the expected day is the last low,
		// index 5, which is 5 days ago.
		assertEquals(text(daysAgo(5)), text(found));
		ovulationTime flat = forecastAl.temp_test_fertile(
				tenDays(36.2f, 36.25f, 36.2f, 36.3f, 36.25f, 36.2f, 36.35f, 36.3f, 36.4f, 36.3f));
		// A rise only to 36.4 is not enough, so the result is the no-date value.
		assertEquals(0, flat.getYear());
	}

	private SharedPreferences summary() {
		return context.getSharedPreferences("RSFinal_SAVE", 0);
	}

	private static String stored(SharedPreferences saved, String prefix) {
		return saved.getInt(prefix + "Year", 0) + "/" + saved.getInt(prefix + "Month", 0) + "/" + saved.getInt(prefix + "Day", 0);
	}

	private ArrayList<String> ovulationTable() {
		ArrayList<String> rows = new ArrayList<String>();
		for (Object row : new ODSQLOperation(new ODSQLitehelper(context).getWritableDatabase()).getAllOD()) {
			rows.add(text((ovulationTime) row));
		}
		return rows;
	}

	@Test
	public void oneRecordedCycleUsesTheProfileLengths() {
		context.getSharedPreferences("SignMsgDatabase", 0).edit().putInt("period_len", 30).putInt("menstrual_len", 5).commit();
		ArrayList<UserData> records = new ArrayList<UserData>();
		records.add(record(12, 1, 0));
		records.add(record(8, 2, 0));
		AlgorithmSummary.getAllUserData(records, new RecordStructure(), new RecordStructure(), new RecordStructure(), 5, 28,
				new WeightFactor(), context);
		assertEquals(30, summary().getInt("EC", 0));
		assertEquals(text(daysAgo(12)), stored(summary(), "PSThis"));
		// With one recorded cycle, the profile's 30 days are used: the next start is 18 days
		// ahead, and ovulation falls 14 days before it, 4 days ahead.
		assertEquals(text(daysAgo(12 - 16)), stored(summary(), "ODThis"));
		assertEquals(text(daysAgo(12 - 30)), stored(summary(), "PSNext"));
		assertEquals(1, ovulationTable().size());
		assertEquals(text(daysAgo(12 - 16)), ovulationTable().get(0));
	}

	@Test
	public void twoRecordedCyclesGiveTheirLengthAndAnOvulationDayEach() {
		AlgorithmSummary.getAllUserData(twoCycles(), new RecordStructure(), new RecordStructure(), new RecordStructure(), 5, 28,
				new WeightFactor(), context);
		// Two starts 28 days apart give a cycle of 28, and each cycle gets ovulation 14 days after
		// its start.
		assertEquals(28, summary().getInt("EC", 0));
		assertEquals(text(daysAgo(12)), stored(summary(), "PSThis"));
		assertEquals(text(daysAgo(12 - 14)), stored(summary(), "ODThis"));
		assertEquals(text(daysAgo(12 - 28)), stored(summary(), "PSNext"));
		assertEquals(2, ovulationTable().size());
		assertEquals(text(daysAgo(40 - 14)), ovulationTable().get(0));
		assertEquals(text(daysAgo(12 - 14)), ovulationTable().get(1));
	}

	@Test
	public void anOnlineReadingMovesTheOvulationDayToTheTemperatureShift() {
		ArrayList<UserData> records = twoCycles();
		float[] temperatures = { 36.2f, 36.25f, 36.2f, 36.3f, 36.25f, 36.2f, 36.6f, 36.65f, 36.7f, 36.7f };
		for (int i = 0; i < temperatures.length; i++) {
			// The readings replace the records of 10 through 1 days ago, matched by uuid; the
			// record from 8 days ago keeps type 2 so that the period still ends there.
			UserData day = record(10 - i, 10 - i == 8 ? 2 : 0, temperatures[i]);
			records.removeIf(old -> old.uuid.equals(day.uuid));
			records.add(day);
		}
		AlgorithmSummary.getAllUserData(records, new RecordStructure(), new RecordStructure(), new RecordStructure(), 5, 28,
				new WeightFactor(), context);
		new inputReceiver().onReceive(context, new Intent("tempOnline"));
		// After "tempOnline", ovulation is expected on the last low, 5 days ago as in the BBT
		// test, with the next start 14 days later.
		assertEquals(text(daysAgo(5)), stored(summary(), "ODThis"));
		assertEquals(text(daysAgo(5 - 14)), stored(summary(), "PSNext"));
		ArrayList<String> table = ovulationTable();
		assertEquals(text(daysAgo(5)), table.get(table.size() - 1));
	}

	/**
	 * A record fixed to a calendar date, with a uuid built from it, for queries across a month
	 * boundary.
	 */
	private static UserData in2025(int month, int day, int periodType, float temperature) {
		UserData ud = record(0, periodType, temperature);
		ud.uuid = "2025-" + month + "-" + day;
		ud.year = 2025;
		ud.month = month;
		ud.day = day;
		return ud;
	}

	@Test
	public void dayQueriesFindTheLatestDayTheLastReadingAndThePendingRecords() {
		UserData pending = record(3, 0, 36.5f);
		pending.isUpload = 0;
		SQLiteManager.addToUserData(pending);
		SQLiteManager.addToUserData(record(5, 0, 36.3f));
		SQLiteManager.addToUserData(record(2, 1, 0));

		UserData query = record(3, 0, 0);
		assertEquals(36.5f, SQLiteManager.isHaveData(query).temperature, 0.001);
		// There is no record for 4 days ago, so the one from 5 days ago is expected; for 9 days
		// ago, before every record, nothing is found.
		assertEquals(record(5, 0, 0).day, SQLiteManager.isHaveData(record(4, 0, 0)).day);
		assertEquals(null, SQLiteManager.isHaveData(record(9, 0, 0)));
		UserData last = SQLiteManager.isHaveDataByLast(record(2, 0, 0));
		// The day asked, 2 days ago, has no temperature, so the last reading is the one 3 days
		// ago.
		assertEquals(query.day, last.day);
		assertEquals(36.5f, last.temperature, 0.001);
		// an earlier month's day without a temperature is no last reading
		SQLiteManager.addToUserData(in2025(1, 10, 0, 36.2f));
		SQLiteManager.addToUserData(in2025(1, 20, 1, 0));
		// From the 5th of the second month, the 20th of the first has no temperature, so the 10th
		// is the last reading.
		assertEquals(10, SQLiteManager.isHaveDataByLast(in2025(2, 5, 0, 0)).day);
		assertEquals(1, SQLiteManager.isSync().size());
		assertEquals("d3", SQLiteManager.isSync().get(0).uuid);
	}

	@Test
	public void chartDaysGiveTheAverageCycleAndPeriodLengths() {
		ArrayList<HomeOneView> chartDays = new ArrayList<HomeOneView>();
		int[] marks = new int[90];
		marks[0] = 1;
		marks[4] = 2;
		marks[30] = 1;
		marks[36] = 2;
		marks[56] = 1;
		// Starts at 0, 30 and 56 give cycles of 30 and 26, averaging 28. Ends at 4, 36 and 61 give
		// periods of 4, 6 and 5 (end index minus start index), averaging 5.
		marks[61] = 2;
		for (int mark : marks) {
			HomeOneView day = new HomeOneView(new ArrayList<Point>(), context);
			day.userdata.periodType = mark;
			chartDays.add(day);
		}
		assertTrue(SQLiteManager.setAppData(chartDays));
		assertEquals((30 + 26) / 2, App.getPreferenceInt("ZHOUQICHANGDU"));
		assertEquals((4 + 6 + 5) / 3, App.getPreferenceInt("JINGQICHANGDU"));

		// an end before any start is not counted
		chartDays.subList(20, 90).clear();
		for (int i = 0; i < 20; i++) {
			// Now an end at index 1 precedes the only start, at index 10; only 10 to 14 counts,
			// giving 4.
			chartDays.get(i).userdata.periodType = i == 1 || i == 14 ? 2 : i == 10 ? 1 : 0;
		}
		SQLiteManager.setAppData(chartDays);
		assertEquals(4, App.getPreferenceInt("JINGQICHANGDU"));
	}
}
