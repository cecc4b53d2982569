/*
 * Mutable cycle state that CalendarAlgorithm and BBTAlgorithm read and rewrite in place. It holds
 * running averages for cycle, period and luteal lengths, the current and next period and ovulation
 * dates, and flags that say whether a value was taken from an entered date. The accessors are
 * plain get and set pairs with no checks. Keeping related fields consistent is left to the
 * algorithms, which write them together.
 */
package com.jalnolor.algorithm;

import com.jalnolor.ovulationdayforecast.ovulationTime;

public class RecordStructure {
	/**
	 * Days from ovulation to the next period start; inputPSTemp updates it and inputBBTTemp adds
	 * it to an ovulation day.
	 */
	public int lutealAverage;				
	public boolean isLutealTrue;				
 	public ovulationTime lastOvulationDay;
 	/**
 	 * Running integer mean cycle length in days, weighted by whichCycle in the calendar paths.
 	 */
 	public int cycleAverage;				
 	public boolean isCycleTrue;			
 	/**
 	 * Period length counting both ends, so an end falls periodAverage - 1 days after its start.
 	 */
 	public int periodAverage;				
 	/**
 	 * Cleared when a new cycle carries the old period average over, and set when an entered date
 	 * reblends it.
 	 */
 	public boolean isPeriodTrue;
	public ovulationTime ovulationDay;		
	public ovulationTime nextOvulationDay;
	public int useWhichMethod; 		
	
	public ovulationTime periodStart;
	/**
	 * inputPECalendar clears this flag when it derives the start from an end; entered starts set
	 * it.
	 */
	public boolean isPeriodStartTrue;
	public ovulationTime periodEnd;
	public boolean isPeriodEndTrue;
	public ovulationTime nextPeriodStart;
	public ovulationTime nextPeriodEnd;
	
	/**
	 * Last date entered through CalendarAlgorithm.
	 */
	public ovulationTime setCalender;
	/**
	 * Count of cycles folded into the averages; the calendar paths increment it when they detect a
	 * new cycle.
	 */
	public int whichCycle;
	
	/**
	 * Sets only the flags, so numbers start at 0 and dates at null. With whichCycle 0, the
	 * calendar period-length blends take the first length as it is.
	 */
	public RecordStructure(){
		isCycleTrue = false;
		isPeriodTrue = false;
		isPeriodStartTrue = false;
		isPeriodEndTrue = false;
		isLutealTrue = false;
	}
	
	public int getLutealAverage() {
		return lutealAverage;
	}
	public void setLutealAverage(int average) {
		lutealAverage = average;
	}
	public boolean isLutealTrue() {
		return isLutealTrue;
	}
	public void setLutealTrue(boolean isTrue) {
		isLutealTrue = isTrue;
	}
	public ovulationTime getLastOvulationDay() {
		return lastOvulationDay;
	}
	public void setLastOvulationDay(ovulationTime date) {
		lastOvulationDay = date;
	}
	
	public int getCycleAverage() {
		return cycleAverage;
	}
	public void setCycleAverage(int average) {
		cycleAverage = average;
	}
	public boolean isCycleTrue() {
		return isCycleTrue;
	}
	public void setCycleTrue(boolean isTrue) {
		isCycleTrue = isTrue;
	}
	public int getPeriodAverage() {
		return periodAverage;
	}
	public void setPeriodAverage(int average) {
		periodAverage = average;
	}
	public boolean isPeriodTrue() {
		return isPeriodTrue;
	}
	public void setPeriodTrue(boolean isTrue) {
		isPeriodTrue = isTrue;
	}
	public ovulationTime getOvulationDay() {
		return ovulationDay;
	}
	public void setOvulationDay(ovulationTime date) {
		ovulationDay = date;
	}
	public ovulationTime getNextOvulationDay() {
		return nextOvulationDay;
	}
	public void setNextOvulationDay(ovulationTime date) {
		nextOvulationDay = date;
	}
	public int getUseWhichMethod() {
		return useWhichMethod;
	}
	public void setUseWhichMethod(int method) {
		useWhichMethod  = method;
	}
	public ovulationTime getPeriodStart() {
		return periodStart;
	}
	public void setPeriodStart(ovulationTime date) {
		periodStart = date;
	}
	public boolean isPeriodStartTrue() {
		return isPeriodStartTrue;
	}
	public void setPeriodStartTrue(boolean isTrue) {
		isPeriodStartTrue = isTrue;
	}
	public ovulationTime getPeriodEnd() {
		return periodEnd;
	}
	public void setPeriodEnd(ovulationTime date) {
		periodEnd = date;
	}
	public boolean isPeriodEndTrue() {
		return isPeriodEndTrue;
	}
	public void setPeriodEndTrue(boolean isTrue) {
		isPeriodEndTrue = isTrue;
	}
	public ovulationTime getNextPeriodStart() {
		return nextPeriodStart;
	}
	public void setNextPeriodStart(ovulationTime date) {
		nextPeriodStart = date;
	}
	public ovulationTime getNextPeriodEnd() {
		return nextPeriodEnd;
	}
	public void setNextPeriodEnd(ovulationTime date) {
		nextPeriodEnd = date;
	}
	public ovulationTime getSetCalender() {
		return setCalender;
	}
	public void setSetCalender(ovulationTime date) {
		setCalender = date;
	}
	public int getWhichCycle() {
		return whichCycle;
	}
	public void setWhichCycle(int which) {
		whichCycle = which;
	}
	
	
}
