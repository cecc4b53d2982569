/*
 * Holds one record in transfer form, with the date as one string and the four flags packed into
 * condition.
 */
package com.jalnolor.vo;

import com.alibaba.fastjson.JSON;

public class UploadVo
{
    public String id;
    /**
     * UserData.setDate reads this as year-month-day, a space, then hour:minute:second.
     */
    public String date;
    public float temperature;
    public int periodType;
    public int hadSex;
    public String memo;
    public int condition;
    public int isAuto;
    
    public int hadProtect;
    public int hadInspect;
    public int texture;
    public int wetness;
    public int hadPressure;
    public int pressure;
    public int faceTag;
    public int ovulatory_test;
    public int pregnancy_test;
    
    /**
     * Serializes the argument, not this instance.
     */
    public String getValue(Object obj)
    {
        String temp = JSON.toJSONString(obj);
        return temp;
    }
}
