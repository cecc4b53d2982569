/*
 * Draws a horizontally scrolling strip of day columns over a banded temperature scale, with a
 * fixed highlight column at the centre whose day is reported to a listener. setData turns daily
 * records into one HomeOneView per calendar day, padded by two months on each side. It derives
 * range and predicted-date marks from the records' type values, saves them as preferences and
 * hands the list to SQLiteManager. Drags change leftx; on release, or after curpos is set in code,
 * doScrool shifts leftx so column curpos lands on centerLeft and posts message 0, whose handler
 * calls OnSelect with that day's record.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Logger;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class HomeView2 extends View
{
	/**
	 * Set to the measured width in every onMeasure; static, so all instances share it.
	 */
	public static int MaxRight = 0;
	/**
	 * Label on the first gridline; each fifth row further down subtracts 0.5 from it in
	 * drawBackGround.
	 */
	public static final float startWendu = 38;
	/**
	 * Y coordinate where the 25-row chart grid begins; the header bands and countHeight are both
	 * derived from it.
	 */
	private static final int bottom_top = 156;
	/**
	 * Height of the dark header bar, also passed to every HomeOneView.drawDay.
	 */
	public static final int topheight = 55;
	static boolean ishasshow = false;
	private Paint circlePaint;
	private Paint linePaint;
	private Paint topPaint;
	private Paint backPaint1;
	private Paint textPaint;

	private Paint parthPaint;

	private Drawable centerDrawable;
	private Drawable weekbackDrawable;

	private int width, height;
	/**
	 * leftx is the screen x of the left edge of day 0, so column i starts at leftx + i *
	 * unitWidth; drags and doScrool change it.
	 */
	private int left, right, leftx;
	private int count = 29;
	/**
	 * Pixel width of one day column and of the centre highlight.
	 */
	private int unitWidth = 40;
	private int center;
	private OnSelect select;
	/**
	 * Radius of the dots drawn by drawPoint.
	 */
	private static final int RLEN = 18;
	/**
	 * Grid row height; -1 until the first drawBackGround computes it, after which it is kept.
	 */
	private int countHeight = -1;
	private static final int edit_height = 40;
	private static final int Count = 5;
	private Paint clinePaint;
	/**
	 * Shared with every HomeOneView created here; filled during a draw, joined by drawPoint and
	 * cleared at the end of Draw.
	 */
	ArrayList<Point> point = new ArrayList<Point>();
	/**
	 * One entry per calendar day in ascending date order; scrolling and the forward index offsets
	 * in setData rely on that order.
	 */
	private ArrayList<HomeOneView> listview;
	private boolean isaddlastPoint = false;

	public static final int MonthTextSize = 32;
	public static final int DayTextSize = 24;

	/**
	 * Receives the record of the day under the centre column, called from the handler on the
	 * thread that created this view.
	 */
	public interface OnSelect
	{
		public void onSelect(UserData data);
	}

	public void setOnSelect(OnSelect select)
	{
		this.select = select;
	}

	/**
	 * On the first layout after listview exists, today's date is selected; setSelectItem's
	 * requestLayout triggers another pass. Before setData, listview is null, so isfist stays true
	 * and today is selected on a later layout. Whenever no drag is in progress, each layout snaps
	 * curpos to the centre.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		System.out.println("######in onLayout");
		if (isfist && listview != null)
		{
			System.out.println("######in onLayout and isfist");
			isfist = false;
			Calendar c = Calendar.getInstance();
			int myear = c.get(Calendar.YEAR);
			int mmonth = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			setSelectItem(myear, mmonth, day);
		}
		if (!isScorrl)
		{
			System.out.println("######in onLayout and !isScorrl");
			doScrool();
		}
	}

	/**
	 * Left x of the centre column, set by drawCenter; -1 before the first draw.
	 */
	private int centerLeft = -1;
	/**
	 * isScorrl is true from the first onScroll until the finger lifts and keeps onLayout and Draw
	 * from snapping mid-drag; isfist guards the one-time selection of today.
	 */
	private boolean isScorrl = false, isfist = true;
	/**
	 * Index into listview of the selected day; -1 means none, which makes doScrool do nothing.
	 */
	private int curpos = -1;

	public static int MinLeft = 0;

	/**
	 * Constructor used for XML inflation; initView must build the paints, drawables and gesture
	 * detector before any touch or draw.
	 */
	public HomeView2(Context context, AttributeSet atts)
	{
		super(context, atts);
		System.out.println("######in HomeView2");
		initView();
	}

	/**
	 * Scores each record as year * 365 + month * 30 + day and returns {year, month} of the highest
	 * score. The <= test lets the later index win ties. The list must not be empty, as the final
	 * get would throw; setData only calls it after checking. E.g. 5 March against 28 February of
	 * one year: 30 + 5 - 28 = 7 more, so March wins.
	 */
	public int[] getMax(ArrayList<UserData> userdata)
	{
		int yearMonth[] = new int[2];
		int max = Integer.MIN_VALUE;
		int latest = 0;
		for (int i = 0; i < userdata.size(); i++)
			if (max <= (userdata.get(i).year * 365 + userdata.get(i).month * 30 + userdata.get(i).day))
			{
				max = userdata.get(i).year * 365 + userdata.get(i).month * 30 + userdata.get(i).day;
				latest = i;
			}
		yearMonth[0] = userdata.get(latest).year;
		yearMonth[1] = userdata.get(latest).month;
		return yearMonth;
	}

	/**
	 * Same scoring as getMax, keeping the lowest; >= lets the later index win ties, and the list
	 * must not be empty.
	 */
	public int[] getMin(ArrayList<UserData> userdata)
	{
		int yearMonth[] = new int[2];
		int min = Integer.MAX_VALUE;
		int earliest = 0;
		for (int i = 0; i < userdata.size(); i++)
			if (min >= (userdata.get(i).year * 365 + userdata.get(i).month * 30 + userdata.get(i).day))
			{
				min = userdata.get(i).year * 365 + userdata.get(i).month * 30 + userdata.get(i).day;
				earliest = i;
			}
		yearMonth[0] = userdata.get(earliest).year;
		yearMonth[1] = userdata.get(earliest).month;
		return yearMonth;
	}

	/**
	 * The stored max/min preference keys carry the date range across calls. A non-empty list
	 * always replaces them. An empty list keeps a previously stored range. With no stored range
	 * and no records, the current month is used without saving.
	 */
	public void setData(ArrayList<UserData> userdata)
	{
		System.out.println("######in setData ");
		for (int i = 0; i < userdata.size(); i++)
		{
			System.out.println(userdata.get(i).getDate());
			System.out.println("user temperature--:" + userdata.get(i).temperature + "-----user texture--:"
					+ userdata.get(i).texture + "-----user wetness--:" + userdata.get(i).wetness + "-----user pressure--:"
					+ userdata.get(i).pressure);
		}

		// -1 is the default meaning no range was ever stored.
		int max_year = App.getPreferenceInt("max_year", -1);
		int max_month = App.getPreferenceInt("max_month");

		int min_year = App.getPreferenceInt("min_year", -1);
		int min_month = App.getPreferenceInt("min_month");
		if (max_year == -1)
		{
			if (userdata == null || userdata.size() == 0)
			{
				Calendar c = Calendar.getInstance();
				int myear = c.get(Calendar.YEAR);
				int mmonth = c.get(Calendar.MONTH) + 1;
				max_year = myear;
				max_month = mmonth;
				min_year = myear;
				min_month = mmonth;
			}
			else
			{
				int max[] = getMax(userdata);
				int min[] = getMin(userdata);
				max_year = max[0];
				max_month = max[1];
				min_year = min[0];
				min_month = min[1];
				App.savePreference("max_year", max_year);
				App.savePreference("max_month", max_month);

				App.savePreference("min_year", min_year);
				App.savePreference("min_month", min_month);
			}
		}
		else
		{
			if (!(userdata == null || userdata.size() == 0))
			{
				int max[] = getMax(userdata);
				int min[] = getMin(userdata);
				max_year = max[0];
				max_month = max[1];
				min_year = min[0];
				min_month = min[1];

				App.savePreference("max_year", max_year);
				App.savePreference("max_month", max_month);

				App.savePreference("min_year", min_year);
				App.savePreference("min_month", min_month);
			}
		}

		// Extends two months past the latest month, e.g. 5 becomes 7, and 11 becomes 1 of the next
		// year.
		if (max_month + 2 < 12)
		{
			max_month = max_month + 2;
		}
		else
		{
			max_month = max_month + 2 - 12;
			max_year++;
		}

		// Extends two months before the earliest month, e.g. 6 becomes 4, and 2 becomes 12 of the
		// previous year.
		if (min_month - 2 > 1)
		{
			min_month = min_month - 2;
		}
		else
		{
			min_month = min_month - 2 + 12;
			min_year--;
		}
		// A new list on every call; HomeOneView objects from an earlier call are dropped.
		listview = new ArrayList<HomeOneView>();

		// The month span depends on the year: a single year runs min_month..max_month, the first
		// year min_month..12, middle years 1..12 and the last year 1..max_month. Each day gets a
		// HomeOneView, and a record with the same date replaces its userdata.
		for (int i = min_year; i <= max_year; i++)
		{
			if (min_year == max_year)
			{
				for (int k = min_month; k <= max_month; k++)
				{
					for (int m = 1; m <= getDataByMonth(i, k); m++)
					{
						HomeOneView one = new HomeOneView(point, getContext());
						one.userdata.year = i;
						one.userdata.month = k;
						one.userdata.day = m;
						// Every day checks every record, so the cost is days times records; with
						// duplicate dates the last matching record wins.
						for (UserData ud : userdata)
						{
							setUserData(one, ud);
						}
						// Keeps only the two low bits of periodType; after setUserData,
						// one.userdata can be the record object itself, so the record is changed
						// as well.
						one.userdata.periodType = one.userdata.periodType & 3;
						listview.add(one);
					}
				}
			}
			else if (i == min_year)
			{
				for (int k = min_month; k <= 12; k++)
				{
					for (int m = 1; m <= getDataByMonth(i, k); m++)
					{
						HomeOneView one = new HomeOneView(point, getContext());
						one.userdata.year = i;
						one.userdata.month = k;
						one.userdata.day = m;
						for (UserData ud : userdata)
						{
							setUserData(one, ud);
						}
						one.userdata.periodType = one.userdata.periodType & 3;
						listview.add(one);
					}
				}
			}
			else if (i > min_year && i < max_year)
			{
				for (int k = 1; k <= 12; k++)
				{
					for (int m = 1; m <= getDataByMonth(i, k); m++)
					{
						HomeOneView one = new HomeOneView(point, getContext());
						one.userdata.year = i;
						one.userdata.month = k;
						one.userdata.day = m;
						for (UserData ud : userdata)
						{
							setUserData(one, ud);
						}
						one.userdata.periodType = one.userdata.periodType & 3;
						listview.add(one);
					}
				}
			}
			else if (i == max_year)
			{
				for (int k = 1; k <= max_month; k++)
				{
					for (int m = 1; m <= getDataByMonth(i, k); m++)
					{
						HomeOneView one = new HomeOneView(point, getContext());
						one.userdata.year = i;
						one.userdata.month = k;
						one.userdata.day = m;
						for (UserData ud : userdata)
						{
							setUserData(one, ud);
						}
						one.userdata.periodType = one.userdata.periodType & 3;
						listview.add(one);
					}
				}
			}
		}
		// Walk back from the latest day and derive period ranges and predicted dates
		boolean isFist = true;
		int oldstart = -1;
		// Cycle length setting, 28 when unset.
		int startValue = App.getPreferenceInt("ZHOUQICHANGDU", 28);
		int lenValue = 5;
		int oldk = -1;
		// Walks from the latest day down to index 1, stopping above 0 because i - 1 is read. Type
		// 1 opens a range and type 2 closes it. Forward reads reach i + startValue + lenValue + 1,
		// which is i + 34 with the default 28, relying on the two padding months after the latest
		// month.
		for (int i = listview.size() - 1; i > 0; i--)
		{
			HomeOneView one = listview.get(i);
			if (one.userdata.periodType == 1)
			{
				if (oldstart != -1)
				{
					// A later kept start whose range end is fewer than 14 days after this start is
					// dropped. E.g. this start at 100, oldstart 105 with endCount 5: 5 + 105 - 100
					// = 10 < 14, so day 105 becomes type 0.
					if (listview.get(oldstart).userdata.endCount + oldstart - i < 14)
					{
						listview.get(oldstart).userdata.periodType = 0;
					}
				}
				// A type 2 on the previous day moves onto this day, and this day is then not
				// recorded as oldstart.
				if (listview.get(i - 1).userdata.periodType == 2)
				{
					listview.get(i - 1).userdata.periodType = 0;
					listview.get(i).userdata.periodType = 2;
				}
				else
					oldstart = i;
				// Looks up to 13 days ahead for the first type 2 and stores its distance, e.g. an
				// end at i + 4 gives 4; if none is found, endCount keeps whatever value the record
				// had.
				for (int k = i; k < i + 14; k++)
				{
					HomeOneView two = listview.get(k);
					if (two.userdata.periodType == 2)
					{
						one.userdata.endCount = k - i;
						break;
					}
				}
				// A second type 1 inside the range is cleared and its own range length folded in,
				// so this start's range covers both.
				for (int k = i + 1; k < i + 1 + one.userdata.endCount; k++)
				{
					HomeOneView two = listview.get(k);
					if (two.userdata.periodType == 1)
					{
						two.userdata.periodType = 0;
						one.userdata.endCount = two.userdata.endCount + k - i - 1;
						break;
					}
				}
				// A predicted mark is placed only if the cycle leaves at least 10 days after the
				// range. It goes at fk, the later of i + 10 and the day after the range, with
				// count i + 15 - fk. E.g. i = 100, endCount 4: fk = max(110, 105) = 110, count 5.
				// Every qualifying start overwrites the saved keys, so they end up holding the
				// earliest one.
				if (startValue - one.userdata.endCount >= 10)
				{
					int fk = Math.max(i + 10, one.userdata.endCount + i + 1);
					oldk = fk;
					int l = i + 15;
					listview.get(fk).userdata.yucepailuan = true;
					listview.get(fk).userdata.yuecepailuanCount = l - fk;

					App.savePreference("yucepailuan", "" + listview.get(fk).userdata.month + "/" + listview.get(fk).userdata.day);
					App.savePreference("yucepailuan_year_start", listview.get(fk).userdata.year);
					App.savePreference("yucepailuan_month_start", listview.get(fk).userdata.month);
					App.savePreference("yucepailuan_day_start", listview.get(fk).userdata.day);

					App.savePreference("yucepailuan_year_end", listview.get(fk).userdata.year);
					App.savePreference("yucepailuan_month_end", listview.get(fk).userdata.month);
					App.savePreference("yucepailuan_day_end", listview.get(fk).userdata.day);

				}
				// Only the latest start reaches this. It marks the predicted next start at i +
				// startValue with length lenValue and saves that date and the end at i +
				// startValue + lenValue + 1. The current range is saved from i to i + endCount +
				// 1. E.g. i = 100, startValue 28: mark at 128, end key from 134.
				if (isFist)
				{
					listview.get(i + startValue).userdata.yucejingqi = true;
					listview.get(i + startValue).userdata.yuceCount = lenValue;
					isFist = false;

					App.savePreference("yucejingqi", "" + listview.get(i + startValue).userdata.month + "/" + listview.get(i + startValue).userdata.day);

					App.savePreference("yucejingqi_year_start", listview.get(i + startValue).userdata.year);
					App.savePreference("yucejingqi_month_start", listview.get(i + startValue).userdata.month);
					App.savePreference("yucejingqi_day_start", listview.get(i + startValue).userdata.day);

					App.savePreference("yucejingqi_year_end", listview.get(i + startValue + lenValue + 1).userdata.year);
					App.savePreference("yucejingqi_month_end", listview.get(i + startValue + lenValue + 1).userdata.month);
					App.savePreference("yucejingqi_day_end", listview.get(i + startValue + lenValue + 1).userdata.day);

					App.savePreference("jingqi_year_start", listview.get(i).userdata.year);
					App.savePreference("jingqi_month_start", listview.get(i).userdata.month);
					App.savePreference("jingqi_day_start", listview.get(i).userdata.day);

					App.savePreference("jingqi_year_end", listview.get(one.userdata.endCount + i + 1).userdata.year);
					App.savePreference("jingqi_month_end", listview.get(one.userdata.endCount + i + 1).userdata.month);
					App.savePreference("jingqi_day_end", listview.get(one.userdata.endCount + i + 1).userdata.day);

				}
			}
		}
		// When setAppData returns true, the latest start is processed again and the loop breaks
		// after it. This pass uses a threshold of 11 and saves the predicted mark's end at i + 15.
		if (SQLiteManager.setAppData(listview))
		{
			isFist = true;
			oldstart = -1;
			startValue = App.getPreferenceInt("ZHOUQICHANGDU", 28);
			lenValue = 5;
			for (int i = listview.size() - 1; i > 0; i--)
			{
				HomeOneView one = listview.get(i);
				if (one.userdata.periodType == 1)
				{
					if (oldstart != -1)
					{
						if (listview.get(oldstart).userdata.endCount + oldstart - i < 14)
						{
							listview.get(oldstart).userdata.periodType = 0;
						}
						if (listview.get(i - 1).userdata.periodType == 2)
						{
							listview.get(i - 1).userdata.periodType = 0;
							listview.get(i).userdata.periodType = 2;
						}
					}
					if (startValue - one.userdata.endCount >= 11)
					{
						int l = i + 15;
						int fk = Math.max(i + 10, one.userdata.endCount + i + 1);
						listview.get(fk).userdata.yucepailuan = true;
						listview.get(fk).userdata.yuecepailuanCount = l - fk;

						// oldk holds the last fk of the first pass; that mark is removed if the
						// new one landed elsewhere.
						if (oldk != -1)
						{
							if (oldk != fk)
								listview.get(oldk).userdata.yucepailuan = false;
						}
						App.savePreference("yucepailuan", "" + listview.get(fk).userdata.month + "/" + listview.get(fk).userdata.day);
						App.savePreference("yucepailuan_year_start", listview.get(fk).userdata.year);
						App.savePreference("yucepailuan_month_start", listview.get(fk).userdata.month);
						App.savePreference("yucepailuan_day_start", listview.get(fk).userdata.day);

						App.savePreference("yucepailuan_year_end", listview.get(l).userdata.year);
						App.savePreference("yucepailuan_month_end", listview.get(l).userdata.month);
						App.savePreference("yucepailuan_day_end", listview.get(l).userdata.day);

					}
					oldstart = i;
					if (isFist)
					{
						listview.get(i + startValue).userdata.yucejingqi = true;
						listview.get(i + startValue).userdata.yuceCount = lenValue;
						App.savePreference("yucejingqi", "" + listview.get(i + startValue).userdata.month + "/" + listview.get(i + startValue).userdata.day);

						App.savePreference("yucejingqi_year_start", listview.get(i + startValue).userdata.year);
						App.savePreference("yucejingqi_month_start", listview.get(i + startValue).userdata.month);
						App.savePreference("yucejingqi_day_start", listview.get(i + startValue).userdata.day);

						App.savePreference("yucejingqi_year_end", listview.get(i + startValue + lenValue + 1).userdata.year);
						App.savePreference("yucejingqi_month_end", listview.get(i + startValue + lenValue + 1).userdata.month);
						App.savePreference("yucejingqi_day_end", listview.get(i + startValue + lenValue + 1).userdata.day);

						App.savePreference("jingqi_year_start", listview.get(i).userdata.year);
						App.savePreference("jingqi_month_start", listview.get(i).userdata.month);
						App.savePreference("jingqi_day_start", listview.get(i).userdata.day);

						App.savePreference("jingqi_year_end", listview.get(one.userdata.endCount + i + 1).userdata.year);
						App.savePreference("jingqi_month_end", listview.get(one.userdata.endCount + i + 1).userdata.month);
						App.savePreference("jingqi_day_end", listview.get(one.userdata.endCount + i + 1).userdata.day);

						isFist = false;
						break;
					}
				}
			}
		}

		invalidate();

	}

	/**
	 * Attaches ud by reference only when year, month and day all match, and sets isedit when the
	 * record carries any flag, non-empty memo or non-zero marker.
	 */
	private void setUserData(HomeOneView one, UserData ud)
	{
		System.out.println("######in setUserData ");
		if (one.userdata.year == ud.year && one.userdata.month == ud.month && one.userdata.day == ud.day)
		{
			one.userdata = ud;
			if (ud.hadshimian || ud.hadchiyao || ud.hadshengbing || ud.hadhejiu || !TextUtils.isEmpty(ud.memo) || ud.hadSex == 1 || (ud.periodType & 3) == 1
					|| ud.periodType != 0 || ud.ovulatory_test != 0 || ud.pregnancy_test != 0 || ud.faceTag != 0 || ud.hadPressure != 0 || ud.hadInspect != 0)
			{
				one.isedit = true;
			}
		}
	}

	/**
	 * Fills listview with the previous month and the current month of the current year and January
	 * of the next year, with temperatures on days 2 to 4 of the first block; month lengths here
	 * come from the one-argument getDataByMonth.
	 */
	private void createData()
	{
		System.out.println("######in createData");
		Calendar c = Calendar.getInstance();
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		listview = new ArrayList<HomeOneView>();
		Random random = new Random();
		for (int i = 1; i <= getDataByMonth(mmonth - 1); i++)
		{
			HomeOneView one = new HomeOneView(point, getContext());
			one.userdata.year = myear;
			one.userdata.month = mmonth - 1;
			one.userdata.day = i;
			listview.add(one);
		}
		listview.get(1).userdata.temperature = 37;
		listview.get(2).userdata.temperature = 38;
		listview.get(3).userdata.temperature = 36;
		for (int i = 1; i <= getDataByMonth(mmonth); i++)
		{
			HomeOneView one = new HomeOneView(point, getContext());
			one.userdata.year = myear;
			one.userdata.month = mmonth;
			one.userdata.day = i;
			listview.add(one);
		}
		for (int i = 1; i <= getDataByMonth(1); i++)
		{
			HomeOneView one = new HomeOneView(point, getContext());
			one.userdata.year = myear + 1;
			one.userdata.month = 1;
			one.userdata.day = i;
			listview.add(one);
		}

	}
	private void addPointView()
	{
		
	}

	/**
	 * onTouchEvent and the drawing code use these fields without null checks, so this must run
	 * first; the constructor does so.
	 */
	public void initView()
	{
		System.out.println("######in initView");
		mGesture = new GestureDetector(getContext(), mOnGesture);
		centerDrawable = this.getContext().getResources().getDrawable(R.drawable.center_drawable);
		weekbackDrawable = this.getContext().getResources().getDrawable(R.drawable.trend_week_bg_568h);
		topPaint = new Paint();
		topPaint.setColor(0xFF1F2753);
		linePaint = new Paint();
		linePaint.setColor(0xFFB6D3D4);
		backPaint1 = new Paint();
		backPaint1.setColor(0xFFF6F6F6);
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(35);
		circlePaint = new Paint();
		circlePaint.setColor(0xFFFA90A6);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeWidth(5);

		clinePaint = new Paint();
		clinePaint.setColor(0xFFFA90A6);
		clinePaint.setStrokeWidth(9);
		clinePaint.setAntiAlias(true);
	}

	/**
	 * Records the measured size and publishes the width through the static MaxRight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		System.out.println("######in onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		MaxRight = width;
	}

	/**
	 * handle starts false, so every event reaches the gesture detector and its result is returned;
	 * onDown returning true keeps the gesture coming. On ACTION_UP the strip snaps to curpos
	 * before dragging is marked over, and the listener is notified through message 0.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		System.out.println("######in onTouchEvent");
		boolean handle = false;
		if (!handle)
			handle = mGesture.onTouchEvent(ev);
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_UP:
			doScrool();
			isScorrl = false;
			if (handler != null)
				handler.sendEmptyMessage(0);
			break;
		}

		return handle;
	}

	protected Scroller mScroller;

	/**
	 * Selects the next day, bounded by the last index; Draw then finds leftx out of line with
	 * curpos and snaps to it.
	 */
	public void doRightScrool()
	{
		System.out.println("######in doRightScrool");
		if (curpos < listview.size() - 1)
		{
			curpos = curpos + 1;
			invalidate();
		}
	}

	/**
	 * Selects the previous day, stopping at index 0, with the same snap on redraw.
	 */
	public void doleftScrool()
	{
		if (curpos > 0)
		{
			curpos = curpos - 1;
			invalidate();
		}
	}

	/**
	 * Linear search by date; a match sets curpos and requests a layout so onLayout snaps to it,
	 * and no match leaves curpos unchanged. listview must be non-null.
	 */
	public void setSelectItem(int year, int month, int day)
	{
		System.out.println("######in setSelectItem");
		for (int i = 0; i < listview.size(); i++)
		{
			if (listview.get(i).userdata.year == year && listview.get(i).userdata.month == month && listview.get(i).userdata.day == day)
			{
				curpos = i;
				requestLayout();
				break;
			}
		}
	}

	/**
	 * Shifts leftx by the gap between column curpos and centerLeft. E.g. leftx -200, curpos 10,
	 * unitWidth 40 gives k = 200; with centerLeft 520, k1 = 320 and leftx becomes 120, and 120 +
	 * 400 = 520. Before the first draw centerLeft is -1, and the next Draw recomputes it and snaps
	 * again.
	 */
	private void doScrool()
	{
		System.out.println("######in doScrool");

		if (curpos != -1)
		{
			handler.sendEmptyMessage(0);
			int k = (leftx + (curpos) * unitWidth);
			int k1 = centerLeft - (k);
			leftx = leftx + k1;
			invalidate();
		}

	}

	/**
	 * Paints white, shades alternate bands above bottom_top, then the header bar, a divider at y
	 * 113 and 25 grid rows from bottom_top with every other row shaded. E.g. height 1156 gives
	 * countHeight (1000 / 5) / 5 = 40 and col = 156 / 40 = 3 bands.
	 */
	private void drawBackGround(Canvas canvas)
	{
		System.out.println("######in drawBackGround");

		canvas.drawColor(Color.WHITE);
		if (countHeight == -1)
			countHeight = ((getHeight() - bottom_top) / Count) / Count;

		int col = bottom_top / countHeight;
		for (int i = 0; i < col; i++)
		{
			if (i % 2 == 0)
				canvas.drawRect(0, i * countHeight, getWidth(), (i + 1) * countHeight, backPaint1);
		}
		canvas.drawRect(0, 0, getWidth(), topheight, topPaint);
		canvas.drawRect(0, 113, getWidth(), 115, linePaint);

		for (int i = 0; i < 25; i++)
		{
			if (i % 2 == 0)
				canvas.drawRect(0, i * countHeight + bottom_top, getWidth(), (i + 1) * countHeight + bottom_top, backPaint1);
		}
		// Every fifth row boundary gets a line and a label stepping down 0.5; (i + 1) / 5 is
		// integer division, so i = 4 gives 37.5 and i = 24 gives 35.5.
		for (int i = 0; i < 25; i++)
		{
			if ((i + 1) % 5 == 0)
			{
				canvas.drawText("" + (startWendu - ((i + 1) / 5) * 0.5), 0, ((i + 1) * countHeight + bottom_top), textPaint);
				canvas.drawLine(0, ((i + 1) * countHeight + bottom_top), getWidth(), ((i + 1) * countHeight + bottom_top), linePaint);
			}
		}

	}

	/**
	 * The highlight is one column wide and full height; its left edge goes to centerLeft, which
	 * doScrool and Draw align columns to. E.g. width 1080: center 540, centerLeft 520.
	 */
	private void drawCenter(Canvas canvas)
	{
		System.out.println("######in drawCenter");

		int center = getWidth() / 2;
		int bc = unitWidth / 2;
		centerLeft = center - bc;
		centerDrawable.setBounds(center - bc, 0, center + bc, getHeight());
		centerDrawable.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		System.out.println("######in onDraw");
		super.onDraw(canvas);
		Draw(canvas);
	}

	/**
	 * Days are drawn first so they fill point and path, then the line and dots, then the centre
	 * highlight on top, and point is cleared so the next frame starts empty. centerLeft is only
	 * current after drawCenter, so the snap check comes last.
	 */
	public boolean Draw(Canvas canvas)
	{
		System.out.println("######in Draw");
		drawBackGround(canvas);
		MyPath path = new MyPath();
		if (listview != null)
		{
			for (int i = 0; i < listview.size(); i++)
			{
				// Finds the column straddling centerLeft. The strict comparisons match nothing
				// while a column starts exactly at centerLeft, so a curpos set by setSelectItem or
				// the step methods survives until the snap below moves leftx.
				if (leftx + unitWidth * (i) < centerLeft && leftx + unitWidth * (i + 1) > centerLeft)
				{
					curpos = i;
				}
				listview.get(i).drawDay(canvas, leftx, i, unitWidth, 111, bottom_top, getHeight(), countHeight, path, topheight);
			}
		}
		path.goLast();
		drawPoint(canvas);
		drawCenter(canvas);
		point.clear();
		path.close();
		// When the selected column is off centre and no drag is active, snap and notify; the
		// invalidate in doScrool repeats Draw until the column sits on centerLeft.
		if (!(leftx + curpos * unitWidth == centerLeft) && curpos != -1 && !isScorrl)
		{
			doScrool();
			if (handler != null)
				handler.sendEmptyMessage(0);
		}
		return true;
	}

	/**
	 * Clips the chart polyline to x between 0 and the view width and drops it to the bottom edge
	 * at both ends, so the outline encloses a region. oldx/oldy hold the previous raw point and
	 * lastx/lasty the last emitted one. A new MyPath is made each frame, so ismove starts false.
	 */
	class MyPath extends Path
	{
		float lastx, lasty;
		float oldx, oldy;

		@Override
		public void lineTo(float a, float b)
		{
			// Both points left of the view: the point is only remembered.
			if (oldx < 0 && a < 0)
			{
				oldx = a;
				oldy = b;
			}
			else if (oldx > getWidth() && a > getWidth())
			{
				oldx = a;
				oldy = b;
			}
			else if (oldx < 0 && a >= 0 && a < getWidth())
			{
				// Entering from the left: emit the crossing at x = 0, then the point itself.
				float y = getY(oldx, oldy, a, b, 0);
				oldx = a;
				oldy = b;
				goPoint(0, y);
				goPoint(a, b);
			}
			else if (oldx < 0 && a >= getWidth())
			{
				// The segment spans the whole width: emit the crossings at both edges only.
				float y = getY(oldx, oldy, a, b, 0);
				goPoint(0, y);
				y = getY(oldx, oldy, a, b, getWidth());
				oldx = a;
				oldy = b;
				goPoint(getWidth(), y);
			}
			else if (oldx < getWidth() && a > getWidth())
			{
				// Leaving to the right: emit only the crossing at x = width.
				float y = getY(oldx, oldy, a, b, getWidth());
				oldx = a;
				oldy = b;
				goPoint(getWidth(), y);
			}
			else
			{
				// Any other case emits the point as given.
				oldx = a;
				oldy = b;
				goPoint(a, b);
			}
		}

		boolean ismove = false;

		@Override
		public void moveTo(float a, float b)
		{
			// Only records the start point; nothing is added to the path until a segment reaches
			// the visible range.
			if (a < 0)
			{
				oldx = a;
				oldy = b;
			}
			else
			{
				oldx = a;
				oldy = b;
			}
		}

		/**
		 * The first emitted point starts on the bottom edge and rises to the point, so the outline
		 * begins on the baseline.
		 */
		private void goPoint(float a, float b)
		{
			lastx = a;
			lasty = b;
			if (!ismove)
			{
				ismove = true;
				super.moveTo(a, getHeight());// 起始
				super.lineTo(a, b);
			}
			else
			{
				super.lineTo(a, b);
			}
		}

		/**
		 * Drops from the last emitted x to the bottom edge; with nothing emitted, lastx is 0 and
		 * this adds a zero-length segment at the bottom-left.
		 */
		private void goLast()
		{
			goPoint(lastx, getHeight());
		}
	}

	/**
	 * Y at x = scroolleft on the line through (x, y) and (x1, y1). E.g. (-20, 100) to (20, 200) at
	 * 0: slope 2.5, 2.5 * 20 + 100 = 150. x must differ from x1; the crossing branches in lineTo
	 * only call it with the two x values on opposite sides of an edge.
	 */
	public float getY(float x, float y, float x1, float y1, float scroolleft)
	{
		return (y - y1) / (x - x1) * (scroolleft - x) + y;
	}

	/**
	 * Joins consecutive points with the thick line, then puts a dot of radius RLEN on each point.
	 */
	public void drawPoint(Canvas canvas)
	{
		if (point == null || point.size() == 0)
			return;
		for (int i = 0; i < point.size(); i++)
		{
			if (i + 1 < point.size())
				canvas.drawLine(point.get(i).x, point.get(i).y, point.get(i + 1).x, point.get(i + 1).y, clinePaint);
			canvas.drawCircle(point.get(i).x, point.get(i).y, RLEN, circlePaint);
		}
	}

	/**
	 * Integer arithmetic throughout: k3 is the x change per y change, and each returned point lies
	 * len / (k3 + 1) rows below its endpoint along that ratio. E.g. (0,0) to (40,20), len 9: k3 =
	 * 2, offset 3, giving (6,3) and (46,23). y1 must differ from y2 and k3 must not be -1, or
	 * integer division by zero throws.
	 */
	public Point[] getLinePoint(int x1, int y1, int x2, int y2, int len)
	{
		Point point[] = new Point[2];

		int k3 = ((x2 - x1) / (y2 - y1));

		int y3 = len / (k3 + 1) + y1;
		int x3 = ((y3 - y1) * k3) + x1;

		int k4 = ((x2 - x1) / (y2 - y1));

		int y4 = (len / (k4 + 1)) + y2;
		int x4 = ((y4 - y2) * k3) + x2;
		point[0] = new Point();
		point[1] = new Point();
		point[0].x = x3;
		point[0].y = y3;

		point[1].x = x4;
		point[1].y = y4;

		return point;

	}

	/**
	 * Days in a month with February always 28; any value not listed, including 0 or 13, gives 30.
	 */
	public int getDataByMonth(int month)
	{
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
			return 31;
		else if (month == 2)
			return 28;
		else
			return 30;
	}

	/** The day count of the month in that year: February of a leap year gives 29. */
	public int getDataByMonth(int year, int month)
	{
		// A new GregorianCalendar is built per call only to use isLeapYear.
		if (month == 2 && new java.util.GregorianCalendar().isLeapYear(year))
			return 29;
		return getDataByMonth(month);
	}

	private GestureDetector mGesture;

	/**
	 * onDown returns true so GestureDetector goes on to report scrolls; long press, fling and tap
	 * do nothing further.
	 */
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}

		// distanceX is the previous x minus the current x, so subtracting it moves the strip with
		// the finger; isScorrl blocks snapping until ACTION_UP.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			isScorrl = true;
			leftx -= (int) distanceX;
			invalidate();
			Logger.d("test1", "onScroll leftx= " + leftx);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return true;
		}
	};
	/**
	 * Message 0 reports the day at curpos to the listener; an exception, such as one from curpos
	 * -1 or a null listview before setData, is caught and printed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				try
				{

					if (select != null)
						select.onSelect(listview.get(curpos).userdata);
				}
				catch (Exception e)
				{
					System.out.println("捕获异常！");
				}
				break;

			}

		}
	};
}
