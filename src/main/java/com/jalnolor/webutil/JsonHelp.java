/*
 * Builds request JSON with org.json and reads replies. sim_encapsulate makes a flat object from a
 * small map, mul_encapsulate turns RecordItem objects into a records array, and parsejson reads a
 * reply's code and, when it is 200, appends each record it carries to the records list. The shown
 * code only ever appends to records, so items from earlier parsejson calls on the same instance
 * stay in it.
 */
package com.jalnolor.webutil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelp {
	/** The records of the last response parsejson read. */
	public java.util.ArrayList<RecordItem> records = new java.util.ArrayList<RecordItem>();

	/**
	 * Expects exactly two map entries, taken in the map's iteration order; a third entry overflows
	 * the two-slot arrays at key[2].
	 */
	public JSONObject sim_encapsulate(Map<String, String> rec_data) {
		JSONObject obj;
		String[] key = new String[2];
		String[] value = new String[2];
		int i = 0;
		for (Map.Entry<String, String> entry : rec_data.entrySet()) {
			key[i] = entry.getKey();
			value[i] = entry.getValue();
			i++;
		}
		try {
			obj = new JSONObject();
			for (int j = 0; j < 2; j++) {
				obj.put(key[j], value[j]);
			}
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		return obj;
	}

	/**
	 * Each RecordItem becomes one object keyed like UploadVo's fields except isAuto, which is not
	 * written. A failing put is only logged, so that record is still added, possibly without its
	 * later keys.
	 */
	public JSONObject mul_encapsulate(RecordItem[] obj_array) {
		JSONObject obj = new JSONObject();
		JSONArray record_array = new JSONArray();
		for (int k = 0; k < obj_array.length; k++) {
			JSONObject record_obj = new JSONObject();
			try { 

				record_obj.put("id", obj_array[k].getUuid());
				record_obj.put("date", obj_array[k].getDate());
				record_obj.put("temperature", obj_array[k].getTemperature());
				record_obj.put("periodType", obj_array[k].getPeriodType());
				record_obj.put("hadSex", obj_array[k].getHadSex());
				record_obj.put("memo", obj_array[k].getMemo());
				record_obj.put("condition", obj_array[k].getCondition());
				
				record_obj.put("hadProtect", obj_array[k].getHadProtect());
				record_obj.put("hadInspect", obj_array[k].getHadInspect());
				record_obj.put("texture", obj_array[k].getTexture());
				record_obj.put("wetness", obj_array[k].getWetness());
				record_obj.put("hadPressure", obj_array[k].getHadPressure());
				record_obj.put("pressure", obj_array[k].getPressure());
				record_obj.put("faceTag", obj_array[k].getFaceTag());
				record_obj.put("ovulatory_test", obj_array[k].getOvulatory_test());
				record_obj.put("pregnancy_test", obj_array[k].getPregnancy_test());
				
			} catch (JSONException e) {

				e.printStackTrace();
			} 
			record_array.put(record_obj);

		}

		try {
			obj.put("records", record_array);
		} catch (JSONException e) {

			e.printStackTrace();
		} 
		return obj;
	}

	/**
	 * Returns the response's code, or 0 when it is missing or the text is not JSON. Records are
	 * read into records only when code is 200.
	 */
	public int parsejson(String recjsonstr) {
		int code = 0;
		try {
			JSONObject object = new JSONObject(recjsonstr);
			
			code = object.optInt("code");
			if (200 == code) {
				if(object.has("auth_token")){
					object.getString("auth_token");
					
				}
				if(object.has("records")){
				
					JSONArray jsonRecordsAll = object.getJSONArray("records");
					for (int i = 0; i < jsonRecordsAll.length(); i++) {
	
						// Elements are read as JSONObject by cast.
						JSONObject objRecordItem = (JSONObject) jsonRecordsAll.opt(i);
						RecordItem recorditem = new RecordItem();
						recorditem.setUuid(objRecordItem.optString("id"));
						recorditem.setDate(objRecordItem.optString("date"));
						// Temperature, periodType, hadSex and condition are parsed from their
						// string form, so a missing key yields an empty string and
						// NumberFormatException, which the JSONException catch does not handle;
						// the byte fields accept only -128 to 127. The fields read with optInt
						// default to 0 when missing.
						recorditem.setTemperature(Float.parseFloat(objRecordItem.optString("temperature")));
						recorditem.setPeriodType(Byte.parseByte(objRecordItem.optString("periodType")));
						recorditem.setHadSex(Byte.parseByte(objRecordItem.optString("hadSex")));
						recorditem.setMemo(objRecordItem.optString("memo"));
						recorditem.setCondition(Byte.parseByte(objRecordItem.optString("condition")));
						
						recorditem.setHadProtect(objRecordItem.optInt("hadProtect"));
						recorditem.setHadInspect(objRecordItem.optInt("hadInspect"));
						recorditem.setTexture(objRecordItem.optInt("texture"));
						recorditem.setWetness(objRecordItem.optInt("wetness"));
						recorditem.setHadPressure(objRecordItem.optInt("hadPressure"));
						recorditem.setPressure(objRecordItem.optInt("pressure"));
						recorditem.setFaceTag(objRecordItem.optInt("faceTag"));
						recorditem.setOvulatory_test(objRecordItem.optInt("ovulatory_test"));
						recorditem.setPregnancy_test(objRecordItem.optInt("pregnancy_test"));
						records.add(recorditem);
					}
				}
			}
			
			return code;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		// Reached only after a JSONException; it returns the code read before the failure, 0 if
		// the text was not JSON, or 200 with records partly appended.
		return code;
		
	}
	
}
