package com.jalnolor.calendar;

import java.util.Calendar;

/**
 * Month arithmetic of the calendar pages: page 500 is this month, each page one month on.
 */
public class Utils {

	private static final int CURRENT_MONTH_PAGE = 500;

	public static Calendar getSelectCalendar(int page) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, page - CURRENT_MONTH_PAGE);
		return calendar;
	}

	public static String LeftPad_Tow_Zero(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}
}
