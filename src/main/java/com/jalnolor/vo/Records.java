/*
 * Wraps a list of UploadVo records and converts it two ways: getValue writes the list as a JSON
 * fragment for upload, and toUserDataList turns each element into a UserData, unpacking its
 * condition bitmask through setUserData.
 */
package com.jalnolor.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class Records
{
    public ArrayList<UploadVo> records = new ArrayList<UploadVo>();
    public Records()
    {
        
    }
    /**
     * Serializes each element with fastjson, adding a comma after every one, then cuts the last
     * comma when the list is non-empty; an empty list gives the key and an empty array. The result
     * has no outer braces, so UploadUserData.getValue supplies them.
     */
    public String getValue()
    {
        String temp = "\"" + "records" + "\"" + " :[";
        
        for (int i=0;i<records.size();i++)
        {
            
            // Changes the stored element itself, turning a null or empty memo into an empty string
            // before it is written.
            if(TextUtils.isEmpty(records.get(i).memo)){
                records.get(i).memo = "";
            }
            temp += JSON.toJSONString(records.get(i));
            temp += ",";
        }
        if (!records.isEmpty()) {
            temp = temp.substring(0, temp.length() - 1);
        }
        temp += "]";
        return temp;
    }
    
    /**
     * Each UserData gets its date split into six parts by UserData.setDate, and isAuto becomes
     * true only when the int is 1.
     */
    public ArrayList<UserData> toUserDataList(){
        ArrayList<UserData> uds = new ArrayList<UserData>();
        for (int i=0;i<records.size();i++)
        {
            UploadVo vo = records.get(i);
            UserData userData = new UserData();
            userData.uuid = vo.id;
            setUserData(userData,vo.condition);
            userData.setDate(vo.date);
            userData.hadSex = vo.hadSex;
            userData.isAuto = vo.isAuto==1;
            userData.memo = vo.memo;
            userData.periodType = vo.periodType;
            userData.temperature = vo.temperature;
            userData.hadProtect = vo.hadProtect;
            userData.hadInspect = vo.hadInspect;
            userData.texture = vo.texture;
            userData.wetness = vo.wetness;
            userData.hadPressure = vo.hadPressure;
            userData.pressure = vo.pressure;
            userData.faceTag = vo.faceTag;
            userData.ovulatory_test = vo.ovulatory_test;
            userData.pregnancy_test = vo.pregnancy_test;
            uds.add(userData);
        }
        return uds;
    }
    
    /**
     * Only sets flags to true and never clears them; for example condition 0x05 sets hadshimian
     * and hadshengbing. Bits above 0x08 are ignored.
     */
    private void setUserData(UserData userData,int condition){
        if((condition&0x01)!=0){
            userData.hadshimian = true;
        }
        if((condition&0x02)!=0){
            userData.hadchiyao = true;
        }
        if((condition&0x04)!=0){
            userData.hadshengbing = true;
        }
        if((condition&0x08)!=0){
            userData.hadhejiu = true;
        }
       
    }
}
