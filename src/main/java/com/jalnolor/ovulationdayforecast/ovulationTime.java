/*
 * Stores a date as three plain ints with no range checks. set copies another instance's fields one
 * by one, so the two objects stay independent and a later change to either leaves the other
 * untouched.
 */
package com.jalnolor.ovulationdayforecast;

/**
 * A calendar day: year, month 1-12 and day. 0/0/0 is the "no date" value.
 */
public class ovulationTime {

	private int year;
	private int mouth;
	private int day;

	public ovulationTime() {
		this.year = 0;
		this.mouth = 0;
		this.day = 0;
	}

	public void setTime(int year, int mouth, int day) {
		this.year = year;
		this.mouth = mouth;
		this.day = day;
	}

	public void set(ovulationTime time) {
		this.year = time.getYear();
		this.mouth = time.getMouth();
		this.day = time.getDay();
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMouth() {
		return mouth;
	}

	public void setMouth(int mouth) {
		this.mouth = mouth;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
