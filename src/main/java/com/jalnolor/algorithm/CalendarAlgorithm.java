/*
 * Updates one RecordStructure from calendar entries alone, either a period start or a period end
 * date. Each entry is first classified by its distance in days from the recorded start and end, as
 * measured by forecastAl.judgeTimeSpan. An entry far enough away counts as a new cycle: whichCycle
 * is incremented, the cycle length is folded into the running average, and ovulation and both
 * period windows are recomputed. An entry close enough counts as a correction to the current
 * period: the period length is reblended and the next period window moves. Both averages are
 * integer running means weighted by whichCycle.
 */
package com.jalnolor.algorithm;

import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;

public class CalendarAlgorithm {
	
	/**
	 * Distance limit in days, used both to detect a new cycle and to accept a cycle length into
	 * the average.
	 */
	public static final int SPAN_MAX = 15;
	
	/**
	 * Records an entered period start; the record's start and end must already be set.
	 */
	public static boolean inputPSCalendar(ovulationTime periodStart, RecordStructure record)
	{
		boolean result = false;
		
		int span = forecastAl.judgeTimeSpan(periodStart, record.getPeriodEnd());
		int span_2 = forecastAl.judgeTimeSpan(periodStart, record.getPeriodStart());
		boolean periodIsOver = false;
		// An entry is a new cycle only when it is more than 15 days from both the recorded end and
		// the recorded start.
		if(span > SPAN_MAX && span_2 > SPAN_MAX)
			periodIsOver = true;
		
		if(periodIsOver)
		{
			int times = record.getWhichCycle();
			times++;
			
			int ECThisTime = forecastAl.judgeTimeSpan(periodStart, record.getPeriodStart());
			int ECSpan = ECThisTime - record.getCycleAverage();
			// only average in this cycle's length when it is close to the current average
			if(ECSpan <= SPAN_MAX && ECSpan >= -SPAN_MAX)
				ECThisTime = (record.getCycleAverage()*times + ECThisTime) / (times+1);
			// times has already been incremented, so an average of 28, times 2→3 and 30 days gives
			// (84+30)/4 = 28; a length more than 15 days off replaces the average outright.
			record.setWhichCycle(times);
			record.setCycleAverage(ECThisTime);
			record.setCycleTrue(true);
			
			int EP = record.getPeriodAverage();
			record.setPeriodAverage(EP);
			// A new cycle carries the old period average over but marks it as not confirmed.
			record.setPeriodTrue(false);
			
			
			ovulationTime OD = new ovulationTime();
			ovulationTime ODNext = new ovulationTime();
			// Ovulation is placed 14 days before the next predicted start, so a 28-day cycle gives
			// periodStart+14; the next ovulation is a full cycle later.
			OD = forecastAl.timePlusXDays(periodStart, ECThisTime - 14);
			ODNext = forecastAl.timePlusXDays(OD, ECThisTime);
			record.setOvulationDay(OD);
			record.setNextOvulationDay(ODNext);
			record.setPeriodStart(periodStart);
			record.setPeriodStartTrue(true);
			ovulationTime PE = new ovulationTime();
			PE = forecastAl.timePlusXDays(periodStart, EP - 1);
			record.setPeriodEnd(PE);
			ovulationTime PSNext = new ovulationTime();
			ovulationTime PENext = new ovulationTime();
			PSNext = forecastAl.timePlusXDays(periodStart, ECThisTime);
			PENext = forecastAl.timePlusXDays(PSNext, EP - 1);
			
			
			record.setNextPeriodStart(PSNext);
			record.setNextPeriodEnd(PENext);
			// Remembers the date last entered.
			record.setSetCalender(periodStart);
			record.setWhichCycle(times);
		}
		else
		{
			// When this is not a new cycle, only a start that judgeTimeSpan puts 1 to 9 days
			// before the recorded end is taken as a correction. Any other start, including one at
			// or after the end, leaves the record unchanged.
			if(span >= 0 || span <= -10)
				return result;
			int EC = record.getCycleAverage();
			record.setCycleAverage(EC);
			record.setCycleTrue(true);
			
			int EP = record.getPeriodAverage();
			int times = record.getWhichCycle();
			// Blends in the days from the new start to the recorded end, both counted, e.g. times
			// 3, EP 5 and 6 days apart gives (15+7)/4 = 5. With times 0 the new value replaces the
			// average.
			EP = (times*EP + forecastAl.judgeTimeSpan(record.getPeriodEnd(), periodStart) + 1) / (times+1);
			record.setPeriodAverage(EP);
			record.setPeriodTrue(true);
					
			record.setPeriodStart(periodStart);
			record.setPeriodStartTrue(true);
			
			
			ovulationTime PSNext = new ovulationTime();
			ovulationTime PENext = new ovulationTime();
			// The cycle average is unchanged, so the next period shifts by exactly as much as the
			// entered start moved.
			PSNext = forecastAl.timePlusXDays(periodStart, EC);
			PENext = forecastAl.timePlusXDays(PSNext, EP - 1);
			
			record.setNextPeriodStart(PSNext);
			record.setNextPeriodEnd(PENext);
			record.setSetCalender(periodStart);
		}
		
		return result;
	}
	
	
	
	/**
	 * Records an entered period end; the record's start, end and ovulation day must already be
	 * set.
	 */
	public static boolean inputPECalendar(ovulationTime periodEnd, RecordStructure record)
	{
		boolean result = false;
		
		int span = forecastAl.judgeTimeSpan(periodEnd, record.getPeriodStart());
		boolean periodIsOver = false;
		// An end more than 20 days after the recorded start starts a new cycle.
		if(span > 20)
			periodIsOver = true;
		
		if(periodIsOver)
		{
			int times = record.getWhichCycle();
			times++;
			
			int EC = record.getCycleAverage();
			// Unlike the start path, this blend has no outlier check. For example, an average of
			// 28, times 1→2 and 31 days between ends gives (56+31)/3 = 29.
			EC = (EC*times + forecastAl.judgeTimeSpan(periodEnd, record.getPeriodEnd())) / (times+1);
			
			record.setWhichCycle(times);
			record.setCycleAverage(EC);
			record.setCycleTrue(true);
			
			int EP = record.getPeriodAverage();
			record.setPeriodAverage(EP);
			record.setPeriodTrue(false);
			
			
			ovulationTime OD = new ovulationTime();
			ovulationTime ODNext = new ovulationTime();
			// The ovulation day moves one cycle average on from the stored one, not from the
			// entered date.
			OD = forecastAl.timePlusXDays(record.getOvulationDay(), EC);
			ODNext = forecastAl.timePlusXDays(OD, EC);
			record.setOvulationDay(OD);
			record.setNextOvulationDay(ODNext);
			
			ovulationTime PS = new ovulationTime();
			// The start is derived from the end, so EP 5 gives periodEnd-4, and its flag is
			// cleared.
			PS = forecastAl.timePlusXDays(periodEnd, 1 - EP);
			record.setPeriodStart(PS);
			record.setPeriodStartTrue(false);
			record.setPeriodEnd(periodEnd);
			
			ovulationTime PSNext = new ovulationTime();
			ovulationTime PENext = new ovulationTime();
			PSNext = forecastAl.timePlusXDays(PS, EC);
			PENext = forecastAl.timePlusXDays(PSNext, EP - 1);
			
			record.setNextPeriodStart(PSNext);
			record.setNextPeriodEnd(PENext);
			
			record.setSetCalender(periodEnd);
		}
		else
		{
			// Spans from 10 to 20 change nothing. Any span below 10, negative ones included, is
			// taken as closing the current period.
			if(span < 10)
			{
				int EC = record.getCycleAverage();
				record.setCycleAverage(EC);
				record.setCycleTrue(true);
				
				int EP = record.getPeriodAverage();
				int times = record.getWhichCycle();
				// Both ends count, so times 2, EP 5 and a span of 6 gives (10+7)/3 = 5.
				EP = (times*EP + span + 1) / (times+1);
				record.setPeriodAverage(EP);
				record.setPeriodTrue(true);
				
				record.setPeriodEnd(periodEnd);
				record.setPeriodEndTrue(true);
				
				ovulationTime PS = record.getPeriodStart();
				
				ovulationTime PSNext = new ovulationTime();
				ovulationTime PENext = new ovulationTime();
				// The next period is projected from the recorded start, not from the entered end.
				PSNext = forecastAl.timePlusXDays(PS, EC);
				PENext = forecastAl.timePlusXDays(PSNext, EP - 1);
				
				record.setNextPeriodStart(PSNext);
				record.setNextPeriodEnd(PENext);
			}
		}
		
			
		return result;
	}

}
