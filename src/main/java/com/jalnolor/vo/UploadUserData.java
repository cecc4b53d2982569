/*
 * getValue adds braces around the Records fragment to make a full JSON object; code is not
 * included.
 */
package com.jalnolor.vo;

public class UploadUserData
{
    public Records records = new Records();
    public int code;
    
    public UploadUserData()
    {
        
    }
    
    public String getValue()
    {
        String temp = "{";
        
        temp += records.getValue();
        temp += "}";
        return temp;
    }
}
