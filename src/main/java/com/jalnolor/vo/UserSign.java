package com.jalnolor.vo;

public class UserSign
{
    /**
     * Sign-up and login values as public fields with no checks.
     */
    public String phonenumber;
    public String username;
    public String email;
    public String password;
    public String phone_email;
    public String code;
    
}
