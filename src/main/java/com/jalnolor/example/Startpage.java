/*
 * Splash screen that routes after a one-second delay. A "count" preference of 0 means first run:
 * Introduce opens and count is set to 1. Otherwise the Userbase credentials decide between
 * FirstLoginActivity and MainActivity. In every case this screen finishes after starting the next
 * one.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.garmerio.tabhost.R;

public class Startpage extends Activity{
	SharedPreferences ps;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_page);
		ps = getSharedPreferences("count", MODE_PRIVATE);
		// A missing key reads as 0, so a fresh install takes the first-run branch.
		int count = ps.getInt("count", 0);
		//检测程序第一次执行
		if(count!=0){
			
			Log.v("检测第一次执行count != 0",""+count);
			new Handler().postDelayed(new Runnable() {
			
				public void run() {
					SharedPreferences sp = getSharedPreferences(Userbase,Context.MODE_PRIVATE);	
					SharedPreferences.Editor editor=sp.edit();    
	     			String username = sp.getString("username", "");
	     			String pwd=sp.getString("pwd","");
	     		      // Either key being empty or absent, read as "", sends the user to the first
	     		      // login screen.
	     		      if(username.equals("")||pwd.equals("")){
	     		//如果用户名或密码是空，进入首次登录页面
	     		    System.out.println("username======"+username);
	     		    Intent i = new Intent(Startpage.this,FirstLoginActivity.class);
					startActivity(i);
				     finish();
	     		      }else
					{
						//否则直接跳入主页面
	     		    	System.out.println("222username======"+username);
						Intent i = new Intent(Startpage.this,MainActivity.class);
					startActivity(i);
					finish();
					}
	     		}
							
				}, 1000);
		}
		//第一次执行
			else if(count==0){
			Log.v("检测第一次执行count == 0",""+count);
			new Handler().postDelayed(new Runnable() {
			
				public void run() {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), Introduce.class);
					startActivity(intent);
					SharedPreferences.Editor editor = ps.edit();
					// Any nonzero value counts as a repeat launch; 1 is written here so the next
					// start takes the credentials branch.
					editor.putInt("count", 1);
					editor.commit();
					Startpage.this.finish();
				}
			}, 1000);
		}
	
	}
	    
	public static final String Userbase = "Userbase";
	
}
