/*
 * Holds one day's record plus display state, and converts between its separate date fields and the
 * string and bitmask forms other classes use. getValue packs the four had* flags into the
 * condition bitmask that Records.setUserData unpacks. getDate and setDate convert between the
 * fields and a year-month-day hour:minute:second string. getWeekString and getWeekData parse year,
 * month and day with the shared format, and each caches its answer in a field after the first call
 * that stores one, later calls returning it without reading the date again.
 */
package com.jalnolor.vo;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserData
{
    public String uuid;
    
    public String userid;
    
    public int year;
    public int month;
    public int day;
    
    public int hour;
    public int minute;
    public int second;
    
    public boolean pailuan;// 是否为排卵日
    public boolean yucejingqi;// 是否为预测经期
    public boolean yucepailuan;// 是否为预测排卵
    
    public float temperature;
    public int periodType;// 0无月经,1月经,2减弱
    public String memo;
    public boolean isAuto;// 是否自动填充
    public int hadSex;// 0无, 1安全期性生活, 2危险期性生活
    public int hadProtect;//0无，1有
    public int hadInspect;//0无，1有
    
    public int texture;//分泌物质地
    public int wetness;//分泌物量
    
    public int hadPressure;//0无，1有
    public int pressure;//压力
    
    public int faceTag;
	public int ovulatory_test;//排卵试纸检测记录
    public int pregnancy_test;//验孕试纸检测记录
    
    public boolean hadshimian;
    public boolean hadchiyao;
    public boolean hadshengbing;
    public boolean hadhejiu;
    
    public int isUpload = 1;
    
    
    private int iszhouliu = -1;//-1未设置 ,0不是周六日，1周六。2周日
    public int endCount = 5;
    public int yuecepailuanCount = 0;
    public int pailuanCount = 0;
    public int yuceCount = 5;
    /**
     * Bits are 0x01 hadshimian, 0x02 hadchiyao, 0x04 hadshengbing and 0x08 hadhejiu; for example
     * hadchiyao and hadhejiu true give 0x0A, which is 10. Logs texture and wetness on every call.
     */
    public int getValue()
    {
        Log.v("texture", "--------"+texture);
        Log.v("wetness", "--------"+wetness);
        int value = 0;
        if(hadshimian){
            value|=0x01;
        }
        if(hadchiyao){
            value|=0x02;
        }
        if(hadshengbing){
            value|=0x04;
        }
        if(hadhejiu){
            value|=0x08;
        }
        
        return value;
    }
    
    /**
     * Parts are not zero-padded: month 3, day 7, hour 9, minute 5, second 0 give a year followed
     * by -3-7 9:5:0.
     */
    public String getDate()
    {
        return year + "-" + month + "-"
                + day + " "
                + hour + ":"
                + minute + ":"
                + second;
    }
    
  /**
   * Same date part as getDate with the time fixed at 0:0:0.
   */
  public String getLiXianDate()
    {
         return year + "-" + month + "-"
              + day + " "
              + 0 + ":"
              + 0 + ":"
              + 0;
      }
  
    /**
     * The date must not be null, since indexOf runs before the try. Without a space after a
     * non-empty date part nothing changes. The date and the time are each applied only when they
     * split into exactly three pieces, and a part starting with 0 loses that one character first,
     * so 03 becomes 3. A parse exception is swallowed, leaving any fields set before it.
     */
    public void setDate(String date)
    {
        int spaceIndex = date.indexOf(" ");
        try{
            
            if(spaceIndex>0){
                String[] str = date.substring(0,spaceIndex).split("-");
                if(str!=null&&str.length==3){
                    for(int j=0;j<str.length;j++){
                        if(str[j].startsWith("0")){
                            str[j] = str[j].substring(1);
                        }
                    }
                  year = Integer.valueOf(str[0]);
                  month = Integer.valueOf(str[1]);
                  day = Integer.valueOf(str[2]);
                }
                
                str = date.substring(spaceIndex+1,date.length()).split(":");
                if(str!=null&&str.length==3){
                    for(int j=0;j<str.length;j++){
                        if(str[j].startsWith("0")){
                            str[j] = str[j].substring(1);
                        }
                    }
                  hour = Integer.valueOf(str[0]);
                  minute = Integer.valueOf(str[1]);
                  second = Integer.valueOf(str[2]);
                }
            }
            
        }catch (Exception e) {
         
        }
    }
    
    /**
     * Cached label; stays null until getWeekString finds a weekday.
     */
    String weekString;
    /**
     * Shared by every instance; both weekday methods parse year-month-day with this pattern.
     */
    static DateFormat format = new SimpleDateFormat("yy-MM-dd");  
    static Calendar calendar=Calendar.getInstance();  
    /**
     * Maps Date.getDay, where 0 is Sunday and 6 is Saturday, to a Chinese weekday label. A parse
     * failure returns an empty string and caches nothing, so the next call parses again.
     */
    public String getWeekString(){
        if(TextUtils.isEmpty(weekString)){
            try{
                Date date=format.parse(year+"-"+month+"-"+day);  
                 int WeekOfYear=date.getDay();
                 switch (WeekOfYear)
                 {
                  case 0:
                      weekString = "周日";
                   break;
                  case 1:
                      weekString = "周一";
                   break;
                  case 2:
                      weekString = "周二";
                      break;
                  case 3:
                      weekString = "周三";
                      break;
                  case 4:
                      weekString = "周四";
                      break;
                  case 5:
                      weekString = "周五";
                      break;
                  case 6:
                      weekString = "周六";
                      break;
                  default:
                      break;
                 }
                 
            }catch (Exception e) {
                 return "";
            } 
        }
        return weekString;
    }
    /**
     * Unlike getWeekString, a parse failure is cached too, as 0, so it is never retried.
     */
    public int getWeekData(){
        if(iszhouliu==-1){
            try{
            Date date=format.parse(year+"-"+month+"-"+day);  
             int WeekOfYear=date.getDay();
             if(WeekOfYear==6){
                 iszhouliu = 1;
             }else if(WeekOfYear==0){
                 iszhouliu = 2;
             }else{
                 iszhouliu = 0;
             }
             
            }catch (Exception e) {
                 iszhouliu = 0;
            } 
            
        }
        return iszhouliu;
        
    }
    
}
