/*
 * Holds a single predicted period start, period end, ovulation day and next ovulation day in
 * static fields. Every caller in the process therefore reads and writes the same four values, and
 * each write replaces the one before.
 */
package com.jalnolor.algorithm;

import com.jalnolor.ovulationdayforecast.ovulationTime;

public class ForecastPSPEOD {
	
	public static ovulationTime PS;
	public static ovulationTime PE;
	public static ovulationTime OD;
	public static ovulationTime ODNext;
	
	public static ovulationTime getPS() {
		return PS;
	}
	public static void setPS(ovulationTime date) {
		PS = date;
	}
	public static ovulationTime getPE() {
		return PE;
	}
	public static void setPE(ovulationTime date) {
		PE = date;
	}
	public static ovulationTime getOD() {
		return OD;
	}
	public static void setOD(ovulationTime date) {
		OD = date;
	}
	public static ovulationTime getODNext() {
		return ODNext;
	}
	public static void setODNext(ovulationTime date) {
		ODNext = date;
	}

}
