/*
 * Shows one month of the calendar as a seven-column grid of day cells and reports day selections
 * to CalendarActivity. create stores the context and per-day user data in static fields shared by
 * every page, and hands the page number over as an argument. onCreate turns that number into a
 * month through Utils.getSelectCalendar and builds a CalendarGridViewAdapter sized from the
 * screen. onCreateView attaches the adapter and, only while the static isFrist flag is set, sends
 * today's cell to the activity handler with what 2; taps send the tapped cell the same way.
 */
package com.jalnolor.calendar;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.garmerio.tabhost.R;
import com.jalnolor.example.CalendarActivity;
import com.jalnolor.forecastperiodandovulationday.everydayUserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment {
	public static final String ARG_PAGE = "page";
	/**
	 * Static, so the context and data from the last create call are what every page built
	 * afterwards uses.
	 */
	private static Context contextFragment;
	private int mPageNumber;
	private CalendarGridViewAdapter calendarGridViewAdapter;
	public GridView calendarView;
	private Calendar calToday = Calendar.getInstance();
	private int screenWidth;
	private int screenHeight;
	private ListMsg mtitles;
	private Calendar mCalendar;
    /**
     * Cleared after the first onCreateView, so only the first page created looks for today until
     * something sets it back to true.
     */
    public static boolean isFrist = true;
	private Message msg;
	private static ArrayList<everydayUserData> calendarUserData;
	/**
	 * Index of today's cell on this page; stays 0 when today is not among its 42 cells.
	 */
	public int Today_Position;

	/**
	 * Builds a new fragment rather than configuring this one; only the static fields and the page
	 * argument reach it.
	 */
	public Fragment create(int pageNumber, Context context, ArrayList<everydayUserData> userData) {
		System.out.println("执行");
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		contextFragment = context;
		calendarUserData = userData;
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
		// Recreated by the system without create: no data until the activity rebuilds its pages.
		if (calendarUserData == null) {
			contextFragment = getActivity();
			calendarUserData = new ArrayList<everydayUserData>();
		}
		mCalendar=Utils.getSelectCalendar(mPageNumber);
		WindowManager wm = this.getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Cell height is 270/568 of the screen height minus 40, over 7 rows, and width is the
		// screen width minus 24, over 7 columns, with integer division. A 1136 by 720 screen gives
		// (540-40)/7=71 high and 696/7=99 wide.
		calendarGridViewAdapter = new CalendarGridViewAdapter(
				getActivity(), mCalendar, (screenHeight*270/568-40)/7,
				(screenWidth-24)/7,contextFragment,calendarUserData);
		calendarGridViewAdapter.notifyDataSetChanged();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("isfrist:"+isFrist);
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.calendar_view, container, false);
		calendarView = (GridView) rootView.findViewById(R.id.calendarView);
		this.initGridView(calendarView, calendarGridViewAdapter);
		int count = calendarView.getAdapter().getCount();
		System.out.println("calToday:"+ calToday.getTime());
		// 默认选中当前日期
	       if (isFrist) {
			// The loop does not stop at a match, but 42 consecutive days hold today at most once,
			// so at most one message is sent.
			for (int i = 0; i < count; i++) {
			   mtitles = (ListMsg) calendarView
					.getAdapter().getItem(i);
			   if(equalsDate(calToday.getTime(), mtitles.getmDate())){
				   System.out.println("mtitles_date:"
							+ mtitles.getmDate());
				   Log.e("123", "selectedID:" + i);
				  Today_Position = i;
				msg = Message.obtain();
				msg.what = 2;
				msg.obj = mtitles;
				CalendarActivity.getInstance().mHandler.sendMessage(msg);
			   }
			}
		   isFrist = false;
		}

		calendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				CalendarGridViewAdapter ad = (CalendarGridViewAdapter) parent
						.getAdapter();
				// Marks the tapped position as selected so the adapter redraws it with the
				// selection frame before the activity is told.
				ad.setNotifyDataChange(position);
				ListMsg mtitles = (ListMsg) parent
						.getItemAtPosition(position);
				System.out.println("position:" + position);
				System.out.println("1-----" + mtitles.getFlag());
				System.out.println("2-----" + mtitles.getmDate());
				
                msg = Message.obtain();
                msg.what = 2;
                msg.obj = mtitles;
                CalendarActivity.getInstance().mHandler.sendMessage(msg);
                
                // getChildAt counts visible children, which lines up with position while the grid
                // shows from its first cell.
                parent.getChildAt(position).getX();
                System.out.println("wwwwwwwwwwwwwwwqqqqq--"+ parent.getChildAt(position).getX());
                System.out.println("wwwwwwwwwwwwwwwqqqqq--"+ parent.getChildAt(position).getY());

			}
		});
		return rootView;
	}

	private void initGridView(GridView gridView, BaseAdapter adapter) {
		this.setGirdView(gridView).setAdapter(adapter);
	}

	private GridView setGirdView(GridView gridView) {
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setBackgroundColor(getResources().getColor(
				R.color.calendar_background));
		gridView.setBackgroundResource(R.drawable.corners_bg);
		WindowManager wm = this.getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		int itemViewWidth = display.getWidth() / 7;
		// itemViewHeight holds the pixels left after seven equal column widths, split as left and
		// right padding. A 1080-wide display gives 154*7=1078, leaving 2, so 1 pixel on each side.
		int itemViewHeight = display.getWidth() - itemViewWidth * 7;
		gridView.setPadding((itemViewHeight / 2), 0, (itemViewHeight / 2), 0);
		return gridView;
	}
	
	
	/**
	 * Compares local year, month and day of month only, so two times on the same day count as
	 * equal.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		return date1.getYear()==date2.getYear()&&date1.getMonth()==date2.getMonth()&&date1.getDate()==date2.getDate()?true:false;
	}
	
	
}
