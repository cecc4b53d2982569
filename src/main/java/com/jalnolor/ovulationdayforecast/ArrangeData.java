/*
 * Sorts UserData records by their year, month and day fields with an insertion sort, building a
 * new list and leaving the input list untouched. The month-1 in each set treats UserData months as
 * 1-based. arrangeArrayLaterPre returns the earliest date first and arrangeArrayPreLater the
 * latest first; in both, a record whose date equals one already placed goes after it, so input
 * order is kept among equal dates. An empty input gives an empty list.
 */
package com.jalnolor.ovulationdayforecast;

import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;

public class ArrangeData {
	
	
	@SuppressWarnings("unchecked")
	public static ArrayList<UserData> arrangeArrayLaterPre(ArrayList<UserData> arrayListR) {
		System.out.println("ccccccccccc --------------- arrange array later----> pre");
		int i,j;
		ArrayList<UserData> arrayListK = new ArrayList<UserData>();
		arrayListK.clear();
		Calendar calA = Calendar.getInstance();
		Calendar calB = Calendar.getInstance();
		Calendar calC = Calendar.getInstance();
		// no time of day, so one date compares equal to itself
		calA.clear();
		calB.clear();
		calC.clear();
		for (i = 0; i < arrayListR.size(); i++) {
			// The first record seeds the list; the second needs only one comparison with it.
			if (i == 0) {
				arrayListK.add(arrayListR.get(i));
			} else if (i == 1) {
				calA.set(arrayListR.get(i).year, arrayListR.get(i).month-1, arrayListR.get(i).day);
				calB.set(arrayListK.get(0).year, arrayListK.get(0).month-1, arrayListK.get(0).day);
				if (calB.after(calA)) {
					arrayListK.add(0, arrayListR.get(i));
				} else {
					arrayListK.add(arrayListR.get(i));
				}
			} else {
				calB.set(arrayListR.get(i).year, arrayListR.get(i).month-1, arrayListR.get(i).day);
				// Scans adjacent pairs j, j+1 for the gap the new date falls into; with [Mar 1,
				// Mar 5] a Mar 3 record fails the front test at j=0, then sits between them and is
				// inserted at index 1.
				for (j = 0; j < arrayListK.size()-1; j++) {
					calC.set(arrayListK.get(j+1).year, arrayListK.get(j+1).month-1, arrayListK.get(j+1).day);
					calA.set(arrayListK.get(j).year, arrayListK.get(j).month-1, arrayListK.get(j).day);
					if (j == 0) {
						if (calA.after(calB)) {
							arrayListK.add(0, arrayListR.get(i));
							break;
						} 
					} 
					
					if (calC.after(calB)&&!calA.after(calB)) {
						arrayListK.add(j+1, arrayListR.get(i));
						break;
					} 
				}
				// j reaches size-1 only when the loop ended without a break, meaning no placed
				// date is later, so the record is appended; after a break the list has grown by
				// one and this test is false.
				if (j == arrayListK.size() - 1) {
					arrayListK.add(j+1, arrayListR.get(i));
				}
			}
		}	
		System.out.println("ccccccccccc --------------- arrange array later pre2");
		return arrayListK;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<UserData> arrangeArrayPreLater(ArrayList<UserData> arrayListR) {
		System.out.println("cccccccccccccc------------arrange Pre-----> Later");
		int i,j;
		ArrayList<UserData> arrayListK = new ArrayList<UserData>();
		arrayListK.clear();
		Calendar calA = Calendar.getInstance();
		Calendar calB = Calendar.getInstance();
		Calendar calC = Calendar.getInstance();
		// no time of day, so one date compares equal to itself
		calA.clear();
		calB.clear();
		calC.clear();
		for (i = 0; i < arrayListR.size(); i++) {
			if (i == 0) {
				arrayListK.add(arrayListR.get(i));
			} else if (i == 1) {
				calA.set(arrayListR.get(i).year, arrayListR.get(i).month-1, arrayListR.get(i).day);
				calB.set(arrayListK.get(0).year, arrayListK.get(0).month-1, arrayListK.get(0).day);
				if (calA.after(calB)) {
					arrayListK.add(0, arrayListR.get(i));
				} else {
					arrayListK.add(arrayListR.get(i));
				}
			} else {
				calB.set(arrayListR.get(i).year, arrayListR.get(i).month-1, arrayListR.get(i).day);
				for (j = 0; j < arrayListK.size()-1; j++) {
					calA.set(arrayListK.get(j).year, arrayListK.get(j).month-1, arrayListK.get(j).day);
					calC.set(arrayListK.get(j+1).year, arrayListK.get(j+1).month-1, arrayListK.get(j+1).day);
					if (j == 0) {
						if (calB.after(calA)) {
							arrayListK.add(0, arrayListR.get(i));
							break;
						} 
					} 
					
					// Mirror of the ascending scan: with [Mar 5, Mar 1] a Mar 3 record is not
					// after Mar 5 but is after Mar 1, so it goes to index 1.
					if (!calB.after(calA)&&calB.after(calC)) {
						arrayListK.add(j+1, arrayListR.get(i));
						break;
					} 
				}
				// Reached only when no insertion happened, so the new date is not later than any
				// placed date and goes at the end.
				if (j == arrayListK.size() - 1) {
					arrayListK.add(j+1, arrayListR.get(i));
				}
			}
		}	
		return arrayListK;
	}
}
