package com.jalnolor.forecastperiodandovulationday;

import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.vo.UserData;

/**
 * One calendar day in the forecast list. userdata is meaningful only when isHadUserData is true.
 */
public class everydayUserData {
	public UserData userdata;  // get data register by user from this structure;
	public ovulationTime date;
	public boolean isHadUserData = false;  // false is forecast period or ovulationday, true is register by user;
	/**
	 * 0 none, 1 period start, 2 middle period day, 3 period end.
	 */
	public int menstralType;  // get perion Type from this struct
	/**
	 * true when menstralType was predicted rather than taken from a user record.
	 */
	public boolean ismenstralTypePredict;
	public boolean isOvulationDay;  // true if this day is the ovulation day
	public int ovulationType;   //  0:normal day; 1: low-fertile day 1; 2: high-fertile day 2; 3: low-fertile day 2
	public UserData getUserdata() {
		return userdata;
	}
	public void setUserdata(UserData userdata) {
		this.userdata = userdata;
	}
	public ovulationTime getDate() {
		return date;
	}
	public void setDate(ovulationTime date) {
		this.date = date;
	}
	public boolean isHadUserData() {
		return isHadUserData;
	}
	public void setHadUserData(boolean isHadUserData) {
		this.isHadUserData = isHadUserData;
	}
	public int getMenstralType() {
		return menstralType;
	}
	public void setMenstralType(int menstralType) {
		this.menstralType = menstralType;
	}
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
	public boolean isIsmenstralTypePredict() {
		return ismenstralTypePredict;
	}
	public void setIsmenstralTypePredict(boolean ismenstralTypePredict) {
		this.ismenstralTypePredict = ismenstralTypePredict;
	}
}
