/*
 * Holds the display state of one calendar cell: its date, the displayed month as a flag string,
 * and period, ovulation window and ovulation day markers that CalendarGridViewAdapter sets in
 * getDates and reads in getView.
 */
package com.jalnolor.calendar;

import java.util.Date;

public class ListMsg {

    public boolean isOvulationDay;
    public int ovulationType;
    /**
     * 0 means unmarked; the adapter sets 1 and tests for exactly 1, as with ovulationType.
     */
    int periodType;
	String flag;
    Date mDate;

    public boolean isOvulationDay() {
    	return isOvulationDay;
	}

	public void setOvulationDay(boolean isOvulationDay) {
		this.isOvulationDay = isOvulationDay;
	}

    public int getOvulationType() {
    	return ovulationType;
	}

	public void setOvulationType(int ovulationType) {
		this.ovulationType = ovulationType;
	}

    public int getPeriodType() {
    	return periodType;
	}

	public void setPeriodType(int periodType) {
		this.periodType = periodType;
	}

	public String getFlag() {
		return flag;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Date getmDate() {
		return mDate;
	}
	
	public void setmDate(Date mDate) {
		this.mDate = mDate;
	}

}
