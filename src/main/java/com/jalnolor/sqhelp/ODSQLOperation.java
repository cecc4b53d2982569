/*
 * Reads and writes ovulation-day rows in the ODTAB table through a SQLiteDatabase handed in by the
 * caller. Each row holds a year, month, day and cycle number; inserts leave the id to SQLite, and
 * updates pick a row by that id. Each public method closes the handle on its normal return, so the
 * caller must supply a freshly opened database for every call.
 */
package com.jalnolor.sqhelp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnolor.ovulationdayforecast.ovulationTime;

import java.util.ArrayList;

/**
 * 本类作为数据库的直接操作类，保存数据库中数据，并对数据执行操作
 */
public class ODSQLOperation {
	
   
	/**
	 * Table name used in every query here; it must match the table created by
	 * ODSQLitehelper.onCreate.
	 */
	private static final String ODTAB="ODTAB";
	 
	   // 数据库接口类
	   private SQLiteDatabase db=null;
	   // 构造函数
	   public ODSQLOperation(SQLiteDatabase db)
	   {
		   System.out.println("ccccccccccccccc mytabOperation 1");
		   // The handle is stored as given and is not opened or checked here, so a null database
		   // fails only at the first query.
		   this.db=db;
		   System.out.println("ccccccccccccccc mytabOperation 2");
	   }
	   
	   /**
	    * 添加排卵日到sql中
	    * @param OD 排卵日
	    * @param num 周期号
	    * @return 成功与否
	    */
       public boolean addOvulationTime(ovulationTime OD,int num) 
       {
    	   System.out.print("ccccccccccccc add od  111");
    	   boolean status=false;
    	   // Only the four data columns are set, so SQLite fills id itself because it is the
    	   // integer primary key.
    	   ContentValues cv=new ContentValues();
    	   cv.put("Year", OD.getYear());
    	   cv.put("Month", OD.getMouth());
    	   cv.put("Day", OD.getDay());
    	   cv.put("CycleNum",num);
    	   try
    	   {
    		   db.insert(ODTAB, null, cv);
    		   db.close();
    		   status=true;
    	   }
    	   catch(Exception e)
    	   {
    		   status=false;
    	   }
    	   
    	   db.close();
    	   return status;
       }
       
      
       /**
        * 获取所有的排卵日
        * @return 所有排卵日
        */
       public ArrayList<ovulationTime> getAllOD()
       {
    	   ArrayList<ovulationTime> getClsList = new ArrayList<ovulationTime>();
    	
    	   // Columns are read by position below: 1 is Year, 2 is Month and 3 is Day. There is no
    	   // ORDER BY, so the list follows the order SQLite returns.
    	   String sql = "SELECT id,Year,Month,Day FROM " + ODTAB;
    	   Cursor result = db.rawQuery(sql, null);
    	  
    	   try
    	   {
    		   // On an empty table moveToFirst leaves the cursor past the end, so the loop never
    		   // runs and an empty list is returned.
    		   result.moveToFirst();
    		   
    		   while (!result.isAfterLast()) 
    		   {
    			   ovulationTime getTime= new ovulationTime();
    			   // Year, Month and Day sit in VARCHAR columns, so getInt converts the stored
    			   // text back to an int.
    			   getTime.setTime(result.getInt(1), result.getInt(2), result.getInt(3));
    			   getClsList.add(getTime);
    			   
    			   // 游标向下移
    			   result.moveToNext();
    		   }
    	   }
    	   catch(Exception e)
    	   {}
    	   finally
    	   {
    		   result.close();
    	   }
    	   
    	   db.close();
    	   return getClsList;
       }
       
       public boolean updateOD(int ID,ovulationTime OD,int num)
   	   {
   		   boolean status = false;
   		   // Values are quoted as text and the row is chosen by id, so an ID that matches no row
   		   // changes nothing and still returns true.
   		   String UPDATECT = "UPDATE ODTAB SET " + "Year='"+OD.getYear()+ 
				   "',Month='"+OD.getMouth()+"',Day='"+OD.getDay()+

				    "',CycleNum='"+num+"'"+
				    "WHERE id="+ID;
   		   try
   		   {
   			   db.execSQL(UPDATECT);
   			   status = true;
   		   }
   		   catch(Exception e)
   		   {
   			   status = false;
   			   System.out.println("cccccccccc update od failed");
   		   }
   		   if(status)
   		   {
   			   System.out.println("cccccccccc update od success!");
   		   }
   		   db.close();
   		   return status;
   	   }
       
       public boolean deleteAllOD()
       {
    	   boolean status = true;
    	   
    	   // Removes every row but keeps the table itself.
    	   String DELETESQL = "DELETE FROM " + ODTAB;
    	   db.execSQL(DELETESQL);
    	   
    	   db.close();
    	   return status;
       }
       
       /**
        * Counts the rows and leaves getTime holding the date of the last row read: with three rows
        * it returns 3 and getTime holds the third row's date. An empty table returns 0 and leaves
        * getTime unchanged.
        */
       public int getTheLastID(ovulationTime getTime)
       {
    	   int num=0;
    	   String sql = "SELECT id,Year,Month,Day,CycleNum FROM " + ODTAB;
    	   Cursor result = db.rawQuery(sql, null);
    	   
    	   try
    	   {
    		   result.moveToFirst();

    		   while(!result.isAfterLast())
    		   {
    			   getTime.setTime(result.getInt(1), result.getInt(2), result.getInt(3));
    			   num++;
    			   
    			   int numID=result.getInt(4);
    			   
    			   // 游标向下移
    			   result.moveToNext();
    		   }
    	   }
    	   catch(Exception e)
    	   {}
    	   finally
    	   {
    		   result.close();
    	   }
    	   
    	   db.close();
    	   return num;
       }
       
       /**
        * Each row overwrites the previous value, so the result is the CycleNum of the last row the
        * cursor yields, or 0 when the table is empty.
        */
       public  int getLastOVCycle()
       {
    	   int ColCyclenum=0;
    	   
    	   String sql = "SELECT id,Year,Month,Day,CycleNum FROM " + ODTAB;
    	   Cursor result = db.rawQuery(sql, null);
    	   
    	   try
    	   {
    		   result.moveToFirst();

    		   while(!result.isAfterLast())
    		   {
    			   ColCyclenum=result.getInt(4);		   			   
    			   result.moveToNext();
    		   }
    	   }
    	   catch(Exception e)
    	   {}
    	   finally
    	   {
    		   result.close();
    	   }
    	   
    	   db.close();
    	   return ColCyclenum;
       }
       
}
