/*
 * Opens the ODdb database at version 1 through SQLiteOpenHelper and defines the ODTAB table that
 * ODSQLOperation reads and writes. onCreate runs when the database file is first created, and
 * onUpgrade runs when the stored version is older than DATABASEVERSION.
 */
package com.jalnolor.sqhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ODSQLitehelper extends SQLiteOpenHelper {
     // 数据库名称
     private static final String DBODNAME ="ODdb";
     // 数据版本号
     private static final int DATABASEVERSION= 1;
     // 数据库表名
     private static final String ODTAB="ODTAB";
     
     // 数据库表创建语句
     public static final String ODTABLE_CREATE="CREATE TABLE IF EXIST ODTAB (id"+
    		"\t       INTEGER"+
    		"\t      PRIMARY KEY,Year"+
    		"\t   VARCHAR(10)    NOT NULL,Month" +
    		"     VARCHAR(10)    NOT NULL,Day" +
    		"       VARCHAR(10)    NOT NULL,CycleNum"+
    		"  INTEGER        NOT NULL"+
    		")";
     //构造函数
     public ODSQLitehelper(Context context)
     {
         // The null factory selects the default cursor; the database file is opened or created
         // only on the first getReadableDatabase or getWritableDatabase call.
         super(context, DBODNAME, null, DATABASEVERSION);
         System.out.println("ccccccccccccc   helper 1");
     }

     // 重写，如果没有数据表，新建一个
 	@Override
 	public void onCreate(SQLiteDatabase db) 
 	{
 		System.out.println("ccccccccccccc   helper create 1");
 		// With INTEGER PRIMARY KEY, id becomes the row id and is filled automatically on insert.
 		// The date columns have text affinity, so ints written to them are stored as text.
 		String MY_TABLE = "CREATE TABLE ODTAB (id" +
				"       INTEGER        PRIMARY KEY," +
				"Year\t   VARCHAR(10)    NOT NULL," +
				"Month    VARCHAR(10)    NOT NULL," +
				"Day      VARCHAR(10)    NOT NULL," +
				"CycleNum INTEGER        NOT NULL)" ;
 		
 		// 建立表
 		db.execSQL(MY_TABLE);
 		System.out.println("ccccccccccccc   helper create 2");
         
 	}

     //重写，如果当前版本和期待版本有不同，则删除原有的数据库表
     @Override
     public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
     {
         // Dropping the table discards every saved row before onCreate builds it again empty.
         String sql = "DROP TABLE IF EXISTS " + ODTAB;
         db.execSQL(sql);
         onCreate(db);
     }
}
