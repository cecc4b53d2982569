/*
 * Groups codes, passwords, a phone number, a token and two int options as public fields, with no
 * behavior.
 */
package com.jalnolor.vo;

public class ResetObj
{
    public String code;
    public String password;
    public String new_password;
    public String old_password;
    public String phonenumber;
    public String auth_token;
    public int autoAsync;
	public int newPort;
    
}
