/*
 * Turns basal body temperature readings and entered period starts into ovulation and period
 * predictions. tempTestFertile filters a range of days down to those with valid user data and
 * passes them to forecastAl.temp_test_fertile. It then flags the day whose date matches the
 * forecast as the ovulation day. inputBBTTemp uses the index that tempTestFertile returns to fill
 * record2 with next period and ovulation dates, built from averages held in record1 and record2.
 * inputPSTemp measures the luteal phase from the stored ovulation day to an entered period start,
 * then updates the luteal average and both ovulation dates.
 */
package com.jalnolor.algorithm;

import com.jalnolor.forecastperiodandovulationday.everydayUserData;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;

public class BBTAlgorithm {
	public static final int EL_MIN = 11 ;

	
	/**
	 * Scans indexes from start inclusive to end exclusive, so both must lie within everyUserData.
	 * The date match afterwards searches the whole list, not only that range, and the first
	 * matching day is flagged with type 2. Returns that day's index, or 0 when the forecast year
	 * is 0 or no date matches.
	 */
	public static int tempTestFertile(int start, int end,ArrayList<everydayUserData> everyUserData)
	{
		int result = 0;
		ArrayList<UserData> userData = new ArrayList<UserData>();
		for(int i=start;i<end;i++)
		{
			// Only days that carry user data and pass testDataValid go to the forecast, so the
			// list can be shorter than end - start.
			if (everyUserData.get(i).isHadUserData && forecastAl.testDataValid(everyUserData.get(i).getUserdata())) {
				userData.add(everyUserData.get(i).getUserdata());
				System.out.println("cccccccc userData add " + everyUserData.get(i).getUserdata().temperature + " :" + everyUserData.get(i).getDate().getYear() + "/" + everyUserData.get(i).getDate().getMouth() + "/" + everyUserData.get(i).getDate().getDay());
			}
		}
		
		for(int i=0;i<userData.size();i++) {
			System.out.println("cccccccc userData " + i + ":" + userData.get(i).year + "/" + userData.get(i).month +  "/" + userData.get(i).day + "----->" + userData.get(i).temperature);
		}
		
		ovulationTime ovulationDay = forecastAl.temp_test_fertile(userData);
		// A year of 0 from temp_test_fertile is read here as a failed forecast.
		if (ovulationDay.getYear() != 0) {
			for(int i = 0;i<everyUserData.size();i++)
			{
				if(forecastAl.timeCompare(everyUserData.get(i).getDate(), ovulationDay) == 0) {
					everyUserData.get(i).setOvulationDay(true);
					everyUserData.get(i).setOvulationType(2);
					result = i;
					// Stops at the first match, so at most one day is flagged.
					break;
				}
			}
			
			System.out.println("ccccccccccc---------------forecastEveryPeriodOvulationDay success!");
		}
		else {
			System.out.println("ccccccccccc---------------forecastEveryPeriodOvulationDay failed!");
		}
		
		return result;
	}
	
	public static boolean inputBBTTemp(RecordStructure record1, RecordStructure record2, int start,int end,ArrayList<everydayUserData> everyUserData)
	{
		boolean result = false;
		int OD = tempTestFertile(start,end,everyUserData);
		// An index of 0 is taken as no ovulation found, and both records are left untouched.
		if(OD != 0)
		{	
			result = true;
			int EL = record2.getLutealAverage();
			int EP = record1.getPeriodAverage();
			int EC = record1.getCycleAverage();
			
			ovulationTime OD1 = everyUserData.get(OD).getDate();
			// The next ovulation is placed one cycle average after this one.
			ovulationTime ODNext = forecastAl.timePlusXDays(OD1, EC);
			record2.setLutealTrue(false);
			record2.setPeriodStartTrue(true);
			record2.setPeriodEndTrue(true);
			// With EL 13 and EP 5, the next period runs from OD1+13 to OD1+17, since both ends of
			// the period count.
			ovulationTime PS = forecastAl.timePlusXDays(OD1, EL);
			ovulationTime PE = forecastAl.timePlusXDays(PS, EP - 1);	
			record2.setNextPeriodStart(PS);
			record2.setNextPeriodEnd(PE);
			record2.setOvulationDay(OD1);
			record2.setNextOvulationDay(ODNext);
		}
		return result;
	}
	
	
	public static boolean inputPSTemp(RecordStructure record1, RecordStructure record2, ovulationTime periodStart)
	{
		boolean result = false;
		int times = record1.getWhichCycle();
		int EC = record1.getCycleAverage();
		int ELLast = record2.getLutealAverage();
		ovulationTime ovLast = record2.getOvulationDay();
		ovulationTime ovNext = new ovulationTime();
		// Candidate ovulation day, one record1 cycle average after the stored one; it is kept when
		// the luteal length passes the range check.
		ovulationTime ov = forecastAl.timePlusXDays(ovLast,record1.getCycleAverage());
		record2.setWhichCycle(record1.getWhichCycle());
		int span = forecastAl.judgeTimeSpan(periodStart, ovLast);
		Boolean isCorrect = false;
		
		// Only a start that judgeTimeSpan puts after the stored ovulation day is used; otherwise
		// only whichCycle is written and false is returned.
		if(span > 0)
		{
			int lutealThisTime = forecastAl.judgeTimeSpan(periodStart, ovLast);
			System.out.println("ccccccccc" + " BBTAl inputPSTemp lutealThis time:" + lutealThisTime);
			int lutealAverage = ELLast;
			// Lengths of 12 to 16 days are blended in; any other length leaves the average at
			// ELLast. For example, times 3, ELLast 14 and 12 days gives (42+12)/4 = 13, because
			// integer division drops the .5.
			if(lutealThisTime >= 12 && lutealThisTime <= 16)
			{
				isCorrect = true;
				if(times == 0)
				{
					lutealAverage = lutealThisTime;
				}
				else {
					lutealAverage = (times*ELLast + lutealThisTime) / (times+1);
				}
			}
			
			System.out.println("ccccccccc" + " BBTAl inputPSTemp lutealAverage:" + lutealAverage);
			
			record2.setLutealAverage(lutealAverage);
			// The flag is set even when this cycle's length was rejected.
			record2.setLutealTrue(true);
			
			if(isCorrect )
			{
				ovNext = forecastAl.timePlusXDays(ov, EC);
				record2.setNextOvulationDay(ovNext);
				record2.setOvulationDay(ov);
			}
			else
			{
				// For a rejected length, ovulation is back-dated from the entered start; EC 28 and
				// an average of 14 give periodStart+14.
				ov = forecastAl.timePlusXDays(periodStart, EC - lutealAverage);
				ovNext = forecastAl.timePlusXDays(ov, EC);
				record2.setNextOvulationDay(ovNext);
				record2.setOvulationDay(ov);
			}
			result = true;
		}
		
		return result;
	}
	
	
	public static boolean inputPETemp(RecordStructure record1, RecordStructure record2, ovulationTime periodEnd)
	{
		boolean result = false;
		
		int EC = record1.getCycleAverage();
		ovulationTime ovNext = record2.getNextOvulationDay();
		
		return result;
	}

}
