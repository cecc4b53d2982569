/*
 * Keeps one shared list of per-day entries (allUserDate) and one list of pending user records
 * (updateUserDate), both static and both created only on the first getInstance call, so that call
 * must come before add, update or updateAllUserData. The two update methods attach user records to
 * every day entry whose date timeCompare reports as equal (0) and flag it as user data.
 * updateAllUserData rewrites the period and ovulation marks from the six dates in a
 * RecordStructure. cleanAllData empties both lists but keeps them and the instance.
 */
package com.jalnolor.forecastperiodandovulationday;

import com.jalnolor.algorithm.RecordStructure;
import com.jalnolor.ovulationdayforecast.forecastAl;
import com.jalnolor.ovulationdayforecast.ovulationTime;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;

public class SingleUserData {
    /**
     * The lists are allocated only together with instance, so calling any static method that uses
     * them before getInstance reads null.
     */
    private static SingleUserData instance = null;
    private static ArrayList<everydayUserData> allUserDate = null;
    /**
     * Public pending records that the no-argument update() applies; that method leaves them in
     * this list afterwards.
     */
    public static ArrayList<UserData> updateUserDate = null;
    String TAG = "SingleUserData";

    /**
     * The lists are reallocated only while instance is null, so after cleanAllData the same
     * emptied lists are reused.
     */
    public static SingleUserData getInstance() {
        if (instance == null) {
            instance = new SingleUserData();
            allUserDate = new ArrayList<everydayUserData>();

            updateUserDate = new ArrayList<UserData>();
        }
        return instance;
    }

    public static ArrayList<everydayUserData> getAllUserData() {
        return allUserDate;
    }

    public static void add(everydayUserData data) {
        allUserDate.add(data);
    }

    /**
     * Every entry with a matching date is changed, not only the first. A later call for the same
     * date replaces the record set here.
     */
    public static void update(UserData data) {
        if(allUserDate.size() == 0) {
            return;
        }
        for(int x=0;x<allUserDate.size();x++) {
            int span = forecastAl.timeCompare(data, allUserDate.get(x).date);
            if(span == 0) {
                allUserDate.get(x).setUserdata(data);
                allUserDate.get(x).setHadUserData(true);
            }
        }
    }

    public static void update() {
        if(updateUserDate.size() == 0) {
            return;
        }
        // Pending records are applied in list order, so when two share a date the later one is
        // what the day keeps.
        for(int x=0;x<updateUserDate.size();x++) {
            System.out.println("cccccc SingleUserData update-->"+x+":"+updateUserDate.get(x).year+"/"+updateUserDate.get(x).month+"/"+updateUserDate.get(x).day+"-->temp="+updateUserDate.get(x).temperature);
            for(int y=0;y<allUserDate.size();y++) {
                int span = forecastAl.timeCompare(updateUserDate.get(x), allUserDate.get(y).date);
                if(span == 0) {
                    allUserDate.get(y).setUserdata(updateUserDate.get(x));
                    allUserDate.get(y).setHadUserData(true);
                }
            }
        }
    }

    /**
     * Expects allUserDate to be non-empty and to contain every date from rs; a date not found
     * leaves its index at 0, so that mark lands on the first entry.
     */
    public static void updateAllUserData(RecordStructure rs) {
        ovulationTime thisPS = new ovulationTime();
        ovulationTime thisPE = new ovulationTime();
        ovulationTime thisOV = new ovulationTime();
        ovulationTime nextPS = new ovulationTime();
        ovulationTime nextPE = new ovulationTime();
        ovulationTime nextOV = new ovulationTime();

        thisPS = rs.getPeriodStart();
        thisPE = rs.getPeriodEnd();
        thisOV = rs.getOvulationDay();
        nextPS = rs.getNextPeriodStart();
        nextPE = rs.getNextPeriodEnd();
        nextOV = rs.getNextOvulationDay();

        int ps = 0;
        int pe = 0;
        int od = 0;
        int psnext = 0;
        int penext = 0;
        int odnext = 0;

        ovulationTime timeStart = new ovulationTime();

        // The clearing start is nine days before thisPS when judgeTimeSpan gives more than 9, else
        // the first day. Example: a result of 30 makes timeStart thisPS minus 9 days.
        int spanCorrect = forecastAl.judgeTimeSpan(thisPS, allUserDate.get(0).getDate());
        if(spanCorrect > 9) {
            timeStart = forecastAl.timePlusXDays(thisPS, -9);
        } else {
            timeStart = allUserDate.get(0).getDate();
        }

        for(int x=0;x<allUserDate.size();x++) {

            ovulationTime data = allUserDate.get(x).getDate();
            int span1 = forecastAl.timeCompare(data, timeStart);
            // On the timeStart day, up to 20 days ahead are checked for a period start (type 1).
            // From each one found to the end of the list, period type, ovulation flag and
            // ovulation type are reset. This runs inside the same loop, before any new marks are
            // set after it.
            if(span1==0) {
                // clear the old period and ovulation marks from the first period start found here
                for(int count=x;count<x+20;count++) {
                    if(allUserDate.get(count).menstralType == 1) {
                        for(int cleanIndex=count;cleanIndex<allUserDate.size();cleanIndex++) {
                            allUserDate.get(cleanIndex).setMenstralType(0);
                            allUserDate.get(cleanIndex).setOvulationDay(false);
                            allUserDate.get(cleanIndex).setOvulationType(0);
                        }
                    }
                }
            }

            // The else-if chain stores only the first role that matches a day.
            if (forecastAl.timeCompare(data, thisPS) == 0) {
                ps = x;
            } else if (forecastAl.timeCompare(data, thisPE) == 0) {
                pe = x;
            } else if (forecastAl.timeCompare(data, thisOV) == 0) {
                od = x;
            } else if (forecastAl.timeCompare(data, nextPS) == 0) {
                psnext = x;
            } else if (forecastAl.timeCompare(data, nextPE) == 0) {
                penext = x;
            } else if (forecastAl.timeCompare(data, nextOV) == 0) {
                odnext = x;
            }
        }

        // Type 1 marks a period start and type 3 its end. The loops below fill the days between
        // with type 2, and they fill nothing when the end index is not after the start.
        allUserDate.get(ps).setMenstralType(1);
        allUserDate.get(pe).setMenstralType(3);

        allUserDate.get(psnext).setMenstralType(1);
        allUserDate.get(penext).setMenstralType(3);

        allUserDate.get(od).setOvulationDay(true);
        allUserDate.get(odnext).setOvulationDay(true);

        for(int x=ps+1;x<pe;x++) {
            allUserDate.get(x).setMenstralType(2);
        }

        for(int x=psnext+1;x<penext;x++) {
            allUserDate.get(x).setMenstralType(2);
        }

        // Only the current cycle gets a fertile window: od-3 is type 1, od-2 to od are type 2 and
        // od+1 is type 3. This needs od >= 3 and od+1 inside the list. nextOV only gets the day
        // flag.
        allUserDate.get(od-3).setOvulationType(1);
        allUserDate.get(od-2).setOvulationType(2);
        allUserDate.get(od-1).setOvulationType(2);
        allUserDate.get(od).setOvulationType(2);
        allUserDate.get(od+1).setOvulationType(3);
        allUserDate.get(od-3).setOvulationType(1);
        allUserDate.get(od-2).setOvulationType(2);
        allUserDate.get(od-1).setOvulationType(2);
        allUserDate.get(od).setOvulationType(2);
        allUserDate.get(od+1).setOvulationType(3);

        for(int x=0;x<allUserDate.size();x++) {
            System.out.print("ccccccc updateAllUserData:"+x+"->"+allUserDate.get(x).getDate().getYear()+"/"+allUserDate.get(x).getDate().getMouth()+"/"+allUserDate.get(x).getDate().getDay()+"--->");
            // In this printout a period type hides an ovulation type on the same day.
            if(allUserDate.get(x).menstralType!=0) {
                System.out.println("period-->"+allUserDate.get(x).menstralType);
            } else {
                if(allUserDate.get(x).ovulationType!=0) {
                    System.out.println("ovulation-->"+allUserDate.get(x).ovulationType);
                } else {
                    System.out.println("0");
                }
            }
        }
    }


    public static void cleanAllData() {
        // The null checks cover a call made before getInstance has created the lists.
        if(allUserDate != null) {
            allUserDate.clear();
        }
        if(updateUserDate !=null) {
            updateUserDate.clear();
        }
    }

}
