/*
 * Builds the shared day-by-day list of period and ovulation markings and keeps the three
 * prediction records behind it. Each record and the weight pair are persisted in their own
 * SharedPreferences files. record1 is fed by CalendarAlgorithm, record2 by BBTAlgorithm, and
 * recordFinal merges them. getAllUserData loads or seeds these records, appends one
 * everydayUserData per day from the first logged period day to two cycles past today, replays
 * logged starts, ends and temperature stretches through inputPS, inputPE and inputTemp, saves the
 * records, and then marks ovulation windows and predicted period days on the list. Ovulation dates
 * also go to an SQLite table through ODSQLOperation.
 */
package com.jalnolor.algorithm;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmerio.tabhost.App;
import com.jalnolor.forecastperiodandovulationday.SingleUserData;
import com.jalnolor.forecastperiodandovulationday.everydayUserData;
import com.jalnolor.ovulationdayforecast.ArrangeData;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.sqhelp.ODSQLOperation;
import com.jalnolor.sqhelp.ODSQLitehelper;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlgorithmSummary
{
  private static final int MAX_SPAN = 50;
  private static final int MIN_SPAN = 20;
  /**
   * Each record and the weight factor have their own preferences file, so the clear() in
   * saveRecord or saveWeightFactor wipes only the file being written.
   */
  private static final String OD_SAVED_FILENAME = "OD_SAVE";
  private static final String RS1_SAVED_FILENAME = "RS1_SAVE";
  private static final String RS2_SAVED_FILENAME = "RS2_SAVE";
  private static final String RSFinal_SAVED_FILENAME = "RSFinal_SAVE";
  private static final String WF_SAVED_FILENAME = "WF_SAVE";
  private ArrayList<UserData> allUserData = null;
  public RecordStructure RS1 = new RecordStructure();
  public RecordStructure RS2 = new RecordStructure();
  public RecordStructure RSFinal = new RecordStructure();
  public WeightFactor fact = new WeightFactor();

  /**
   * Sorts the logged entries, loads the stored records into the caller's RS1, RS2, RSFinal and
   * fact (overwriting their contents), and appends the days to SingleUserData. The returned flag
   * stays false on both exits, so callers learn nothing from it.
   */
  public static boolean getAllUserData(ArrayList<UserData> userdata, RecordStructure RS1, RecordStructure RS2, RecordStructure RSFinal, int periodDays, int cycleDays, WeightFactor fact, Context con)
  {
    SingleUserData.getInstance();
    System.out.println("ccccccccccc getall user data 1");
    ODSQLitehelper helper = new ODSQLitehelper(con);
    ODSQLOperation ODop = new ODSQLOperation(helper.getWritableDatabase());
    System.out.println("ccccccccccc getall user data 2");
    // Ovulation dates already in the table. Dates found during replay are appended here, and every
    // date in this list gets an ovulation window marked on the day list near the end.
    ArrayList<ovulationTime> foreResult = ODop.getAllOD();

    System.out.println("ccccccccccc getall user data 3");

    Date now = new Date();
    Calendar nowTime = Calendar.getInstance();
    nowTime.setTime(now);
    ovulationTime nowTimeOvulation = new ovulationTime();
    // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used by UserData and
    // by the stored year/month/day keys.
    nowTimeOvulation.setTime(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1, nowTime.get(Calendar.DAY_OF_MONTH));
    // Last day of the list: today plus two cycles, e.g. 56 days ahead when cycleDays is 28.
    ovulationTime timeEnd = forecastAl.timePlusXDays(nowTimeOvulation, cycleDays * 2);
    int flagNow = 0;
    boolean result = false;

    int x = 0;

    // The scan below takes the first entry in this arranged order whose periodType has bit 0x1 or
    // bit 0x2 set; that entry decides where the day list begins.
    ArrayList<UserData> arrangeUserData = ArrangeData.arrangeArrayLaterPre(userdata);

    while (x < arrangeUserData.size())
    {
      if (((arrangeUserData.get(x).periodType & 0x1) == 1) || ((arrangeUserData.get(x).periodType & 0x2) == 2)) {
        break;
      }
      x++;
    }

    // With no entry carrying either bit, the method returns false before loading records or adding
    // any day.
    if (x == arrangeUserData.size())
    {
      return result;
    }
    // getRecord falls back to 0 for missing keys, so a stored period-start year of 0 is what
    // signals that nothing has been saved yet.
    getAllData(RSFinal, RS1, RS2, fact, con);
    // Nothing saved yet: seed the records from the profile's cycle and period lengths
    if(RSFinal.periodStart.getYear()==0)
    {
    	String DATABASE="SignMsgDatabase";
    	SharedPreferences sp=con.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
    	// Zero comes back when the profile has no value; initRsAndWf turns 0 into 28 for the cycle
    	// and 5 for the period.
    	int u_cycle=sp.getInt("period_len", 0);
    	int u_yuejing=sp.getInt("menstrual_len", 0);
    	System.out.println("cccccc getAllUserData need init get cycleLen:"+u_cycle+" ..periodLen:"+u_yuejing);
        initRsAndWf(arrangeUserData.get(x).year, arrangeUserData.get(x).month, arrangeUserData.get(x).day, u_cycle, u_yuejing, con);
        // initRsAndWf fills and saves its own local records, so the caller's objects have to be
        // read back from storage to see the seeded values.
        getAllData(RSFinal, RS1, RS2, fact, con);
    }

    System.out.println("ccccccccccccc getAll userData 110");
    ovulationTime timeIndex = new ovulationTime();

    UserData firstUserData = arrangeUserData.get(x);
    timeIndex.setTime(firstUserData.year, firstUserData.month, firstUserData.day);

    // When the first marked entry has only the end bit (0x2), the list starts periodDays - 1 days
    // earlier at the implied start, e.g. with periodDays 5 and an end on the 10th it starts on the
    // 6th.
    if ((arrangeUserData.get(x).periodType & 0x2) == 2)
    {
      timeIndex = forecastAl.timePlusXDays(timeIndex, 1 - periodDays);
    }
    // flagPS1 is the day index of the logged start equal to RS1's stored period start, and flagPS2
    // is the index of the latest logged start. judgeInput1 is 0 until a start in the current
    // stretch has been fed to inputPS.
    int flagPS1 = 0;
    int flagPS2 = 0;
    int judgeInput1 = 0;
    System.out.println("ccccccccccccc getAll userData 110--1");
    int i;
    // x is both the day offset from timeIndex and the index into SingleUserData's list. The later
    // lookups by x only line up if that list held no earlier days. The loop stops only when a day
    // equals timeEnd.
    for (x = 0; ; x++)
    {
      everydayUserData data = new everydayUserData();
      data.setHadUserData(false);
      ovulationTime timeThisData = forecastAl.timePlusXDays(timeIndex, x);
      // flagNow stays 0 if today never appears in the list.
      if (forecastAl.timeCompare(nowTimeOvulation, timeThisData) == 0)
      {
        flagNow = x;
      }
      // Logged data is attached only to days on the past side of today; today and later days are
      // left empty for the predictions filled in further down.
      if (forecastAl.timeCompare(nowTimeOvulation, timeThisData) > 0)
      {
        // The inner scan stops at the first entry that compares as 1 against the day, relying on
        // the arranged order so no later entry can match.
        for (i = 0; i < arrangeUserData.size(); i++)
        {
          ovulationTime timeGet = new ovulationTime();
          timeGet.setTime(arrangeUserData.get(i).year, arrangeUserData.get(i).month, arrangeUserData.get(i).day);
          int span = forecastAl.timeCompare(timeGet, timeThisData);

          if (span == 1)
          {
            break;
          }
          if (span == 0)
          {
            data.setUserdata(arrangeUserData.get(i));
            data.setHadUserData(true);

            // A nonzero periodType marks the day as logged rather than predicted. Bit 0x1 wins
            // when both bits are set. A start also moves flagPS2 forward, and moves flagPS1 when
            // it equals RS1's stored start.
            if (arrangeUserData.get(i).periodType != 0)
            {
              data.setIsmenstralTypePredict(false);
              if ((arrangeUserData.get(i).periodType & 0x1) == 1)
              {
                data.setMenstralType(1);
                flagPS2 = x;
                if (forecastAl.timeCompare(timeThisData, RS1.getPeriodStart()) == 0)
                {
                  flagPS1 = x;
                }
                break;
              }if ((arrangeUserData.get(i).periodType & 0x2) == 2)
              {
                data.setMenstralType(3);
                if (forecastAl.timeCompare(timeThisData, RS1.getPeriodEnd()) != 0) {
                  break;
                }

                break;
              }
              break;
            }

            break;
          }
        }
      }

      // Every day gets its date and is appended, whether or not a logged entry matched it.
      data.setDate(timeThisData);
      SingleUserData.add(data);

      if (forecastAl.timeCompare(timeThisData, timeEnd) == 0) {
        break;
      }

    }

    System.out.println("ccccccccccccc getAll userData 110--2");

    // flagPS2 > flagPS1 means a logged start newer than RS1's stored start exists, so the days
    // from the stored start up to yesterday are replayed. Equal flags, including both at 0, lead
    // to a single temperature pass up to today.
    if (flagPS2 > flagPS1)
    {
      int psFlag1 = 0;

      // psFlag1 tracks the latest start seen, so each temperature pass begins at the start of its
      // own cycle.
      for (x = flagPS1; x < flagNow; x++)
      {
        if (SingleUserData.getAllUserData().get(x).menstralType == 1)
        {
          System.out.println("cccccccccc getall userdata 110--2 input ps");
          if (SingleUserData.getAllUserData().get(x).menstralType == 1)
          {
            System.out.println("cccccccccc getall userdata 110--2 input ps  1");
            psFlag1 = x;
            // Only the first start after the previous temperature pass reaches inputPS, because
            // judgeInput1 is reset to 0 only when inputTemp runs.
            if (judgeInput1 == 0)
            {
              judgeInput1 = x;
              inputPS(RSFinal, RS1, RS2, SingleUserData.getAllUserData().get(x).getDate(), fact, false);
            }
          }
        }
        else if (SingleUserData.getAllUserData().get(x).menstralType == 3)
        {
          // A run of end marks is collapsed: the next five days are scanned and x jumps to the
          // last type-3 day, e.g. ends at offsets 12 and 14 leave x at 14, so inputPE sees the
          // latest end once.
          int peFlag1 = x;
          for (i = x; i < x + 5; i++)
          {
            if (SingleUserData.getAllUserData().get(i).menstralType == 3)
            {
              peFlag1 = i;
            }
          }
          x = peFlag1;
          judgeInput1 = x;
          System.out.println("cccccccccc getall userdata 110--2 input pe");

          inputPE(RSFinal, RS1, RS2, SingleUserData.getAllUserData().get(x).getDate(), fact, false);
        }
        else {
          // Other days are skipped unless the next day is a logged start or this is yesterday. The
          // temperature pass therefore covers psFlag1..x, from the latest start to the end of that
          // cycle.
          if ((SingleUserData.getAllUserData().get(x + 1).menstralType != 1) && (x != flagNow - 1))
            continue;
          judgeInput1 = 0;
          System.out.println("cccccccccc getall userdata 110--2 input temp");
          inputTemp(RSFinal, RS1, RS2, psFlag1, x, SingleUserData.getAllUserData(), fact, false);
          ovulationTime result1 = new ovulationTime();
          result1.set(RSFinal.getOvulationDay());

          // With two or more stored dates, a new one is added only if it lies more than 20 days
          // past the last, which keeps one date per cycle. With zero or one stored dates it is
          // added without a check.
          if (foreResult.size() > 1)
          {
            if (forecastAl.judgeTimeSpan(result1, foreResult.get(foreResult.size() - 1)) > 20)
            {
              foreResult.add(result1);

              ODop.addOvulationTime(result1, RSFinal.getWhichCycle());
            }
          } else {
            foreResult.add(result1);

            ODop.addOvulationTime(result1, RSFinal.getWhichCycle());
          }
          System.out.println("ccccccc getAllUserData this time:" + x + "  OV:" + RSFinal.getOvulationDay().getYear() + "/" + RSFinal.getOvulationDay().getMouth() + "/" + RSFinal.getOvulationDay().getDay());

          System.out.println("ccccccc getAllUserData this time:" + x + "  OVNext:" + RSFinal.getNextOvulationDay().getYear() + "/" + RSFinal.getNextOvulationDay().getMouth() + "/" + RSFinal.getNextOvulationDay().getDay());
        }
      }

      // Saving happens only after the replay, so the next call starts from the records as they
      // stand after these inputs.
      saveAllData(RSFinal, RS1, RS2, fact, con);
    } else if (flagPS2 == flagPS1) {
      inputTemp(RSFinal, RS1, RS2, flagPS1, flagNow, SingleUserData.getAllUserData(), fact, false);
      ovulationTime result1 = new ovulationTime();
      result1.set(RSFinal.getOvulationDay());

      if (foreResult.size() > 1)
      {
        if (forecastAl.judgeTimeSpan(result1, foreResult.get(foreResult.size() - 1)) > 20)
        {
          foreResult.add(result1);

          ODop.addOvulationTime(result1, RSFinal.getWhichCycle());
        }
      } else {
        foreResult.add(result1);

        ODop.addOvulationTime(result1, RSFinal.getWhichCycle());
      }
      saveAllData(RSFinal, RS1, RS2, fact, con);
    }
    // Each known ovulation date is marked as a window: the day and the two before it get type 2,
    // the third before gets type 1, and the day after gets type 3. This needs three days before it
    // and one after it in the list.
    for (x = 0; x < foreResult.size(); x++)
    {
      for (int y = 0; y < SingleUserData.getAllUserData().size(); y++)
      {
        if (forecastAl.timeCompare(SingleUserData.getAllUserData().get(y).getDate(), foreResult.get(x)) != 0)
          continue;
        SingleUserData.getAllUserData().get(y).setOvulationDay(true);
        SingleUserData.getAllUserData().get(y).setOvulationType(2);
        SingleUserData.getAllUserData().get(y - 1).setOvulationType(2);

        SingleUserData.getAllUserData().get(y - 2).setOvulationType(2);

        SingleUserData.getAllUserData().get(y - 3).setOvulationType(1);

        SingleUserData.getAllUserData().get(y + 1).setOvulationType(3);

        break;
      }
    }

    // PSNext keeps the index of the predicted next start, so the matching end branch can fill the
    // days between.
    int PSNext = 0;

    for (x = 0; x < SingleUserData.getAllUserData().size(); x++)
    {
      if (SingleUserData.getAllUserData().get(x).menstralType == 1)
      {
        // Looks ahead from a start for an end mark within periodAverage + 5 days. With an average
        // of 5 and a start at index 10, indexes 10..19 are searched.
        for (i = x; (i < (RSFinal.getPeriodAverage() + x + 5)) && 
          (SingleUserData.getAllUserData().get(i).menstralType != 3); i++);
        // No end found: a period of the average length is predicted. In the example, indexes
        // 11..13 become type 2 and index 14 becomes type 3.
        if (i == RSFinal.getPeriodAverage() + x + 5)
        {
          for (int z = x + 1; z < RSFinal.getPeriodAverage() + x - 1; z++)
          {
            SingleUserData.getAllUserData().get(z).setMenstralType(2);
          }

          SingleUserData.getAllUserData().get(RSFinal.getPeriodAverage() + x - 1).setMenstralType(3);
        }
        else
        {
          for (int z = x + 1; z < i; z++)
          {
            SingleUserData.getAllUserData().get(z).setMenstralType(2);
          }
        }
      }
      else if (forecastAl.judgeTimeSpan(RSFinal.getNextPeriodStart(), SingleUserData.getAllUserData().get(x).getDate()) == 0)
      {
        PSNext = x;
        SingleUserData.getAllUserData().get(x).setMenstralType(1);
      }
      else if (forecastAl.judgeTimeSpan(RSFinal.getNextPeriodEnd(), SingleUserData.getAllUserData().get(x).getDate()) == 0)
      {
        int PENext = x;
        SingleUserData.getAllUserData().get(x).setMenstralType(3);
        for (int z = PSNext + 1; z < PENext; z++)
        {
          SingleUserData.getAllUserData().get(z).setMenstralType(2);
        }
        break;
      }
    }

    // The current ovulation day from RSFinal gets the same window as the stored dates above.
    for (x = 0; x < SingleUserData.getAllUserData().size(); x++)
    {
      if (forecastAl.timeCompare(SingleUserData.getAllUserData().get(x).getDate(), RSFinal.getOvulationDay()) != 0)
      {
        continue;
      }
      SingleUserData.getAllUserData().get(x).setOvulationDay(true);
      SingleUserData.getAllUserData().get(x).setOvulationType(2);
      SingleUserData.getAllUserData().get(x - 1).setOvulationType(2);

      SingleUserData.getAllUserData().get(x - 2).setOvulationType(2);

      SingleUserData.getAllUserData().get(x - 3).setOvulationType(1);

      SingleUserData.getAllUserData().get(x + 1).setOvulationType(3);

      break;
    }
    System.out.println("ccccccccccccc getAll userData 111");
    return result;
  }

  /**
   * Feeds a logged period start to both algorithms and rebuilds recordFinal from them. The
   * ovulation day is blended by forecastOD, cycle and period values come from record1, and luteal
   * values come from record2. The returned flag stays false.
   */
  public static boolean inputPS(RecordStructure recordFinal, RecordStructure record1, RecordStructure record2, ovulationTime periodStart, WeightFactor fact, boolean isUpdateFlag)
  {
    boolean result = false;
    RecordStructure RSFinal = recordFinal;

    System.out.println("ccccccccc input ps sum 1");
    CalendarAlgorithm.inputPSCalendar(periodStart, record1);
    BBTAlgorithm.inputPSTemp(record1, record2, periodStart);
    System.out.println("ccccccccc input ps sum 2");
    ovulationTime ovulationNext = new ovulationTime();
    ovulationTime OD1 = new ovulationTime();
    ovulationTime OD2 = new ovulationTime();
    ovulationTime ovulationDayFinal = new ovulationTime();
    OD1 = record1.getOvulationDay();
    OD2 = record2.getOvulationDay();
    ovulationDayFinal = forecastOD(fact, OD1, OD2);
    // The next ovulation is the blended day moved forward by record1's cycle average.
    ovulationNext = forecastAl.timePlusXDays(ovulationDayFinal, record1.getCycleAverage());

    recordFinal.setCycleAverage(record1.getCycleAverage());
    recordFinal.setCycleTrue(record1.isCycleTrue());
    recordFinal.setPeriodAverage(record1.getPeriodAverage());
    recordFinal.setPeriodTrue(record1.isPeriodTrue());
    recordFinal.setLutealAverage(record2.getLutealAverage());
    recordFinal.setLutealTrue(record2.isLutealTrue());
    recordFinal.setOvulationDay(ovulationDayFinal);
    recordFinal.setNextOvulationDay(ovulationNext);

    // The start comes from the argument rather than record1, and the true flag overrides the value
    // copied from record1 a few lines up.
    recordFinal.setPeriodStart(periodStart);
    recordFinal.setPeriodTrue(true);

    recordFinal.setPeriodEnd(record1.getPeriodEnd());
    recordFinal.setPeriodEndTrue(record1.isPeriodEndTrue());
    recordFinal.setNextPeriodStart(record1.getNextPeriodStart());
    recordFinal.setNextPeriodEnd(record1.getNextPeriodEnd());

    recordFinal.setSetCalender(periodStart);
    recordFinal.setWhichCycle(record1.getWhichCycle());

    System.out.println("cccccccc AlgorithmSum inputPS OD1 is:" + OD1.getYear() + "/" + OD1.getMouth() + "/" + OD1.getDay());
    System.out.println("cccccccc AlgorithmSum inputPS OD2 is:" + OD2.getYear() + "/" + OD2.getMouth() + "/" + OD2.getDay());
    System.out.println("cccccccc AlgorithmSum inputPS insert the db is:" + recordFinal.getOvulationDay().getYear() + "/" + recordFinal.getOvulationDay().getMouth() + "/" + recordFinal.getOvulationDay().getDay());

    // The table is reached through App.context rather than a passed Context. getTheLastID fills
    // lastOd with the newest stored date.
    ODSQLitehelper helper = new ODSQLitehelper(App.context);
    ODSQLOperation ODop = new ODSQLOperation(helper.getWritableDatabase());
    ovulationTime lastOd = new ovulationTime();
    ODop.getTheLastID(lastOd);
    int correct = forecastAl.judgeTimeSpan(lastOd, RSFinal.getOvulationDay());

    // A row is added only when the new day lies more than 20 days from the last stored one in
    // either direction; closer days are treated as the same cycle.
    if ((correct > 20) || (correct < -20))
    {
      ODSQLitehelper helper1 = new ODSQLitehelper(App.context);
      ODSQLOperation ODop1 = new ODSQLOperation(helper1.getWritableDatabase());
      ODop1.addOvulationTime(RSFinal.getOvulationDay(), recordFinal.getWhichCycle());
    }

    // getAllUserData passes false because it builds and marks the day list itself.
    if (isUpdateFlag)
    {
      SingleUserData.updateAllUserData(recordFinal);
    }

    return result;
  }

  /**
   * Same merge as inputPS for a logged period end, except that period start, its flag and the set
   * date come from record1 and nothing is written to the table. The returned flag stays false.
   */
  public static boolean inputPE(RecordStructure recordFinal, RecordStructure record1, RecordStructure record2, ovulationTime periodEnd, WeightFactor fact, boolean isUpdateFlag) {
    boolean result = false;
    CalendarAlgorithm.inputPECalendar(periodEnd, record1);
    BBTAlgorithm.inputPETemp(record1, record2, periodEnd);

    ovulationTime ovulationNext = new ovulationTime();
    ovulationTime OD1 = new ovulationTime();
    ovulationTime OD2 = new ovulationTime();
    ovulationTime ovulationDayFinal = new ovulationTime();
    OD1 = record1.getOvulationDay();
    OD2 = record2.getOvulationDay();
    ovulationDayFinal = forecastOD(fact, OD1, OD2);
    ovulationNext = forecastAl.timePlusXDays(ovulationDayFinal, record1.getCycleAverage());

    recordFinal.setCycleAverage(record1.getCycleAverage());
    recordFinal.setCycleTrue(record1.isCycleTrue());
    recordFinal.setPeriodAverage(record1.getPeriodAverage());
    recordFinal.setPeriodTrue(record1.isPeriodTrue());
    recordFinal.setLutealAverage(record2.getLutealAverage());
    recordFinal.setLutealTrue(record2.isLutealTrue());
    recordFinal.setOvulationDay(ovulationDayFinal);
    recordFinal.setNextOvulationDay(ovulationNext);

    recordFinal.setPeriodStart(record1.getPeriodStart());
    recordFinal.setPeriodTrue(record1.isPeriodStartTrue());

    recordFinal.setPeriodEnd(record1.getPeriodEnd());
    recordFinal.setPeriodEndTrue(record1.isPeriodEndTrue());
    recordFinal.setNextPeriodStart(record1.getNextPeriodStart());
    recordFinal.setNextPeriodEnd(record1.getNextPeriodEnd());
    recordFinal.setSetCalender(record1.getSetCalender());
    recordFinal.setWhichCycle(record1.getWhichCycle());

    if (isUpdateFlag)
    {
      SingleUserData.updateAllUserData(recordFinal);
    }

    return result;
  }

  /**
   * Runs the temperature pass over everyUserData indexes start..end. On success it recalibrates
   * the weights, takes record2's ovulation day as final, blends only the next ovulation, and
   * stores the result in the table. Returns true only when the pass succeeded.
   */
  public static boolean inputTemp(RecordStructure recordFinal, RecordStructure record1, RecordStructure record2, int start, int end, ArrayList<everydayUserData> everyUserData, WeightFactor fact, boolean isUpdateFlag) {
    boolean result = false;

    // Read before inputBBTTemp runs so that verifyFactor can compare record2's day from before the
    // pass with the one after it.
    ovulationTime OD_2 = record2.getOvulationDay();
    boolean BBTResult = BBTAlgorithm.inputBBTTemp(record1, record2, start, end, everyUserData);
    // Without a temperature result, recordFinal, the weights and the table are left as they were.
    if (!BBTResult)
    {
      return result;
    }

    // The weights are corrected from where the temperature result fell relative to the calendar
    // estimate, before they are used for the next ovulation just below.
    verifyFactor(fact, record1.getOvulationDay(), OD_2, record2.getOvulationDay());
    recordFinal.setOvulationDay(record2.getOvulationDay());

    ovulationTime ovulationNext = new ovulationTime();
    ovulationTime OD1 = new ovulationTime();
    ovulationTime OD2 = new ovulationTime();
    OD1 = record1.getNextOvulationDay();
    OD2 = record2.getNextOvulationDay();
    ovulationNext = forecastOD(fact, OD1, OD2);
    recordFinal.setNextOvulationDay(ovulationNext);

    recordFinal.setNextPeriodStart(record2.getNextPeriodStart());
    ovulationTime PENext = new ovulationTime();
    // The next period end is the next start plus recordFinal's period average, e.g. five days
    // after it with an average of 5.
    int EP = recordFinal.getPeriodAverage();
    PENext = forecastAl.timePlusXDays(recordFinal.getNextPeriodStart(), EP);
    recordFinal.setNextPeriodEnd(PENext);

    result = true;

    ODSQLitehelper helper = new ODSQLitehelper(App.context);
    ODSQLOperation ODop = new ODSQLOperation(helper.getWritableDatabase());
    ovulationTime lastOd = new ovulationTime();
    int id = ODop.getTheLastID(lastOd);
    // When getTheLastID returns 0 the date is inserted. Otherwise the same cycle number updates
    // row id in place, a higher cycle number appends a row, and a lower one changes nothing.
    if (id == 0)
    {
      ODSQLitehelper helper1 = new ODSQLitehelper(App.context);
      ODSQLOperation ODop1 = new ODSQLOperation(helper1.getWritableDatabase());
      ODop1.addOvulationTime(recordFinal.getOvulationDay(), recordFinal.getWhichCycle());
    }
    else
    {
      ODSQLitehelper helper2 = new ODSQLitehelper(App.context);
      ODSQLOperation ODop2 = new ODSQLOperation(helper2.getWritableDatabase());
      int cycle = ODop2.getLastOVCycle();
      ODSQLitehelper helper1 = new ODSQLitehelper(App.context);
      ODSQLOperation ODop1 = new ODSQLOperation(helper1.getWritableDatabase());

      if (cycle == recordFinal.getWhichCycle())
      {
        ODop1.updateOD(id, recordFinal.getOvulationDay(), recordFinal.getWhichCycle());
      }
      else if (recordFinal.getWhichCycle() > cycle)
      {
        ODop1.addOvulationTime(recordFinal.getOvulationDay(), recordFinal.getWhichCycle());
      }
    }

    if (isUpdateFlag)
    {
      SingleUserData.updateAllUserData(recordFinal);
    }
    return result;
  }

  /**
   * Returns false without reading or changing anything.
   */
  public static boolean inputExtraInfo()
  {
    return false;
  }

  /**
   * Blends two estimates using only factor2. The day span is scaled and truncated toward zero,
   * then time1 is moved by its negative. With a span of 10 and factor2 0.7 the result is time1
   * moved by -7 days. With factor2 0, the value read when nothing is stored, the result is time1
   * itself.
   */
  public static ovulationTime forecastOD(WeightFactor fact, ovulationTime time1, ovulationTime time2)
  {
    int span = forecastAl.judgeTimeSpan(time1, time2);
    span = (int)(span * fact.getFactor2());
    ovulationTime OD = forecastAl.timePlusXDays(time1, -span);
    return OD;
  }

  /**
   * Derives new weights from where the corrected day fell. b is its span from time1 divided by the
   * span between the estimates, and a is 1 - b. A span of 10 and a correction span of 4 give b 0.4
   * and a 0.6. The weights are stored only when both are above zero, otherwise they stay unchanged
   * and false is returned.
   */
  public static boolean verifyFactor(WeightFactor fact, ovulationTime time1, ovulationTime time2, ovulationTime correct)
  {
    boolean result = false;
    int span = forecastAl.judgeTimeSpan(time1, time2);
    int spanCorrect = forecastAl.judgeTimeSpan(correct, time1);
    // The division is done in float, so a zero span gives infinity or NaN rather than an
    // exception, and the test below then rejects it.
    float b = (float)spanCorrect / span;
    float a = 1.0F - b;
    if ((a > 0.0F) && (b > 0.0F))
    {
      result = true;
      fact.setFactor1(a);
      fact.setFactor2(b);
    }
    else
    {
      result = false;
    }
    return result;
  }

  /**
   * Writes recordFinal, record1, record2 and the weights to their four files. The results of
   * saveRecord and saveWeightFactor are not checked, and the returned flag stays false.
   */
  public static boolean saveAllData(RecordStructure rsFinal, RecordStructure rs1, RecordStructure rs2, WeightFactor fact, Context con)
  {
    boolean result = false;

    SharedPreferences sp1 = con.getSharedPreferences(RS1_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences sp2 = con.getSharedPreferences(RS2_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spFinal = con.getSharedPreferences(RSFinal_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spWf = con.getSharedPreferences(WF_SAVED_FILENAME, Context.MODE_PRIVATE);

    saveRecord(rsFinal, spFinal);
    saveRecord(rs1, sp1);
    saveRecord(rs2, sp2);
    saveWeightFactor(fact, spWf);

    return result;
  }

  /**
   * Fills the caller's objects in place from the four files. Missing keys come back as 0 or false,
   * and the returned flag stays false.
   */
  public static boolean getAllData(RecordStructure rsFinal, RecordStructure rs1, RecordStructure rs2, WeightFactor fact, Context con)
  {
    boolean result = false;

    SharedPreferences sp1 = con.getSharedPreferences(RS1_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences sp2 = con.getSharedPreferences(RS2_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spFinal = con.getSharedPreferences(RSFinal_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spWf = con.getSharedPreferences(WF_SAVED_FILENAME, Context.MODE_PRIVATE);
    getRecord(rsFinal, spFinal);
    getRecord(rs1, sp1);
    getRecord(rs2, sp2);
    getWeightFactor(fact, spWf);
    return result;
  }

  /**
   * Holds a single date: addOD writes the same three keys each time, so the previous date is
   * replaced.
   */
  public static boolean saveOvulationResult(ovulationTime OD, Context con) {
    boolean result = false;

    SharedPreferences sp = con.getSharedPreferences(OD_SAVED_FILENAME, Context.MODE_PRIVATE);
    addOD(OD, sp);

    return result;
  }

  /**
   * Returns false and leaves foreResult untouched.
   */
  public static boolean getOvulationResult(ArrayList<ovulationTime> foreResult, Context con) {
    boolean result = false;

    return result;
  }

  /**
   * Finds the indexes of the next period start and end and of this and the next ovulation day,
   * then marks the predicted period and both ovulation windows. Because the chain is else-if, a
   * day matches at most one date. The scan stops at the next ovulation day.
   */
  public static boolean refreshEveryData(ArrayList<everydayUserData> data, RecordStructure rsFinal, ArrayList<ovulationTime> ODList)
  {
    boolean result = false;
    int Pstart = 0; int Pend = 0; int ODThis = 0; int ODNext = 0;
    for (int x = 0; x < data.size(); x++)
    {
      if (forecastAl.timeCompare(data.get(x).getDate(), rsFinal.getNextPeriodStart()) == 0)
      {
        Pstart = x;
      }
      else if (forecastAl.timeCompare(data.get(x).getDate(), rsFinal.getNextPeriodEnd()) == 0)
      {
        Pend = x;
      }
      else if (forecastAl.timeCompare(data.get(x).getDate(), rsFinal.getOvulationDay()) == 0)
      {
        ODThis = x;
      }
      else if (forecastAl.timeCompare(data.get(x).getDate(), rsFinal.getNextOvulationDay()) == 0)
      {
        ODNext = x;
        break;
      }
    }

    // Index 0 doubles as "not found", so a date sitting on the first day of the list is not
    // marked.
    if ((Pstart != 0) && (Pend != 0))
    {
      data.get(Pstart).setIsmenstralTypePredict(true);
      data.get(Pstart).setMenstralType(1);
      data.get(Pend).setIsmenstralTypePredict(true);
      data.get(Pend).setMenstralType(3);
      for (int x = Pstart + 1; x < Pend; x++)
      {
        data.get(x).setMenstralType(2);
      }
      result = true;
    }

    if ((ODThis != 0) && (ODNext != 0))
    {
      setODperiod(ODThis, data);
      setODperiod(ODNext, data);
      result = true;
    }

    return result;
  }

  /**
   * Marks a window around every day whose date equals any date in ODList. The returned flag stays
   * false.
   */
  public static boolean refreshEveryData(ArrayList<everydayUserData> data, ArrayList<ovulationTime> ODList) {
    boolean result = false;
    for (int x = 0; x < ODList.size(); x++)
    {
      for (int y = 0; y < data.size(); y++)
      {
        if (forecastAl.timeCompare(ODList.get(x), data.get(y).getDate()) != 0)
          continue;
        setODperiod(y, data);
      }
    }

    return result;
  }

  /**
   * The window runs from index-4 (type 1) through index-1 and index (type 2) to index+1 (type 3).
   * That is one day wider than the inline marking in getAllUserData. index must be at least 4 and
   * below size - 1, or get throws IndexOutOfBoundsException.
   */
  public static boolean setODperiod(int index, ArrayList<everydayUserData> data)
  {
    boolean result = false;
    data.get(index).setOvulationDay(true);
    data.get(index - 4).setOvulationType(1);

    data.get(index - 3).setOvulationType(2);

    data.get(index - 2).setOvulationType(2);

    data.get(index - 1).setOvulationType(2);

    data.get(index).setOvulationType(2);

    data.get(index + 1).setOvulationType(3);

    return result;
  }

  /**
   * Clears the file first so no keys from an earlier layout remain. The key names must match those
   * read back in getRecord.
   */
  public static boolean saveRecord(RecordStructure rs, SharedPreferences sp)
  {
    boolean result = false;

    SharedPreferences.Editor ed = sp.edit();
    ed.clear();
    ed.putInt("EC", rs.getCycleAverage());
    ed.putBoolean("isECTrue", rs.isCycleTrue());
    ed.putInt("EP", rs.getPeriodAverage());
    ed.putBoolean("isEPTrue", rs.isPeriodTrue());
    ed.putInt("EL", rs.getLutealAverage());
    ed.putBoolean("isELTrue", rs.isLutealTrue());
    ed.putInt("ODThisYear", rs.getOvulationDay().getYear());
    ed.putInt("ODThisMonth", rs.getOvulationDay().getMouth());
    ed.putInt("ODThisDay", rs.getOvulationDay().getDay());
    ed.putInt("ODNextYear", rs.getNextOvulationDay().getYear());
    ed.putInt("ODNextMonth", rs.getNextOvulationDay().getMouth());
    ed.putInt("ODNextDay", rs.getNextOvulationDay().getDay());
    ed.putInt("Method", rs.getUseWhichMethod());
    ed.putInt("WhichCycle", rs.getWhichCycle());
    ed.putInt("PSThisYear", rs.getPeriodStart().getYear());
    ed.putInt("PSThisMonth", rs.getPeriodStart().getMouth());
    ed.putInt("PSThisDay", rs.getPeriodStart().getDay());
    ed.putBoolean("isPSTrue", rs.isPeriodStartTrue());
    ed.putBoolean("isPETrue", rs.isPeriodEndTrue);
    ed.putInt("PEThisYear", rs.getPeriodEnd().getYear());
    ed.putInt("PEThisMonth", rs.getPeriodEnd().getMouth());
    ed.putInt("PEThisDay", rs.getPeriodEnd().getDay());
    ed.putInt("PSNextYear", rs.getNextPeriodStart().getYear());
    ed.putInt("PSNextMonth", rs.getNextPeriodStart().getMouth());
    ed.putInt("PSNextDay", rs.getNextPeriodStart().getDay());
    ed.putInt("PENextYear", rs.getNextPeriodEnd().getYear());
    ed.putInt("PENextMonth", rs.getNextPeriodEnd().getMouth());
    ed.putInt("PENextDay", rs.getNextPeriodEnd().getDay());
    ed.putInt("SetYear", rs.getSetCalender().getYear());
    ed.putInt("SetMonth", rs.getSetCalender().getMouth());
    ed.putInt("SetDay", rs.getSetCalender().getDay());

    // commit's boolean result is ignored, so true means only that no exception was thrown.
    try
    {
      ed.commit();
      result = true;
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * Dates missing from the file become year, month and day 0, which is what getAllUserData checks
   * to decide whether seeding is needed. Always returns true.
   */
  public static boolean getRecord(RecordStructure rs, SharedPreferences sp)
  {
    boolean result = true;

    rs.setCycleAverage(sp.getInt("EC", 0));
    rs.setCycleTrue(sp.getBoolean("isECTrue", false));
    rs.setPeriodAverage(sp.getInt("EP", 0));
    rs.setPeriodTrue(sp.getBoolean("isEPTrue", false));
    rs.setLutealAverage(sp.getInt("EL", 0));
    rs.setLutealTrue(sp.getBoolean("isELTrue", false));

    rs.setUseWhichMethod(sp.getInt("Method", 0));
    rs.setWhichCycle(sp.getInt("WhichCycle", 0));

    rs.setPeriodStartTrue(sp.getBoolean("isPSTrue", false));
    rs.setPeriodEndTrue(sp.getBoolean("isPETrue", false));

    ovulationTime ovulationDay = new ovulationTime();
    ovulationTime nextOvulationDay = new ovulationTime();
    ovulationTime PS = new ovulationTime();
    ovulationTime PE = new ovulationTime();
    ovulationTime PSNext = new ovulationTime();
    ovulationTime PENext = new ovulationTime();
    ovulationTime SETTime = new ovulationTime();

    ovulationDay.setTime(sp.getInt("ODThisYear", 0), sp.getInt("ODThisMonth", 0), sp.getInt("ODThisDay", 0));
    nextOvulationDay.setTime(sp.getInt("ODNextYear", 0), sp.getInt("ODNextMonth", 0), sp.getInt("ODNextDay", 0));

    PS.setTime(sp.getInt("PSThisYear", 0), sp.getInt("PSThisMonth", 0), sp.getInt("PSThisDay", 0));
    PE.setTime(sp.getInt("PEThisYear", 0), sp.getInt("PEThisMonth", 0), sp.getInt("PEThisDay", 0));
    PSNext.setTime(sp.getInt("PSNextYear", 0), sp.getInt("PSNextMonth", 0), sp.getInt("PSNextDay", 0));
    PENext.setTime(sp.getInt("PENextYear", 0), sp.getInt("PENextMonth", 0), sp.getInt("PENextDay", 0));
    SETTime.setTime(sp.getInt("SetYear", 0), sp.getInt("SetMonth", 0), sp.getInt("SetDay", 0));

    rs.setOvulationDay(ovulationDay);
    rs.setNextOvulationDay(nextOvulationDay);

    rs.setPeriodStart(PS);
    rs.setPeriodEnd(PE);
    rs.setNextPeriodStart(PSNext);
    rs.setNextPeriodEnd(PENext);

    rs.setSetCalender(SETTime);

    return result;
  }

  /**
   * Clears the file and writes both weights. Returns true unless commit throws.
   */
  public static boolean saveWeightFactor(WeightFactor wf, SharedPreferences sp)
  {
    boolean result = false;

    SharedPreferences.Editor ed = sp.edit();
    ed.clear();

    ed.putFloat("Factor1", wf.getFactor1());
    ed.putFloat("Factor2", wf.getFactor2());
    try
    {
      ed.commit();
      result = true;
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * Missing weights read as 0.0, which makes forecastOD return its first argument unchanged until
   * weights are saved.
   */
  public static boolean getWeightFactor(WeightFactor wf, SharedPreferences sp)
  {
    boolean result = false;

    wf.setFactor1(sp.getFloat("Factor1", 0.0F));
    wf.setFactor2(sp.getFloat("Factor2", 0.0F));

    return result;
  }

  /**
   * Unlike saveRecord there is no clear(), but the same three keys are overwritten each time.
   */
  public static boolean addOD(ovulationTime OD, SharedPreferences sp)
  {
    boolean result = false;

    SharedPreferences.Editor ed = sp.edit();
    ed.putInt("Year", OD.getYear());
    ed.putInt("Month", OD.getMouth());
    ed.putInt("Day", OD.getDay());
    try
    {
      ed.commit();
      result = true;
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * A missing date reads back as 0/0/0. Always returns true.
   */
  public static boolean getOD(ovulationTime OD, SharedPreferences sp)
  {
    OD.setTime(sp.getInt("Year", 0), sp.getInt("Month", 0), sp.getInt("Day", 0));
    return true;
  }

  /**
   * Seeds the records from a first period start. Zero lengths default to a 28-day cycle and a
   * 5-day period, and luteal length is fixed at 14. With a start on day 1 and the defaults,
   * ovulation is day 15, the next ovulation day 43, the period end day 6, and the next period runs
   * from day 29 to day 34.
   */
  public static boolean initRsAndWf(int year, int month, int day, int CycleDay, int periodDay, Context con)
  {
    if (CycleDay == 0) {
      CycleDay = 28;
    }
    if (periodDay == 0) {
      periodDay = 5;
    }
    float a = 0.3F;
    float b = 0.7F;
    ovulationTime firstPs = new ovulationTime();
    firstPs.setTime(year, month, day);
    RecordStructure RS1 = new RecordStructure();
    RecordStructure RS2 = new RecordStructure();
    RecordStructure RSFinal = new RecordStructure();
    WeightFactor fact = new WeightFactor();
    RS1.setCycleAverage(CycleDay);
    RS1.setCycleTrue(true);
    RS1.setPeriodAverage(periodDay);
    RS1.setPeriodTrue(true);
    RS1.setLutealAverage(14);
    RS1.setLutealTrue(true);
    ovulationTime OD = new ovulationTime();
    OD.set(forecastAl.timePlusXDays(firstPs, CycleDay - 14));
    ovulationTime ODNext = new ovulationTime();
    ODNext.set(forecastAl.timePlusXDays(OD, CycleDay));
    RS1.setOvulationDay(OD);
    RS1.setNextOvulationDay(ODNext);
    RS1.setUseWhichMethod(1);
    RS1.setWhichCycle(0);
    ovulationTime PE = new ovulationTime();
    ovulationTime PSNext = new ovulationTime();
    ovulationTime PENext = new ovulationTime();
    PE.set(forecastAl.timePlusXDays(firstPs, periodDay));
    PSNext.set(forecastAl.timePlusXDays(firstPs, CycleDay));
    PENext.set(forecastAl.timePlusXDays(firstPs, CycleDay + periodDay));
    RS1.setPeriodStart(firstPs);
    RS1.setPeriodEnd(PE);
    RS1.setNextPeriodStart(PSNext);
    RS1.setNextPeriodEnd(PENext);
    RS1.setSetCalender(firstPs);
    // RS2 and RSFinal become the same object as RS1, so all three files receive identical values.
    RS2 = RS1;
    RSFinal = RS1;
    // The initial weights are 0.3 and 0.7, so forecastOD starts by moving 70% of the span between
    // its two estimates.
    fact.setFactor1(a);
    fact.setFactor2(b);
    saveAllData(RSFinal, RS1, RS2, fact, con);

    ODSQLitehelper helper = new ODSQLitehelper(con);
    ODSQLOperation ODop = new ODSQLOperation(helper.getWritableDatabase());
    // The first ovulation date goes into the table with cycle number 0, the same value set with
    // setWhichCycle above.
    ODop.addOvulationTime(RS1.getOvulationDay(), RS1.getWhichCycle());
    System.out.println("ccccccccccccc add ovulaiontTime");
    return true;
  }

  /**
   * Clears the three record files and the weight file. The single-date file and the SQLite table
   * are not touched. Returns true unless a commit throws, and commit results are not checked.
   */
  public static boolean cleanAllData(Context con)
  {
    boolean result = false;
    SharedPreferences sp1 = con.getSharedPreferences(RS1_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences sp2 = con.getSharedPreferences(RS2_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spFinal = con.getSharedPreferences(RSFinal_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences spWf = con.getSharedPreferences(WF_SAVED_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed1 = sp1.edit();
    SharedPreferences.Editor ed2 = sp2.edit();
    SharedPreferences.Editor ed3 = spFinal.edit();
    SharedPreferences.Editor ed4 = spWf.edit();
    try
    {
      ed1.clear();
      ed2.clear();
      ed3.clear();
      ed4.clear();
      ed1.commit();
      ed2.commit();
      ed3.commit();
      ed4.commit();

      result = true;
    }
    catch (Exception e)
    {
    }
    return result;
  }
}
