/*
 * Holds one day's record for a user as public fields, each paired with a getter and setter that
 * read or write it unchanged, with no checks or conversion. Its fields are a subset of UserData's;
 * it has none of UserData's prediction flags, counters, upload flag or cached weekday values. The
 * date and time stay as six separate ints rather than the single date string that UploadVo
 * carries. The four had* flags stay separate booleans, whereas UploadVo and RecordItem pack them
 * into one condition number. Because the fields are public, code may skip the accessors and reach
 * the same values.
 */
package com.jalnolor.vo;

public class CalendarUserData
{
    /**
     * Record identifier, stored as given; nothing here creates or checks it.
     */
    public String uuid;
    public String userid;
    /**
     * The six calendar parts are stored as given; nothing here checks ranges such as month 1 to 12
     * or keeps day and month consistent.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Kept as a float, the same type that UploadVo and UserData use for this value.
     */
    public float temperature;
    public int periodType;
    public String memo;
    /**
     * A boolean here, while UploadVo carries it as an int; Records.toUserDataList treats only 1 as
     * true when filling UserData.
     */
    public boolean isAuto;
    public int hadSex;
    /**
     * UserData fields with these four names map to bits 0x01, 0x02, 0x04 and 0x08 of the condition
     * value built by UserData.getValue and read by Records.setUserData.
     */
    public boolean hadshimian;
    public boolean hadchiyao;
    public boolean hadshengbing;
    public boolean hadhejiu;
    public int hadProtect;
    public int hadInspect;
    public int texture;
    public int wetness;
    public int hadPressure;
    public int pressure;
    public int faceTag;
    /**
     * Plain ints with no range checks.
     */
    public int ovulatory_test;
    public int pregnancy_test;
    
    public String getUuid()
    {
        return uuid;
    }
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }    
    public float getTemperature()
    {
        return temperature;
    }
    public void setTemperature(float temperature)
    {
        this.temperature = temperature;
    }
    public String getUserid()
    {
        return userid;
    }
    public void setUserid(String userid)
    {
        this.userid = userid;
    }
    public int getYear()
    {
        return year;
    }
    public void setYear(int year)
    {
        this.year = year;
    }
    public int getMonth()
    {
        return month;
    }
    public void setMonth(int month)
    {
        this.month = month;
    }
    public int getDay()
    {
        return day;
    }
    public void setDay(int day)
    {
        this.day = day;
    }
    public int getHour()
    {
        return hour;
    }
    public void setHour(int hour)
    {
        this.hour = hour;
    }
    public int getMinute()
    {
        return minute;
    }
    public void setMinute(int minute)
    {
        this.minute = minute;
    }
    public int getSecond()
    {
        return second;
    }
    public void setSecond(int second)
    {
        this.second = second;
    }
    
    public int getPeriodType()
    {
        return periodType;
    }
    
    public void setPeriodType(int periodType)
    {
        this.periodType = periodType;
    }
    public int getHadSex()
    {
        return hadSex;
    }
    public void setHadSex(int hadSex)
    {
        this.hadSex = hadSex;
    }
    /**
     * Boolean getters use the is prefix, so bean-style tools see these as boolean properties named
     * after the field.
     */
    public boolean isHadshimian()
    {
        return hadshimian;
    }
    public void setHadshimian(boolean hadshimian)
    {
        this.hadshimian = hadshimian;
    }
    public boolean isHadchiyao()
    {
        return hadchiyao;
    }
    public void setHadchiyao(boolean hadchiyao)
    {
        this.hadchiyao = hadchiyao;
    }
    public boolean isHadshengbing()
    {
        return hadshengbing;
    }
    public void setHadshengbing(boolean hadshengbing)
    {
        this.hadshengbing = hadshengbing;
    }
    public boolean isHadhejiu()
    {
        return hadhejiu;
    }
    public void setHadhejiu(boolean hadhejiu)
    {
        this.hadhejiu = hadhejiu;
    }
    public String getMemo()
    {
        return memo;
    }
    public void setMemo(String memo)
    {
        this.memo = memo;
    }
    /**
     * With getter isAuto and setter setAuto, bean-style tools see a boolean property named auto,
     * not isAuto.
     */
    public boolean isAuto()
    {
        return isAuto;
    }
    public void setAuto(boolean isAuto)
    {
        this.isAuto = isAuto;
    }
    /**
     * The int accessors below only copy the value in or out, with no range checks.
     */
    public int getHadProtect() {
		return hadProtect;
	}
	public void setHadProtect(int hadProtect) {
		this.hadProtect = hadProtect;
	}
	public int getHadInspect() {
		return hadInspect;
	}
	public void setHadInspect(int hadInspect) {
		this.hadInspect = hadInspect;
	}
	public int getTexture() {
		return texture;
	}
	public void setTexture(int texture) {
		this.texture = texture;
	}
	public int getWetness() {
		return wetness;
	}
	public void setWetness(int wetness) {
		this.wetness = wetness;
	}
	public int getHadPressure() {
		return hadPressure;
	}
	public void setHadPressure(int hadPressure) {
		this.hadPressure = hadPressure;
	}
	public int getPressure() {
		return pressure;
	}
	public void setPressure(int pressure) {
		this.pressure = pressure;
	}
	public int getFaceTag()
	{
	    return faceTag;
	}
	public void setFaceTag(int faceTag)
	{
	    this.faceTag = faceTag;
	}
	public int getOvulatory_test() {
		return ovulatory_test;
	}
	public void setOvulatory_test(int ovulatory_test) {
		this.ovulatory_test = ovulatory_test;
	}
	public int getPregnancy_test() {
		return pregnancy_test;
	}
	public void setPregnancy_test(int pregnancy_test) {
		this.pregnancy_test = pregnancy_test;
	}
   
}
