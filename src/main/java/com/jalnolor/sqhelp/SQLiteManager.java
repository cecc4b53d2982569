/*
 * Stores dated user records in one SQLite table, reads them back as UserData, and averages two
 * index distances from a HomeOneView list into app preferences. A singleton helper owns the
 * schema. Each synchronized data method calls openSQLite to refresh the shared static db field,
 * runs its work inside a transaction, and in finally marks it successful, ends it and closes the
 * helper, so db is only valid within a single call. Rows pass through readContentValue, and the
 * date lookups pick one row with getLastData.
 */
package com.jalnolor.sqhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeOneView;
import com.jalnolor.util.Logger;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;

public class SQLiteManager extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and reused afterwards; closeSQLite closes it but keeps
	 * the reference, and a later getWritableDatabase reopens it.
	 */
	private static SQLiteManager instance;

	public static final String DATABASE_NAME = "jalnolorDB";

	/** Database version number */
	public static final int DATABASE_VERSION = 1;

	/* User data table */
	public static final String TABLE_NAME_PLAY_HISTORY = "userdata";
	/**
	 * Shared by all static methods; openSQLite reassigns it before each operation because the
	 * previous call's closeSQLite closed the connection it pointed to.
	 */
	protected static SQLiteDatabase db;
	/**
	 * Column order matters: queries select all columns and readContentValue reads them by position
	 * 0 to 23, so adding or reordering columns here means updating those indexes too.
	 */
	public static final String TABLE_CREATE_PLAY_HISTORY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_PLAY_HISTORY
			+ " (id VARCHAR PRIMARY KEY, userID VARCHAR, temperature float, year INTEGER, month INTEGER, day INTEGER, hour INTEGER, minute INTEGER, second INTEGER, "
			+ "periodType INTEGER, hadSex INTEGER, hadProtect INTEGER, hadInspect INTEGER, "
			+ "texture INTEGER, wetness INTEGER, hadPressure INTEGER, pressure INTEGER, faceTag INTEGER, "
			+ "ovulatory_test INTEGER, pregnancy_test INTEGER, memo VARCHAR, isAuto INTEGER,"
			+ "other_condition INTEGER,isUpload INTEGER)";

	public static SQLiteManager getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteManager(context);
		}
		return instance;
	}

	/**
	 * Opening the database here runs onCreate on first use, so the table exists before any query.
	 */
	public SQLiteManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failed CREATE is swallowed, leaving the database without the table and later queries
		// failing inside their own catch blocks.
		try {
			createTableList(db, SQLiteManager.TABLE_NAME_PLAY_HISTORY);
		} catch (SQLException sqle) {

		}
	}

	private static void createTableList(SQLiteDatabase db, String table_name) {
		db.execSQL(getTableSQL(table_name));
	}

	/**
	 * Returns null for any name other than the one table.
	 */
	private static String getTableSQL(String table_name) {
		String strReturnSQL = null;
		if (table_name.equals(TABLE_NAME_PLAY_HISTORY)) {
			strReturnSQL = TABLE_CREATE_PLAY_HISTORY;
		}
		return strReturnSQL;
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves existing tables with their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * If opening fails, the exception is dropped and db keeps whatever it held before.
	 */
	public static void openSQLite(Context context) {
		try {
			SQLiteManager.getInstance(context);
			db = instance.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	public static void closeSQLite() {
		try {
			instance.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Gap is an approximate day count, year*365 + month*30 + day, and the smallest gap wins, with
	 * ties keeping the earlier index. Example with equal years, target month 3 day 10: a record at
	 * month 3 day 8 gives 2, one at month 2 day 28 gives 30 - 18 = 12, so the first is returned. A
	 * record after the target gives a negative gap and would win.
	 */
	private static UserData getLastData(ArrayList<UserData> records, UserData userdata) {
		int key = -1;
		int minGap = Integer.MAX_VALUE;
		if (records.size() == 0) {
			return null;
		} else if (records.size() == 1) {
			return records.get(0);
		} else {
			for (int i = 0; i < records.size(); i++) {
				int year = userdata.year - records.get(i).year;
				int month = userdata.month - records.get(i).month;
				int day = userdata.day - records.get(i).day;
				int value = year * 365 + month * 30 + day;
				if (minGap > value) {
					minGap = value;
					key = i;
				}
			}

			if (key != -1) {
				return records.get(key);
			} else {
				return null;
			}
		}
	}

	/**
	 * Every matching row shares the target date, so all gaps in getLastData are 0 and the first
	 * row from the cursor is returned; with no match or on an exception the argument itself comes
	 * back.
	 */
	public synchronized static UserData isTemperature(UserData userdata) {
		System.out.println("userdata--wendu--" + userdata.temperature);
		System.out.println("userdata--texture--" + userdata.texture);
		System.out.println("year:" + userdata.year);
		System.out.println("year:" + userdata.month);
		System.out.println("year:" + userdata.day);
		openSQLite(App.context);

		db.beginTransaction();
		String[] num = { userdata.year + "", userdata.month + "", userdata.day + "" };
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, "(year==? and month==? and day==?)",
					num, null, null, null, null);
			if (c != null && c.getCount() >= 1) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UserData ud = readContentValue(c);
					c.moveToNext();
					phs.add(ud);
				}
				// The finally block still ends the transaction and closes the helper before this
				// value reaches the caller.
				return getLastData(phs, userdata);
			} else {
				c.close();
			}
		} catch (Exception e) {
			return userdata;

		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		// No record for that day: hand back the given data
		return userdata;
	}

	/**
	 * Returns the stored row on or before the given date that lies closest to it, or null when
	 * none exists.
	 */
	public synchronized static UserData isHaveData(UserData userdata) {
		openSQLite(App.context);
		db.beginTransaction();
		String[] num = { userdata.year + "", userdata.year + "", userdata.month + "", userdata.year + "", userdata.month + "", userdata.day + "" };
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			// The six arguments fill the placeholders in order, giving a year, then month, then
			// day comparison that includes the same day.
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, "(year<?) or (year==? and month<?) or (year==? and month==? and day<=?)", num, null,
					null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UserData ud = readContentValue(c);
					c.moveToNext();
					phs.add(ud);
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		return getLastData(phs, userdata);
	}

	/**
	 * Collects rows whose isUpload is 0; the list is empty, never null, when none match or the
	 * query fails.
	 */
	public synchronized static ArrayList<UserData> isSync() {
		openSQLite(App.context);
		db.beginTransaction();
		String[] num = { "0" };
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, "(isUpload==?)", num, null, null, null,
					null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UserData ud = readContentValue(c);
					c.moveToNext();
					phs.add(ud);
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		return phs;
	}

	/**
	 * Like isHaveData, but day<? excludes the given date itself and rows must have a temperature
	 * above 0.
	 */
	public synchronized static UserData isHaveDataByLast(UserData userdata) {
		openSQLite(App.context);
		db.beginTransaction();
		String[] num = { userdata.year + "", userdata.year + "", userdata.month + "", userdata.year + "", userdata.month + "", userdata.day + "" };
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, "((year<?) or (year==? and month<?) or (year==? and month==? and day<?)) and temperature>0", num, null,
					null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UserData ud = readContentValue(c);
					c.moveToNext();
					phs.add(ud);
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		return getLastData(phs, userdata);
	}

	/**
	 * Because id is the primary key, replaceOrThrow overwrites an existing row with the same uuid
	 * instead of adding a second one.
	 */
	public synchronized static void addToUserData(UserData userdata) {
		try {
			openSQLite(App.context);
			db.beginTransaction();
			// Create a new map of values, where column names are the keys
			ContentValues cv = new ContentValues();
			cv.put("id", userdata.uuid);
			cv.put("userid", userdata.userid);
			cv.put("temperature", userdata.temperature);
			cv.put("year", userdata.year);
			cv.put("month", userdata.month);
			cv.put("day", userdata.day);
			cv.put("hour", userdata.hour);
			cv.put("minute", userdata.minute);
			cv.put("second", userdata.second);
			cv.put("periodType", userdata.periodType);
			cv.put("hadSex", userdata.hadSex);
			cv.put("hadProtect", userdata.hadProtect);
			cv.put("hadInspect", userdata.hadInspect);
			cv.put("texture", userdata.texture);
			cv.put("wetness", userdata.wetness);
			cv.put("hadPressure", userdata.hadPressure);
			cv.put("pressure", userdata.pressure);
			cv.put("faceTag", userdata.faceTag);
			cv.put("ovulatory_test", userdata.ovulatory_test);
			cv.put("pregnancy_test", userdata.pregnancy_test);
			cv.put("memo", userdata.memo);
			cv.put("isAuto", userdata.isAuto ? 1 : 0);
			// Stored as a single integer; on read, setUserData splits it into its flag bits.
			cv.put("other_condition", userdata.getValue());
			cv.put("isUpload", userdata.isUpload);
			db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, cv);
			cv.clear();
		} catch (Exception e) {
			// The exception is only logged; finally still marks the transaction successful and
			// closes the helper.
			Logger.e("SQL", e + "");
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
	}

	/**
	 * Adding each row at index 0 reverses the cursor order, so the last row read comes first.
	 */
	public synchronized static ArrayList<UserData> getUserData() {
		openSQLite(App.context);
		db.beginTransaction();
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, null,
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				UserData dp = readContentValue(c);
				phs.add(0, dp);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		return phs;
	}
		
	/**
	 * Same filter as isSync, but the list is built in reverse cursor order as in getUserData.
	 */
	public synchronized static ArrayList<UserData> getUserDataByNotUpload() {
		openSQLite(App.context);
		db.beginTransaction();
		
		ArrayList<UserData> phs = new ArrayList<UserData>();
		try {
			Cursor c = db.query(true, TABLE_NAME_PLAY_HISTORY, null, "isUpload=?",new String[]{"0"}, null, null, null,
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				UserData dp = readContentValue(c);
				phs.add(0, dp);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
		return phs;
	}

	/**
	 * Deletes every row of the table and keeps the table itself.
	 */
	public synchronized static void clearUserData() {
		openSQLite(App.context);
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME_PLAY_HISTORY, null, null);
		} catch (Exception e) {
		} finally {
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
	}

	/**
	 * 根据产生的数据（温度曲线的数据）的算月经中的经期以及周期的天数
	 */
	public static boolean setAppData(ArrayList<HomeOneView> phs) {
		// List indices stand in for day counts: distances between marked entries are summed,
		// averaged with integer division and saved only when at least one distance was counted.
		if (phs == null)
			return false;
		int sum = 0;
		int count = 0;

		int leftzhouqi = -1;
		int rightzhouqi = -1;

		int sumjingqi = 0;
		int countjingqi = 0;
		int leftjingqi = -1;
		int rightjingqi = -1;
		for (int i = 0; i < phs.size(); i++) {
			if (phs.get(i).userdata.periodType == 1) {
				leftjingqi = i;
				if (leftzhouqi == -1) {
					leftzhouqi = i;
				} else {
					// Before the first distance is accepted, a later periodType 1 counts only when
					// it lies more than 20 and fewer than 45 indices away; other ones are skipped
					// without moving leftzhouqi. Example: entries at 0, 28, 56 give 28 then 28,
					// sum 56, count 2, average 28.
					if (rightzhouqi == -1) {
						if (i - leftzhouqi > 20
								&& i - leftzhouqi < 45) {
							rightzhouqi = i;
							sum += (rightzhouqi - leftzhouqi);
							count++;
						}
					} else {
						// Once a first distance exists, every later periodType 1 adds its distance
						// from the previous one with no range check.
						leftzhouqi = rightzhouqi;
						rightzhouqi = i;
						sum += (rightzhouqi - leftzhouqi);
						count++;
					}

				}
			}
			// Each periodType 2 adds its distance from the most recent periodType 1; example: 1 at
			// index 0 and 2 at index 5 adds 5.
			if (phs.get(i).userdata.periodType == 2 && leftjingqi != -1) {
				rightjingqi = i;
				sumjingqi += (rightjingqi - leftjingqi);
				countjingqi++;
			}
		}
		boolean saved = false;
		if (count != 0) {
			int avgzhouqi = sum / count;
			Logger.d("test1", "save avgzhouqi = " + avgzhouqi);
			App.savePreference("ZHOUQICHANGDU", avgzhouqi);
			saved = true;
		}
		if (countjingqi != 0) {
			int avgjingqi = sumjingqi / countjingqi;
			Logger.d("test1", "save avgjingqi = " + avgjingqi);
			App.savePreference("JINGQICHANGDU", avgjingqi);
			saved = true;
		}
		// True if either average was saved.
		return saved;
	}

	/**
	 * An exception partway through leaves the remaining fields at their UserData defaults, and the
	 * partly filled object is still returned.
	 */
	private static UserData readContentValue(Cursor c) {
		UserData vi = new UserData();
		try {
			vi.uuid = c.getString(0);
			vi.userid = c.getString(1);
			vi.temperature = c.getFloat(2);
			Log.i("wendu",":"+vi.temperature);
			vi.year = c.getInt(3);
			vi.month = c.getInt(4);
			vi.day = c.getInt(5);
			vi.hour = c.getInt(6);
			vi.minute = c.getInt(7);
			vi.second = c.getInt(8);
			vi.periodType = c.getInt(9);
			vi.hadSex = c.getInt(10);
			vi.hadProtect = c.getInt(11);
			vi.hadInspect = c.getInt(12);
			vi.texture = c.getInt(13);
			vi.wetness = c.getInt(14);
			vi.hadPressure = c.getInt(15);
			vi.pressure = c.getInt(16);
			vi.faceTag = c.getInt(17);

			vi.ovulatory_test = c.getInt(18);
			vi.pregnancy_test = c.getInt(19);

			vi.memo = c.getString(20);
			vi.isAuto = (c.getInt(21) == 1) ? true : false;
			setUserData(vi, c.getInt(22));
			vi.isUpload = c.getInt(23);
		} catch (Exception e) {
		}
		return vi;
	}
	
	/**
	 * Bits 0x1, 0x2, 0x4 and 0x8 each set one flag to true; none are reset, so a value of 5 sets
	 * only the 0x1 and 0x4 flags.
	 */
	private static void setUserData(UserData ud, int value) {
		if ((value & 0x1) != 0) {
			ud.hadshimian = true;
		}
		
		if ((value & 0x2) != 0) {
			ud.hadchiyao = true;
		}
		
		if ((value & 0x4) != 0) {
			ud.hadshengbing = true;
		}
		
		if ((value & 0x8) != 0) {
			ud.hadhejiu = true;
		}
	}
}
