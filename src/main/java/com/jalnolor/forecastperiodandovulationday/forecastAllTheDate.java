/*
 * Builds a day-by-day list from the earliest period record to today plus spanTimes cycles. It
 * marks recorded and predicted period days (menstralType 1 start, 2 middle, 3 end) and fertile
 * windows (ovulationType 1, 2, 3 plus an ovulation-day flag). First, each day takes the sorted
 * user records with its date. Once the end day is added, a pass fills or predicts each period run.
 * Next, for cycles before today, forecastEveryPeriodOvulationDay finds an ovulation day from the
 * records in that cycle. A final pass places later ovulation days between the last known one and a
 * date counted from the cycle start.
 */
package com.jalnolor.forecastperiodandovulationday;

import com.jalnolor.ovulationdayforecast.ArrangeData;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class forecastAllTheDate {
	private final static int spanTimes = 2;  // number of cycles forecast ahead of today
	private static final int SPAN_DAYS = 14;  // days from ovulation day to the next period start
	/**
	 * Builds one entry per day from the first recorded period up to the forecast end,
	 * marking period and ovulation days.
	 * 
	 * @param userdata
	 * @param periodDays
	 * @param periodLast
	 * @return
	 */
	public static ArrayList<everydayUserData> returnAllDate(ArrayList<UserData> userdata,int periodDays,int periodLast) {
		Date now = new Date();
		Calendar nowTime = Calendar.getInstance();
		nowTime.setTime(now);
		
		ovulationTime nowTimeOvulation = new ovulationTime();
		// Calendar.MONTH counts from 0, hence the +1 for a 1-based month.
		nowTimeOvulation.setTime(nowTime.get(Calendar.YEAR), (nowTime.get(Calendar.MONTH)+1), nowTime.get(Calendar.DATE));
		
		ovulationTime timeEnd = new ovulationTime();
		// Example: periodDays 28 with spanTimes 2 ends the list 56 days after today.
		timeEnd = forecastAl.timePlusXDays(nowTimeOvulation, spanTimes*periodDays+0);  // end with this date
		ArrayList<everydayUserData> returnData = new ArrayList<everydayUserData>();
		ArrayList<UserData> arrangeUserData = new ArrayList<UserData>();
		
		// The per-day scan below stops early on record order, so it depends on the order this call
		// returns.
		arrangeUserData = ArrangeData.arrangeArrayLaterPre(userdata);
		int index=0;
		// The list starts at the first record whose period bits (periodType & 3, flow and pain sit
		// above them) say 1 or 2. If there is none, an empty list is returned.
		for(index=0;index<arrangeUserData.size();index++) {
			if((arrangeUserData.get(index).periodType&3)==1||(arrangeUserData.get(index).periodType&3)==2) {
				break;
			}
		}
		
		if(index==arrangeUserData.size()){
			return returnData;
		}
		 
		UserData firstUserData = arrangeUserData.get(index);
		
		ovulationTime timeIndex = new ovulationTime();
		timeIndex.setTime(firstUserData.year, firstUserData.month, firstUserData.day);
		int span;

		// A first record that only marks an end (bits 2) moves the start back to the predicted
		// period start. Example: periodLast 5 moves it back 4 days.
		if((arrangeUserData.get(index).periodType&3) ==2) {
			timeIndex = forecastAl.timePlusXDays(timeIndex, (1-periodLast));
		}
		
		// The only exit is the day equal to timeEnd, so a start later than timeEnd gives no days.
		if(forecastAl.timeCompare(timeIndex, timeEnd)>0) {
			return returnData;
		}
		// Each pass adds the day x days after timeIndex. The loop has no condition and ends only
		// through the return once that day equals timeEnd.
		for(int x=0;;x++) {
			everydayUserData dataInsert = new everydayUserData();
			// Stays false unless a record with this date is found below.
			dataInsert.setHadUserData(false);
			ovulationTime timeThisData = forecastAl.timePlusXDays(timeIndex, x);
			
			int y;
			// The scan stops at the first record where timeCompare returns 1. Every same-date
			// record is applied, and the last one wins. Nonzero period bits other than 1 become an
			// end mark.
			for(y=0;y<arrangeUserData.size();y++) {
				ovulationTime timeGet = new ovulationTime();
				timeGet.setTime(arrangeUserData.get(y).year, arrangeUserData.get(y).month, arrangeUserData.get(y).day);
				
				span = 0;
				span = forecastAl.timeCompare(timeGet, timeThisData);
				if(span==1) {
					break;
				}
				if(span==0) {
					dataInsert.setUserdata(arrangeUserData.get(y));
					dataInsert.setHadUserData(true);
					if((arrangeUserData.get(y).periodType&3)!=0) {
						dataInsert.setIsmenstralTypePredict(false);
						if((arrangeUserData.get(y).periodType&3)==1) {
							dataInsert.setMenstralType(1);
						} else {
							dataInsert.setMenstralType(3);
						}
					}
				}
			}
			
			dataInsert.setDate(timeThisData);
			returnData.add(dataInsert);
			
			span = 0;
			span = forecastAl.timeCompare(timeThisData, timeEnd);
			if(span==0) {
				
				// Day 0 has no record only when the start was moved back from an end mark, and
				// then it becomes a predicted period start.
				if(returnData.get(0).isHadUserData==false) {
					returnData.get(0).setIsmenstralTypePredict(true);
					returnData.get(0).setMenstralType(1);
				}
				
				// fill in the menstrual days of every period
				for(x=0;x<returnData.size();x++) {
					// For each start, a recorded end (type 3) is searched from x+1 to
					// x+2*periodLast-1. Example: periodLast 5 searches x+1 to x+9. If one is
					// found, the days between become recorded type 2. Otherwise x+1 to x+3 become
					// predicted type 2 and x+4 a predicted end.
					if(returnData.get(x).getMenstralType() == 1){
						int daysIndex=0;
						for(daysIndex=x+1;daysIndex<x+spanTimes*periodLast;daysIndex++) {
							if(returnData.get(daysIndex).getMenstralType() == 3) {
								break;
							} 
						}
						
						if(daysIndex!=x+spanTimes*periodLast) {
							for(int thisIndex=x+1;thisIndex<daysIndex;thisIndex++) {
								returnData.get(thisIndex).setMenstralType(2);
								returnData.get(thisIndex).setIsmenstralTypePredict(false);
							}
						} else {
							for(int thisIndex=x+1;thisIndex<x+periodLast-1;thisIndex++) {
								returnData.get(thisIndex).setMenstralType(2);
								returnData.get(thisIndex).setIsmenstralTypePredict(true);
							}
							returnData.get(x+periodLast-1).setMenstralType(3);
							returnData.get(x+periodLast-1).setIsmenstralTypePredict(true);
						}
						
						ovulationTime timeGetX = returnData.get(x).getDate();
						int daysToEnd = forecastAl.judgeTimeSpan(timeEnd, timeGetX);
						// Period filling stops once this start is within periodDays+10 of timeEnd,
						// as measured by judgeTimeSpan.
						if(daysToEnd<=periodDays+10) {
							break;
						}
						
						// Looks for the next marked day from x+2*periodLast to x+9+periodDays and
						// jumps x to it. Example: periodLast 5 and periodDays 28 search x+10 to
						// x+37.
						for(y=x+spanTimes*periodLast;y<x+10+periodDays;y++) {
							if(returnData.get(y).getMenstralType()==0) {
								continue;
							} else {
								x=y;
								break;
							}
						}
						
						// With no marked day found, a start is predicted periodDays later with a
						// full predicted run. Example: a start at 0 gives a start at 28, type 2 on
						// 29 to 31 and an end at 32.
						if(y==x+10+periodDays) {
							x = x + periodDays;
							returnData.get(x).setMenstralType(1);
							returnData.get(x).setIsmenstralTypePredict(true);
							for(int z=1;z<periodLast-1;z++) {
								returnData.get(x+z).setMenstralType(2);
								returnData.get(x+z).setIsmenstralTypePredict(true);
							}
							returnData.get(x+periodLast-1).setMenstralType(3);
							returnData.get(x+periodLast-1).setIsmenstralTypePredict(true);		
						}
						
						// Offsets the loop's x++ so the day x now points to is examined next.
						x-=1;
					} else {
						// An end reached without its start rebuilds the run backwards. Example: an
						// end at 20 with periodLast 5 gives a start at 16 and type 2 on 17 to 19;
						// x-=1 then revisits day 16 as a start.
						if(returnData.get(x).getMenstralType() ==3) {
							x = x-periodLast+1;
							returnData.get(x).setMenstralType(1);
							returnData.get(x).setIsmenstralTypePredict(true);
							for(y=x+1;y<x+periodLast-1;y++) {
								returnData.get(y).setMenstralType(2);
								returnData.get(y).setIsmenstralTypePredict(true);
							}
							x-=1;
						}
					}
				}
				
				System.out.println("ccccccccccc-------------- start next period ovulationDay");
				// add next period ovulationDay
				int limit = returnData.size();
				for(x=0;x<limit;x++) {
					System.out.println("ccccccccccc-------------- get ovulationDay 1");
					// y moves forward through days earlier than today until the next start or the
					// first day not before today, so [x, y) is one past cycle. x then jumps to y
					// while day y is still before today; otherwise the pass ends.
					if(returnData.get(x).getMenstralType() ==1) {
						System.out.println("ccccccccccc-------------- get ovulationDay 1 --> x:"+x);
						int indexThisOvulationDay=0;
						for(y=x+1;y<limit;y++) {
							if(forecastAl.timeCompare(nowTimeOvulation, returnData.get(y).getDate())>0) {
								if(returnData.get(y).getMenstralType() ==1) {
									break;
								}
							} else {
								break;
							}
						}
						System.out.println("ccccccccccc-------------- get ovulationDay 1 --> y:"+y);
						indexThisOvulationDay = forecastEveryPeriodOvulationDay(returnData, x, y);
						System.out.println("ccccccccccc-------------- get ovulationDay 2 indexThisovulationDay:"+indexThisOvulationDay);
						// A result of 0 is read as no ovulation day found. Around the found index
						// i, i-4 becomes type 1, i-3 to i-1 type 2 and i+1 type 3; i itself was
						// already set to type 2 by the helper.
						if(indexThisOvulationDay!=0) {
							System.out.println("ccccccccccc-------------- get ovulationDay 3.1");
							returnData.get(indexThisOvulationDay-4).setOvulationType(1);
							returnData.get(indexThisOvulationDay-3).setOvulationType(2);
							returnData.get(indexThisOvulationDay-2).setOvulationType(2);
							returnData.get(indexThisOvulationDay-1).setOvulationType(2);
							returnData.get(indexThisOvulationDay+1).setOvulationType(3);
							System.out.println("ccccccccccc-------------- get ovulationDay 3.2");
							
						}
						
						if(forecastAl.timeCompare(nowTimeOvulation, returnData.get(y).getDate())>0) {
							System.out.println("ccccccccccc-------------- get ovulationDay 5");
							x = y-1;
						} else {
							System.out.println("ccccccccccc-------------- get ovulationDay 4.1");
							break;
						}
					}
				}
				
				System.out.println("ccccccccccc-------------- start next period ovulationDay 3 ");
				ArrayList<ovulationTime> recordEveryPeriodOvulationDay;
				recordEveryPeriodOvulationDay = new ArrayList<ovulationTime>();
				for(x=0;x<returnData.size();x++) {
					if(returnData.get(x).getMenstralType()==1) {
						boolean isHadOvulationDay=false;
						for(y=x+1;y<limit;y++) {
							if(returnData.get(y).isOvulationDay==true) {
								isHadOvulationDay=true;
								recordEveryPeriodOvulationDay.add(returnData.get(y).getDate());
							}
							
							if(forecastAl.timeCompare(nowTimeOvulation, returnData.get(y).getDate())>0) {
								if(returnData.get(y).getMenstralType() ==1) {
									System.out.println("ccccccccccc-------------- this y is period-->1 ");
									break;
								}
							} else {
								System.out.println("ccccccccccc-------------- this y is now index-->1 ");
								break;
							}
						}
						if(forecastAl.timeCompare(nowTimeOvulation, returnData.get(y).getDate())<=0) {
							if(isHadOvulationDay==true) {
								System.out.println("ccccccccccc-------------- this y is now index-->1-->ture ");
								ovulationTime timePeriodPredict = new ovulationTime();
								ovulationTime preDay1 = new ovulationTime();
								preDay1 = recordEveryPeriodOvulationDay.get(recordEveryPeriodOvulationDay.size()-1);
								preDay1 = forecastAl.timePlusXDays(preDay1, periodDays);
								// preDay1 is the last ovulation day plus periodDays, pulled back
								// by half the judgeTimeSpan to a date 2*periodDays-SPAN_DAYS after
								// this cycle's start. The half uses integer division, so a span of
								// 5 moves it back 2 days.
								timePeriodPredict = forecastAl.timePlusXDays(returnData.get(x).getDate(), spanTimes*periodDays-SPAN_DAYS);
								int span1 = forecastAl.judgeTimeSpan(preDay1, timePeriodPredict)/2;
								preDay1 = forecastAl.timePlusXDays(preDay1, 0-span1);
								
								// Each day from x whose date equals preDay1 gets the window g-4 to
								// g+1 and the ovulation flag, so g must be at least 4 and g+1
								// inside the list.
								for(int g=x;g<returnData.size();g++) {
									int compare = forecastAl.timeCompare(preDay1, returnData.get(g).getDate());
									if(compare==0) {
										returnData.get(g-4).setOvulationType(1);
										returnData.get(g-3).setOvulationType(2);
										returnData.get(g-2).setOvulationType(2);
										returnData.get(g-1).setOvulationType(2);
										returnData.get(g).setOvulationType(2);
										returnData.get(g).setOvulationDay(true);
										returnData.get(g+1).setOvulationType(3);
									}
								}
							}else {
								System.out.println("ccccccccccc-------------- this y is now index-->1-->false ");
								ovulationTime timePeriodPredict = new ovulationTime();
								ovulationTime preDay1 = new ovulationTime();
								if(recordEveryPeriodOvulationDay.size()>=1) {
									preDay1 = recordEveryPeriodOvulationDay.get(recordEveryPeriodOvulationDay.size()-1);
								} else {
									// no earlier ovulation day: count back from this cycle's start
									preDay1 = forecastAl.timePlusXDays(returnData.get(x).getDate(), 0-SPAN_DAYS);
								}
								timePeriodPredict = forecastAl.timePlusXDays(returnData.get(x).getDate(), periodDays-SPAN_DAYS);
								// Runs spanTimes rounds. Each round adds periodDays to preDay1,
								// moves timePeriodPredict by g1*periodDays (0, then periodDays)
								// and pulls preDay1 back by half their judgeTimeSpan. Each round's
								// search starts at x+g1*periodDays.
								for(int g1=0;g1<spanTimes;g1++) {
									preDay1 = forecastAl.timePlusXDays(preDay1, periodDays);
									timePeriodPredict = forecastAl.timePlusXDays(timePeriodPredict, g1*periodDays);
									int time1=0;
									time1 = forecastAl.judgeTimeSpan(preDay1, timePeriodPredict)/2;
									preDay1 = forecastAl.timePlusXDays(preDay1,0-time1);
									System.out.println("ccccccccccc-------------- this y is now index-->1-->false add day is:"+preDay1.getYear()+"/"+preDay1.getMouth()+"/"+preDay1.getDay());
									for(int g=x+g1*periodDays;g<returnData.size();g++) {
										int compare = forecastAl.timeCompare(preDay1, returnData.get(g).getDate());
										if(compare==0) {
											System.out.println("ccccccccccc-------------- this y is now index-->1-->false this set is:"+returnData.get(g).getDate().getYear()+"/"+returnData.get(g).getDate().getMouth()+"/"+returnData.get(g).getDate().getDay());
											returnData.get(g-4).setOvulationType(1);
											returnData.get(g-3).setOvulationType(2);
											returnData.get(g-2).setOvulationType(2);
											returnData.get(g-1).setOvulationType(2);
											returnData.get(g).setOvulationType(2);
											returnData.get(g).setOvulationDay(true);
											returnData.get(g+1).setOvulationType(3);
										}
									}
								}
							}
							break;
						}
						
						// A cycle with no recorded ovulation gets one SPAN_DAYS before the next
						// start, marked from y-18 to y-13 and recorded as that day.
						if(isHadOvulationDay==true) {
							// Skips to just before the next start, which the loop's x++ then
							// reaches.
							x  = y-1;
						} else if(returnData.get(y).getMenstralType() ==1){
							
							// Needs y >= 18 so that y-SPAN_DAYS-4 is a valid index.
							returnData.get(y-SPAN_DAYS-4).setOvulationType(1);
							returnData.get(y-SPAN_DAYS-3).setOvulationType(2);
							returnData.get(y-SPAN_DAYS-2).setOvulationType(2);
							returnData.get(y-SPAN_DAYS-1).setOvulationType(2);
							returnData.get(y-SPAN_DAYS).setOvulationType(2);
							returnData.get(y-SPAN_DAYS).setOvulationDay(true);
							returnData.get(y-SPAN_DAYS+1).setOvulationType(3);
							
							recordEveryPeriodOvulationDay.add(returnData.get(y-SPAN_DAYS).getDate());
							int indexOvulation = recordEveryPeriodOvulationDay.size()-1;
							System.out.println("ccccccccccc-------------- this y is period-->2 the add day is:"+recordEveryPeriodOvulationDay.get(indexOvulation).getYear()+"/"+recordEveryPeriodOvulationDay.get(indexOvulation).getMouth()+"/"+recordEveryPeriodOvulationDay.get(indexOvulation).getDay());
						}
					} 
				}
				
				for(x=0;x<limit;x++) {
					System.out.println("ccccccccccc--------------- all the date is :"+x+"  "+returnData.get(x).getDate().getYear()+"/"+returnData.get(x).getDate().getMouth()+"/"+returnData.get(x).getDate().getDay()+"---period type:"+returnData.get(x).getMenstralType()+"---ovulationType:"+returnData.get(x).getOvulationType());
				}
				
				return returnData;
			}
		}
	}
	
	
	/**
	 * Finds the ovulation day from the valid user data between start and end
	 * and marks it in everyUserData.
	 * @param everyUserData
	 * @param start
	 * @param end
	 * @return index of the ovulation day, or 0 if none was found
	 */
	public static int forecastEveryPeriodOvulationDay(ArrayList<everydayUserData> everyUserData,int start,int end) {
		int result = 0;
		ovulationTime ovulationDay = new ovulationTime();
		ArrayList<UserData> userData = new ArrayList<UserData>();
		// Only days holding user data that forecastAl.testDataValid accepts are passed on, in day
		// order.
		for(int x=start;x<end;x++) {
			if(everyUserData.get(x).isHadUserData==true) {
				if(forecastAl.testDataValid(everyUserData.get(x).getUserdata())==true) {
					userData.add(everyUserData.get(x).getUserdata());
				}
			}
		}
		
		ovulationDay = forecastAl.temp_test_fertile(userData);
		// A year of 0 is treated as no ovulation day found, which leaves the result at 0.
		if(ovulationDay.getYear()!=0) {
			// The whole list is searched, not only [start, end). Only the first matching day is
			// marked, and its index is returned.
			for(int x=0;x<everyUserData.size();x++) {
				int span = forecastAl.timeCompare(everyUserData.get(x).getDate(), ovulationDay);
				if(span==0) {
					everyUserData.get(x).setOvulationDay(true);
					everyUserData.get(x).setOvulationType(2);
					result = x;
					break;
				}
			}
		}
		
		System.out.println("ccccccccccc---------------forecastEveryPeriodOvulationDay success!");
		
		return result;
	}
	
}
