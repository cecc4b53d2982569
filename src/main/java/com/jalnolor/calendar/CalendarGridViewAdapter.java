/*
 * Builds and draws the 42 day cells, six weeks, of one month's calendar grid. The constructor
 * computes the whole cell list once through getDates. getDates moves the given Calendar back to
 * the grid's first day, walks forward and marks each day from the matching everydayUserData
 * entries. getView styles each cell from its ListMsg, and setNotifyDataChange records a tapped
 * position and redraws so that cell gets the selection frame.
 */
package com.jalnolor.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.tabhost.R;
import com.jalnolor.forecastperiodandovulationday.everydayUserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class CalendarGridViewAdapter extends BaseAdapter {
	/**
	 * Cell size in pixels passed in by the fragment; getView shrinks each by 10.
	 */
	private int height, width;
	/**
	 * Zero-based month being displayed; cells from other months are greyed against it.
	 */
	private int iMonthViewCurrentMonth = 0;
    private Calendar calStartDate = Calendar.getInstance();
	private int select_Position;
	private Activity activity;
	Resources resources;
	ArrayList<ListMsg> titles;
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Tapped position, or -1 while nothing has been tapped, in which case today's cell keeps the
	 * selection frame.
	 */
	private int selectPic = -1;
	private int selectPicF = -1;
	ArrayList<everydayUserData> calendarUserData;
	public int periodType;
	private int userYear,userMonth,userDay;
	private Context context;

	public CalendarGridViewAdapter(Activity activity, Calendar cal, int height,
			int width,Context context,ArrayList<everydayUserData> userData) {
		this.calendarUserData = userData;
		this.context=context;
		this.height = height;
		this.width = width;
		// Kept by reference, so getDates moves the caller's Calendar too; it ends 42 days after
		// the grid's first cell.
		this.calStartDate = cal;
		this.activity = activity;
		resources = this.activity.getResources();
		titles = getDates();
	}

	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// iDay counts days from Monday to the 1st, with Sunday wrapping to 6; stepping back
			// iDay days and then one more starts the grid on a Sunday. For a 1st on Wednesday,
			// iDay is 2, giving the Sunday three days earlier. For a 1st on Sunday, iDay is 6, so
			// the whole first row belongs to the previous month.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DATE, -1);
	}

	private ArrayList<ListMsg> getDates() {
		UpdateStartDateForMonth();
		ArrayList<ListMsg> listMsgs = new ArrayList<ListMsg>();
		for (int i = 1; i <= 42; i++) {
			ListMsg listMsg = new ListMsg();
			listMsg.setmDate(calStartDate.getTime());
			// Every cell carries the displayed month as its flag, not its own month.
			listMsg.setFlag("" + iMonthViewCurrentMonth);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateText = dateFormat.format(calStartDate.getTime());
			// Formatting and slicing gives a 1-based month, the form the everydayUserData dates
			// are compared in.
			userYear = Integer.parseInt(dateText.substring(0, 4));
			userMonth = Integer.parseInt(dateText.substring(5, 7));
			userDay   = Integer.parseInt(dateText.substring(8, 10));
			// Scans all user data for each day. A matching entry can only set markers, never clear
			// them, so any match with a nonzero menstrual or ovulation type marks the cell.
			for(int j=0;j<calendarUserData.size();j++){
				if(calendarUserData.get(j).getDate().getYear()==userYear && calendarUserData.get(j).getDate().getMouth()==userMonth && calendarUserData.get(j).getDate().getDay()==userDay){
					if(calendarUserData.get(j).menstralType!=0){
						listMsg.setPeriodType(1);
					}if(calendarUserData.get(j).ovulationType!=0){
						listMsg.setOvulationType(1);
					}if(calendarUserData.get(j).isOvulationDay){
						listMsg.setOvulationDay(true);
					}
				}
			}
			listMsgs.add(listMsg);
			calStartDate.add(Calendar.DATE, 1);
		}
		return listMsgs;
	}

	public int getCount() {
		return titles.size();
	}

	public Object getItem(int position) {
		return titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setNotifyDataChange(int id) {
		this.selectPic = id;
		super.notifyDataSetChanged();
	}

	public long getSelectId() {
		return select_Position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so no styling
		// carries over from another cell.
		convertView = LayoutInflater.from(context)
				.inflate(R.layout.calendar_item, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				width - 10, height - 10);
		convertView.setLayoutParams(param);
		RelativeLayout itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.itemRelativeLayout);
		itemRelativeLayout.setBackgroundResource(R.drawable.corners_aday);
		RelativeLayout itemSelect = (RelativeLayout) convertView.findViewById(R.id.itemSelect);
		TextView aday = (TextView) convertView.findViewById(R.id.aday);
		TextView today = (TextView) convertView.findViewById(R.id.day);
		today.setTextSize(6);
		aday.setTextSize(10);
		today.setText("");
		ImageView pailuan = (ImageView) convertView.findViewById(R.id.pailuan);

		ListMsg mtitles = (ListMsg) getItem(position);
		Calendar calCalendar = Calendar.getInstance();

		calCalendar.setTime(mtitles.getmDate());
		int iMonth = calCalendar.get(Calendar.MONTH);

		TextView txtToDay = new TextView(activity);
		txtToDay.setGravity(Gravity.CENTER_HORIZONTAL);
		txtToDay.setTextSize(6);
		
		if(equalsDate(calToday.getTime(), mtitles.getmDate())){
			itemSelect.setBackgroundResource(R.drawable.corners_aday_select);
			// getSelectId reports this value, which stays 0 until today's cell is drawn.
			select_Position = position;
			today.setText("今天");
		}

		// Backgrounds are applied in order, so an ovulation window overrides a period day, and
		// both override the other-month background.
		if (iMonth != iMonthViewCurrentMonth) {
			aday.setTextColor(R.color.noDayBj);
			itemRelativeLayout.setBackgroundResource(R.drawable.corners_unaday);
		}
		if(mtitles.getPeriodType()==1){
			itemRelativeLayout.setBackgroundResource(R.drawable.corners_jingqi);
		}
		if(mtitles.getOvulationType()==1){
			itemRelativeLayout.setBackgroundResource(R.drawable.corners_pailuan);
		}
		if(mtitles.isOvulationDay){
			pailuan.setVisibility(View.VISIBLE);
		}
		// A tapped cell gets the selection frame, and with nothing tapped today's cell does; every
		// other cell gets the green frame. After a tap elsewhere, today keeps its label but loses
		// the frame.
		if(this.selectPic == position) {
			itemSelect.setBackgroundResource(R.drawable.corners_aday_select);
		}else if(this.selectPic == -1 && equalsDate(calToday.getTime(), mtitles.getmDate())){
			itemSelect.setBackgroundResource(R.drawable.corners_aday_select);
			today.setText("今天");
		}else{
			itemSelect.setBackgroundResource(R.drawable.corners_aday_select_green);
		}
		int mday = mtitles.getmDate().getDate(); 
		aday.setText(String.valueOf(mday));
		return convertView;
	}

	
	private Boolean equalsDate(Date date1, Date date2) {
		return date1.getYear()==date2.getYear()&&date1.getMonth()==date2.getMonth()&&date1.getDate()==date2.getDate()?true:false;
	}

}
