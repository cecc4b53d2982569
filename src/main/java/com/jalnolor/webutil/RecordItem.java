/*
 * Holds one record as exchanged by JsonHelp: parsejson fills it through the setters and
 * mul_encapsulate reads it back through the getters. The date stays one string, and periodType,
 * hadSex and condition are bytes, so they hold -128 to 127. The int fields are public as well as
 * having accessors, while uuid, date, temperature, periodType, hadSex, memo and condition are
 * private.
 */
package com.jalnolor.webutil;

public class RecordItem {

	private String uuid;
	/**
	 * Stored and sent as the raw string from the reply, with no parsing.
	 */
	private String date;
	/**
	 * parsejson fills this with Float.parseFloat of the JSON value's string form.
	 */
	private float temperature;
	private byte periodType;// 0无月经,1月经，2减弱
	private byte hadSex;// 0无, 1安全期性生活, 2危险期性生活
	public int hadProtect;//0无，1有
    public int hadInspect;//0无，1有
    public int texture;//分泌物质地
    public int wetness;//分泌物量
    public int hadPressure;//0无，1有
    public int pressure;//压力
	public int faceTag;
	public int ovulatory_test;//排卵试纸检测记录
    public int pregnancy_test;//验孕试纸检测记录
	private String memo;
	/**
	 * Packed flags, sent and read under the key condition.
	 */
	private byte condition;

	
	
	public String getUuid() {
		return uuid;
	}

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

	public int getFaceTag() {
		return faceTag;
	}

	public void setFaceTag(int faceTag) {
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

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public byte getPeriodType() {
		return periodType;
	}

	public void setPeriodType(byte periodType) {
		this.periodType = periodType;
	}

	public byte getHadSex() {
		return hadSex;
	}

	public void setHadSex(byte hadSex) {
		this.hadSex = hadSex;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public byte getCondition() {
		return condition;
	}

	public void setCondition(byte condition) {
		this.condition = condition;
	}

	/**
	 * Leaves strings null and numbers 0 until setters run; parsejson uses this constructor.
	 */
	public RecordItem() {
	}

	/**
	 * Arguments follow the field declaration order, with memo and condition last. Nine adjacent
	 * ints sit between hadSex and memo, so swapping two of them still compiles.
	 */
	public RecordItem(String uuid, String date, float temperature,
			byte periodType, byte hadSex, int hadProtect, int hadInspect, 
            int texture, int wetness, int hadPressure, int pressure,
            int faceTag, int ovulatory_test,int pregnancy_test, String memo, byte condition) {

		this.uuid = uuid;
		this.date = date;
		this.temperature = temperature;
		this.periodType = periodType;
		this.hadSex = hadSex;
		this.hadProtect = hadProtect;
        this.hadInspect = hadInspect;
        this.texture = texture;
        this.wetness = wetness;
        this.hadPressure = hadPressure;
        this.pressure = pressure;
        this.faceTag = faceTag;
        this.ovulatory_test = ovulatory_test;
        this.pregnancy_test = pregnancy_test;
		this.memo = memo;
		this.condition = condition;
	}

	
}
