/*
 * Receives broadcast events carrying period start, period end and temperature updates, and folds
 * them into stored forecast state. Every branch builds fresh RSFinal, RS1, RS2 and WeightFactor
 * objects and fills them with AlgorithmSummary.getAllData. It then passes the new input to
 * inputPS, inputPE or inputTemp, and writes the objects back with saveAllData only when a span
 * check or the inputTemp result allows it, so only saved state carries over between broadcasts.
 * The temperature branches pick an index window in the SingleUserData list, from the entry dated
 * at RS1's period start to the first entry dated today or later. The online temperature branch
 * also adds or updates the ovulation day row for the current cycle in SQLite before saving.
 */
package com.jalnolor.algorithm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnolor.forecastperiodandovulationday.SingleUserData;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.sqhelp.ODSQLOperation;
import com.jalnolor.sqhelp.ODSQLitehelper;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.vo.UserData;

import java.util.Calendar;
import java.util.Date;

public class inputReceiver extends BroadcastReceiver 
{
	/**
	 * These are exclusive bounds on the span judgeTimeSpan returns between a reported period start
	 * and RSFinal's stored one. A span of 28 is accepted, while 20, 50 or anything outside them
	 * drops the report without saving.
	 */
	private static final int MAX_SPAN=50;
	private static final int MIN_SPAN=20;
	/**
	 * Lists the action strings onReceive handles, for registering this receiver; onReceive itself
	 * compares actions ignoring case.
	 */
	public static IntentFilter dataIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("periodStart");
		intentFilter.addAction("periodEnd");
		intentFilter.addAction("tempOnline");
		intentFilter.addAction("tempOffline");
		intentFilter.addAction("tempByHand");
		intentFilter.addAction("tempOnline");
		return intentFilter;
        
    }
	public void onReceive (Context context, Intent intent) 
	{
		// An action that matches none of the branches below is ignored.
		String action=intent.getAction();
		System.out.println("cccccccccccccccc get message is "+action);
		if(action.equalsIgnoreCase("periodStart"))
		{
			System.out.println("cccccccccccccccc get periodStart message");
			// Missing extras fall back to 0 and are passed on unchecked; the month is taken as
			// 1-based, the same form the temperature branches build for today.
			int year=intent.getIntExtra("year", 0);
			int month=intent.getIntExtra("month", 0);
			int day=intent.getIntExtra("day", 0);
			ovulationTime psGet=new ovulationTime();
			psGet.setTime(year, month, day);
			RecordStructure RS1=new RecordStructure();
			RecordStructure RSFinal=new RecordStructure();
			RecordStructure RS2=new RecordStructure();
			WeightFactor fact=new WeightFactor();
			// Loads the stored state into the four fresh objects; the span check below needs
			// RSFinal's period start from it.
			AlgorithmSummary.getAllData(RSFinal, RS1, RS2, fact, context);
			int span=forecastAl.judgeTimeSpan(psGet, RSFinal.getPeriodStart());
			if(span>MIN_SPAN&&span<MAX_SPAN)
			{
				AlgorithmSummary.inputPS(RSFinal, RS1, RS2, psGet, fact, true);
				AlgorithmSummary.saveAllData(RSFinal, RS1, RS2, fact, context);
			}
			
			
		}
		else if(action.equalsIgnoreCase("periodEnd"))
		{
			System.out.println("cccccccccccccccc get periodStart message");
			int year=intent.getIntExtra("year", 0);
			int month=intent.getIntExtra("month", 0);
			int day=intent.getIntExtra("day", 0);
			ovulationTime peGet=new ovulationTime();
			peGet.setTime(year, month, day);
			RecordStructure RS1=new RecordStructure();
			RecordStructure RSFinal=new RecordStructure();
			RecordStructure RS2=new RecordStructure();
			WeightFactor fact=new WeightFactor();
			AlgorithmSummary.getAllData(RSFinal, RS1, RS2, fact, context);
			// Period end is checked against RS1's stored period end, not RSFinal's, and is
			// accepted for any span above -5, so -4 passes while -5 is dropped.
			int span=forecastAl.judgeTimeSpan(peGet, RS1.getPeriodEnd());
			if(span>-5)
			{
				AlgorithmSummary.inputPE(RSFinal, RS1, RS2, peGet, fact, true);
				AlgorithmSummary.saveAllData(RSFinal, RS1, RS2, fact, context);
			}
			
			
		}
		else if(action.equalsIgnoreCase("tempByHand"))
		{
			int year=intent.getIntExtra("year", 0);
			int month=intent.getIntExtra("month", 0);
			int day=intent.getIntExtra("day", 0);
			UserData udata=new UserData();
			udata.year=year;
			udata.month=month;
			udata.day=day;
			// The record isHaveData returns replaces udata and is pushed into SingleUserData, so
			// the list walked below includes the entered day.
			udata=SQLiteManager.isHaveData(udata);
			SingleUserData sudata=new SingleUserData().getInstance();
			SingleUserData.update(udata);
			Date now=new Date();
			Calendar nowTime=Calendar.getInstance();
			nowTime.setTime(now);
			ovulationTime nowTimeOvulation=new ovulationTime();
			// Calendar.MONTH is zero-based, so adding 1 gives a 1-based month; in March it yields
			// 2+1=3.
			nowTimeOvulation.setTime(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH)+1, nowTime.get(Calendar.DAY_OF_MONTH));
			ovulationTime tempTimeGet=new ovulationTime();
			tempTimeGet.setTime(year, month, day);
			RecordStructure RS1=new RecordStructure();
			RecordStructure RSFinal=new RecordStructure();
			RecordStructure RS2=new RecordStructure();
			WeightFactor fact=new WeightFactor();
			AlgorithmSummary.getAllData(RSFinal, RS1, RS2, fact,context);
			// Recalculation happens only when the entered day gives a positive span against RS1's
			// period start; otherwise this broadcast saves nothing.
			int dateRange=forecastAl.judgeTimeSpan(tempTimeGet, RS1.getPeriodStart());
			if(dateRange>0)
			{
				// end starts at the last index, so if no entry is dated today or later the window
				// runs to the end of the list; the other temperature branches start end at 0
				// instead.
				int start=0,end=sudata.getAllUserData().size()-1;
				// start ends at the last entry matching the period start. end is the first entry
				// on or after today that does not match it, and the loop stops there. With dates
				// in order, period start at index 3 and today at index 8, the window is 3 to 8.
				for(int x=0;x<sudata.getAllUserData().size();x++)
				{
					if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), RS1.getPeriodStart())==0)
						start=x;
					else if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), nowTimeOvulation)>=0)
					{
						end=x;
						break;
					}
				}
				// inputTemp gets the whole list plus the window indexes; its boolean result alone
				// decides whether state is saved.
				boolean result=AlgorithmSummary.inputTemp(RSFinal, RS1, RS2, start, end, sudata.getAllUserData(), fact, true);
				
				if(result)
				{
					// in the receiver,do the following saving things
					System.out.println("cccccccccc save the OD,RS -------!");
					
					AlgorithmSummary.saveAllData(RSFinal, RS1, RS2, fact,context);
					
				}
			}
			
		}
		else if(action.equalsIgnoreCase("tempOffline"))
		{
			SingleUserData sudata=new SingleUserData().getInstance();
			// Unlike the manual branch, this refreshes the shared data without a single record and
			// runs no span check before the window search.
			SingleUserData.update();
			Date now=new Date();
			Calendar nowTime=Calendar.getInstance();
			nowTime.setTime(now);
			ovulationTime nowTimeOvulation=new ovulationTime();
			nowTimeOvulation.setTime(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH)+1, nowTime.get(Calendar.DAY_OF_MONTH));
			RecordStructure RS1=new RecordStructure();
			RecordStructure RSFinal=new RecordStructure();
			RecordStructure RS2=new RecordStructure();
			WeightFactor fact=new WeightFactor();
			AlgorithmSummary.getAllData(RSFinal, RS1, RS2, fact, context);
			// end stays 0 when no entry is dated today or later.
			int start=0,end=0;
			for(int x=0;x<sudata.getAllUserData().size();x++)
			{
				if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), RS1.getPeriodStart())==0)
					start=x;
				else if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), nowTimeOvulation)>=0)
				{
					end=x;
					break;
				}
			}
			boolean result=AlgorithmSummary.inputTemp(RSFinal, RS1, RS2, start, end, sudata.getAllUserData(), fact, true);
			if(result)
			{
				// in the receiver,do the following saving things
				System.out.println("cccccccccc save the OD,RS -------!");
				
				AlgorithmSummary.saveAllData(RSFinal, RS1, RS2, fact, context);
			}			
		}
		else if(action.equalsIgnoreCase("tempOnline"))
		{
			// This branch looks up today's record with isHaveData but does not use its result or
			// refresh the shared data before the window search.
			SingleUserData sudata=new SingleUserData().getInstance();
			Date now=new Date();
			Calendar nowTime=Calendar.getInstance();
			nowTime.setTime(now);
			ovulationTime nowTimeOvulation=new ovulationTime();
			nowTimeOvulation.setTime(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH)+1, nowTime.get(Calendar.DAY_OF_MONTH));
			
			UserData udata=new UserData();
			udata.year=nowTimeOvulation.getYear();
			udata.month=nowTimeOvulation.getMouth();
			udata.day=nowTimeOvulation.getDay();
			SQLiteManager.isHaveData(udata);

			RecordStructure RS1=new RecordStructure();
			RecordStructure RSFinal=new RecordStructure();
			RecordStructure RS2=new RecordStructure();
			WeightFactor fact=new WeightFactor();
			AlgorithmSummary.getAllData(RSFinal, RS1, RS2, fact, context);
			int start=0,end=0;
			for(int x=0;x<sudata.getAllUserData().size();x++)
			{
				if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), RS1.getPeriodStart())==0)
					start=x;
				else if(forecastAl.timeCompare(sudata.getAllUserData().get(x).getDate(), nowTimeOvulation)>=0)
				{
					end=x;
					break;
				}
				
			}
			boolean result=AlgorithmSummary.inputTemp(RSFinal, RS1, RS2, start, end, sudata.getAllUserData(), fact, true);
			if(result)
			{
				// store the ovulation day: add a new cycle or update the current one
				ODSQLitehelper dbHelper1=new ODSQLitehelper(context);
				ODSQLOperation ODop1=new ODSQLOperation(dbHelper1.getWritableDatabase());
				ovulationTime lastOd=new ovulationTime();
				// A last id of 0 is taken to mean no ovulation day row exists yet, so the first
				// row is added for RSFinal's cycle.
				int id=ODop1.getTheLastID(lastOd);
				if(id==0)
				{
					ODSQLitehelper dbHelper2=new ODSQLitehelper(context);
					ODSQLOperation ODop2=new ODSQLOperation(dbHelper2.getWritableDatabase());
					ODop2.addOvulationTime(RSFinal.getOvulationDay(), RSFinal.getWhichCycle());
				}
				else
				{
					ODSQLitehelper dbHelper2=new ODSQLitehelper(context);
					int cycle=(new ODSQLOperation(dbHelper2.getWritableDatabase())).getLastOVCycle();
					ODSQLitehelper dbHelper3=new ODSQLitehelper(context);
					ODSQLOperation ODop3=new ODSQLOperation(dbHelper3.getWritableDatabase());
					// Each database step opens its own helper and writable database. The same
					// cycle as the last stored row updates that row by id, and a higher cycle adds
					// a new row. A lower cycle writes nothing to this table, though saveAllData
					// still runs.
					if(cycle==RSFinal.getWhichCycle())
						ODop3.updateOD(id, RSFinal.getOvulationDay(), RSFinal.getWhichCycle());
					
					else if(RSFinal.getWhichCycle()>cycle)
					{
						ODop3.addOvulationTime(RSFinal.getOvulationDay(), RSFinal.getWhichCycle());
						
					}
				}
				
				//in the receiver,do the following saving things
				AlgorithmSummary.saveAllData(RSFinal, RS1, RS2, fact, context);
				
			}	
			
		}
		
	}
}
