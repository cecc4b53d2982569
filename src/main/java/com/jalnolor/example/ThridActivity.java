/*
 * Settings screen that runs the app's switches and account actions: cloud-sync toggle,
 * auto-measure toggle with a slide animation, screen-saver timeout buttons, a daily alarm, a
 * prompt-tone switch, login and logout, thermometer bind and unbind, and a popup menu for
 * switching user or changing password. Most choices are written through App's preference helpers
 * and mirrored in App's static flags, so other screens see the same state. Network work runs on
 * background threads or in INetwork callbacks and reports back by posting message codes to
 * mHandler, which updates the views on the thread that created the activity. Enabling sync calls
 * tongbuBtn, then excueOnlyUploadData; if the server answers 201 it logs in again with stored
 * credentials and retries once through excueOnlyUploadData2; success then pulls the server copy
 * into the local table with excueGetServerData.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.CustomProgressDialog;
import com.garmerio.tabhost.HomeView4;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.MyDialog;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.algorithm.AlgorithmSummary;
import com.jalnolor.calendar.CalendarFragment;
import com.jalnolor.forecastperiodandovulationday.SingleUserData;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.qrcode.CaptureActivity;
import com.jalnolor.sqhelp.ODSQLOperation;
import com.jalnolor.sqhelp.ODSQLitehelper;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.uiutil.CallAlarm;
import com.jalnolor.uiutil.SwitchButton;
import com.jalnolor.uiutil.SwitchButton.OnChangedListener;
import com.jalnolor.util.PopMenu;
import com.jalnolor.util.Util;
import com.jalnolor.vo.Records;
import com.jalnolor.vo.ResetObj;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ThridActivity extends Activity implements OnClickListener,OnItemClickListener, PopMenu.OnItemClickListener{
	
	/**
	 * Used only through static calls in this class, such as URLContainer.getUserQuitUrl and
	 * URLContainer.unBind.
	 */
	URLContainer urlContainer = new URLContainer();
	DisplayMetrics dm; 
	private Button bt0;
	private Button bt1;
	private Button bt2;
	private Button bt5;
	View two_layout;
    /**
     * Name of the SharedPreferences file read for the saved "username" and "pwd"; doLogin reuses
     * these for the automatic re-login.
     */
    public final String Userbase="Userbase";
    private HomeView4 homeview;
	private Button tbt1;
	private SwitchButton swbtn1;
	private String str;
	private SwitchButton sb_tishiyin;
	private TextView ttext1;
	View fist_layout;
	View animat_layout;
	private RelativeLayout get_qrcode;
	private SwitchButton tongbuyunduan;
	private ImageButton tImbt1,popmenu;
	private RelativeLayout userMsg;
	CustomProgressDialog dialog;
	private TextView textBind;
	Animation upanimation,downanimation;
	Animation animation1,animation2;
	
	Context context;
	private long exitTime = 0;
	private TextView userName;
    private PopMenu popMenu;
    
    /**
     * Name of the SharedPreferences file holding the "qrcode" bind flag; unBind clears the whole
     * file before writing the flag back as 0.
     */
    public final String DATABASE="Database";
    /**
     * Message codes for mHandler. UPLOAD_FAILE does not mean the upload failed for good: it
     * carries a fresh token after re-login and starts the retry upload.
     */
    private final int SUCESS =1000;
    private final int FAIL = 1001;
    private final int UPLOAD_SUCESS=1002;
    private final int UPLOAD_FAILE=1003;
    private final int UPLOAD_TIMEOUT = 1004;
    /**
     * Token delivered by the UPLOAD_FAILE message and used by excueOnlyUploadData2 for the retry
     * upload.
     */
    String token;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.thrid);
        findViewById(R.id.btn_title_popmenu).setOnClickListener(this);

        System.out.println("cccccccc ThirdActivity create!!");
        // pop menu
        popMenu = new PopMenu(this);
        // Item order matters: onItemClick(int) maps index 0 to switching user and index 1 to
        // changing password.
        popMenu.addItems(new String[] {"切换用户", "修改密码"});
        popMenu.setOnItemClickListener(this);
        dialog=new CustomProgressDialog(this);
        
    	Calendar calendar = Calendar.getInstance();
    	context = this;
    	dm = getResources().getDisplayMetrics();
    	    	bt0= (Button) findViewById(R.id.nomin);
    	    	bt1= (Button) findViewById(R.id.onemin);
    	    	bt2 = (Button) findViewById(R.id.twomin);
    	    	bt5= (Button) findViewById(R.id.fivemin);
    	    	animat_layout=findViewById(R.id.animat_layout);
    	    	two_layout = findViewById(R.id.two_layout);
    	sb_tishiyin=(SwitchButton) findViewById(R.id.sb_tishiyin);
    	tbt1 =(Button) findViewById(R.id.ThridButton1);
    	ttext1 =(TextView) findViewById(R.id.ThridTextview1);
    	tongbuyunduan = (SwitchButton) findViewById(R.id.tongbuyunduan);
    	homeview = (HomeView4)findViewById(R.id.homeview);
    	textBind = (TextView) findViewById(R.id.textBind);
    	userName = (TextView) findViewById(R.id.userName);
    	ttext1.setText("7:30");
    	
    	fist_layout = findViewById(R.id.fist_layout);
    	swbtn1 = (SwitchButton)findViewById(R.id.switchbutton1);
    	get_qrcode=(RelativeLayout)findViewById(R.id.get_qrcode);
    	userMsg=(RelativeLayout)findViewById(R.id.userMsg);
    	userMsg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
			    Intent intent = new Intent();  
			    intent.setClass(ThridActivity.this, SignMsgActivity.class);
		        startActivity(intent);
			}
    		
    	});
    	get_qrcode.setOnClickListener(new OnClickListener(){
		public void onClick(View arg0) {
				Intent intentOAD = new Intent();  
				intentOAD.setClass(ThridActivity.this, OADActivity.class);
		        startActivity(intentOAD);
		}
	});
    	/** 动画效果处理*/
    	upanimation =new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF, 1.0f,
    		    Animation.RELATIVE_TO_SELF, 1.0f,
    		    Animation.RELATIVE_TO_SELF, 1.0f, 
    		    Animation.RELATIVE_TO_SELF, 0.0f);
    	/********************自动同步云端开关*********************/
    	tongbuyunduan.setChecked(App.getPreferenceBoolean("TONGBUYUNDUAN", true));
    	// Changing the sync switch with no network only shows a toast; the preference and
    	// App.isUpload stay as they were, though the switch itself has already changed state.
    	tongbuyunduan.setOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState) 
			{
				if(isNetworkConnected(ThridActivity.this)){
					App.savePreference("TONGBUYUNDUAN", CheckState);
					App.isUpload = CheckState;
					System.out.println("wzz0907----"+CheckState);
					if(CheckState){
						// Tells the server about the new auto-sync setting (1 on), then starts the
						// upload of records not yet sent; the result comes back to mHandler as
						// UPLOAD_SUCESS or UPLOAD_TIMEOUT.
						tongbuBtn(1);
						CustomProgressDialog.createDialog(ThridActivity.this).show();
						new Thread(){
							public void run() {
								excueOnlyUploadData();
							};
						}.start();
						
					}else{
						tongbuBtn(0);
					}
					// Turning sync on while logged out also opens the login screen, after the
					// upload request has already been started.
					if(CheckState && !App.isLogin){
						Intent intent = new Intent();
						intent.setClass(ThridActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "亲！没有连上网哦~", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	/********************自动测量*********************/
    	animation1 = new AlphaAnimation(0.0f, 1.0f);   
    	// Fade pair for two_layout: animation1 fades in and leaves it VISIBLE, animation2 fades
    	// out and leaves it INVISIBLE; fillAfter keeps the end alpha after the 500 ms run.
    	animation2 = new AlphaAnimation(1.0f, 0.0f);   
    	
    	animation1.setDuration(500);  
    	animation1.setFillAfter(true);  
    	animation1.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
			    two_layout.setVisibility(View.VISIBLE);
			}
    		
    	});
    	animation2.setDuration(500);  
    	animation2.setFillAfter(true); 
    	animation2.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				two_layout.setVisibility(View.INVISIBLE);
			}
    		
    	});
    	
    	// Auto-measure switch: on, animat_layout slides down from one switch-height above into
    	// place while two_layout fades in; off, it slides up by the same height and two_layout
    	// ends GONE. The choice is saved under "ZIDONGCELIANG" and in App.iszidongceliang in both
    	// cases.
    	swbtn1.setOnChangedListener(new OnChangedListener() 
    	{
			public void OnChanged(boolean CheckState) 
			{
		
		if(CheckState){
			  Rect rect = new Rect();
			swbtn1.getLocalVisibleRect(rect);
			fist_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
			
			// The offset is the switch's height, so with a 48 px switch the block starts 48 px
			// higher and moves to 0 over 500 ms.
			downanimation=new TranslateAnimation(0, 0, -swbtn1.getHeight(), 0);
			downanimation.setAnimationListener(new AnimationListener()
	        {
	            @Override   
	            public void onAnimationStart(Animation animation)
	            {
	            	two_layout.setVisibility(View.VISIBLE);
	            }
	           
	            @Override
	            public void onAnimationRepeat(Animation animation)
	            {

	            }
	           
	            @Override
	            public void onAnimationEnd(Animation animation)
	            { 
	            	// Clearing the animation at the end drops the fillAfter transform, so the
	            	// block rests at its laid-out position.
	            	animat_layout.clearAnimation();
	            	
	            }
	        });
			
			downanimation.setFillAfter(true);
			downanimation.setDuration(500);
			two_layout.startAnimation(animation1);
			animat_layout.startAnimation(downanimation);
	        
		}else{
			
			  Rect rect = new Rect();
				swbtn1.getLocalVisibleRect(rect);
				fist_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
				
				
				// Mirror of the slide-down: from 0 to minus the switch height, after which the end
				// listener hides two_layout and clears both animations.
				upanimation=new TranslateAnimation(0, 0, 0, -swbtn1.getHeight());
				upanimation.setAnimationListener(new AnimationListener()
		        {
		            @Override   
		            public void onAnimationStart(Animation animation){
		           
		            }
		           
		            @Override
		            public void onAnimationRepeat(Animation animation){
		            }
		           
		            @Override
		            public void onAnimationEnd(Animation animation){ 
		            	two_layout.setVisibility(View.GONE);
		            	two_layout.clearAnimation();
		            	animat_layout.clearAnimation();
		            	
		            }
		        });
				upanimation.setFillAfter(true);
				upanimation.setDuration(500);
				two_layout.startAnimation(animation2);
				animat_layout.startAnimation(upanimation);
			
		}
		App.iszidongceliang=CheckState;
	  	App.savePreference("ZIDONGCELIANG", CheckState);
	  	System.out.println("App.iszidongceliang------:" +CheckState);
			}
			});
    	// Sets the switch from the stored flag; the slide-down for an already-enabled state is
    	// started separately below.
    	swbtn1.setChecked(App.iszidongceliang);
    	
    	// When auto-measure is already on, the open layout is played once after 200 ms;
    	// getHeight() returns 0 before the view has been laid out, so the delay gives the slide a
    	// real offset.
    	if(App.iszidongceliang)
    	{
    		        new Handler().postDelayed(new Runnable() {public void run() {
        		        	
        		            Rect rect = new Rect();
        		    		swbtn1.getLocalVisibleRect(rect);
        					fist_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
        					
        					downanimation=new TranslateAnimation(0, 0, -swbtn1.getHeight(), 0);
        					downanimation.setAnimationListener(new AnimationListener()
        			        {
        			            @Override   
        			            public void onAnimationStart(Animation animation)
        			            {
        			            	two_layout.setVisibility(View.VISIBLE);
        			            }
        			           
        			            @Override
        			            public void onAnimationRepeat(Animation animation)
        			            {

        			            }
        			           
        			            @Override
        			            public void onAnimationEnd(Animation animation)
        			            { 
        			            	animat_layout.clearAnimation();
        			            	
        			            }
        			        });
        					
        					downanimation.setFillAfter(true);
        					downanimation.setDuration(500);
        					two_layout.startAnimation(animation1);
        					animat_layout.startAnimation(downanimation);
        		        }}, 200);
    	}
		
		// Each timeout button highlights itself in white, greys the other three and stores its
		// number under App.PINGBAO: 0, 1, 2 or 5.
		bt0.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				homeview.setSelectView(v);
				bt0.setTextColor(Color.WHITE);
				bt1.setTextColor(Color.GRAY);
				bt2.setTextColor(Color.GRAY);
				bt5.setTextColor(Color.GRAY);
				App.savePreference(App.PINGBAO, 0);

			}
			
		});
		bt1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				homeview.setSelectView(v);
				bt0.setTextColor(Color.GRAY);
				bt1.setTextColor(Color.WHITE);
				bt2.setTextColor(Color.GRAY);
				bt5.setTextColor(Color.GRAY);
				App.savePreference(App.PINGBAO, 1);

			}
			
		});
		bt2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				homeview.setSelectView(v);
				bt0.setTextColor(Color.GRAY);
				bt1.setTextColor(Color.GRAY);
				bt2.setTextColor(Color.WHITE);
				bt5.setTextColor(Color.GRAY);
				App.savePreference(App.PINGBAO, 2);
			}
			
		});
		bt5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				homeview.setSelectView(v);
				bt0.setTextColor(Color.GRAY);
				bt1.setTextColor(Color.GRAY);
				bt2.setTextColor(Color.GRAY);
				bt5.setTextColor(Color.WHITE);
				App.savePreference(App.PINGBAO, 5);

			}
			
		});	
		
		// Restores the highlighted timeout button after 200 ms from the stored value; the default
		// -1, or any value other than 0, 1, 2 and 5, leaves every button untouched.
		new Handler().postDelayed(new Runnable() {public void run() {
        //通过本地文件记录上次选中
		int screenSaverMinutes = App.getPreferenceInt(App.PINGBAO, -1);
				if(screenSaverMinutes == 0){
					homeview.setSelectView(bt0);
					bt0.setTextColor(Color.WHITE);
					bt1.setTextColor(Color.GRAY);
					bt2.setTextColor(Color.GRAY);
					bt5.setTextColor(Color.GRAY);
				}else if(screenSaverMinutes == 1){
					homeview.setSelectView(bt1);
					bt0.setTextColor(Color.GRAY);
					bt1.setTextColor(Color.WHITE);
					bt2.setTextColor(Color.GRAY);
					bt5.setTextColor(Color.GRAY);
				}else if(screenSaverMinutes == 2){
					homeview.setSelectView(bt2);
					bt0.setTextColor(Color.GRAY);
					bt1.setTextColor(Color.GRAY);
					bt2.setTextColor(Color.WHITE);
					bt5.setTextColor(Color.GRAY);
				}else if(screenSaverMinutes == 5){
					homeview.setSelectView(bt5);
					bt0.setTextColor(Color.GRAY);
					bt1.setTextColor(Color.GRAY);
					bt2.setTextColor(Color.GRAY);
					bt5.setTextColor(Color.WHITE);
				}
		
		}}, 200);
		//登录按钮处理
		tImbt1= (ImageButton) findViewById(R.id.ThridImageButton1);
		tbt1.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			
			// The same button logs in or logs out depending on App.isLogin; onResume sets its
			// label to match.
			if(!App.isLogin){
				Intent intent = new Intent();
				intent.setClass(ThridActivity.this, LoginActivity.class);
		        startActivity(intent);			
			}else{
				excueLoginOut();
			}
			
		}
		});
		findViewById(R.id.nft1).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setClass(ThridActivity.this, AboutActivity.class);
			    startActivity(intent); 
			}});
		
		//闹钟
		String alarmTime = App.getPreference("naozhong");
		// The label keeps the "7:30" set above until an alarm has been saved under "naozhong".
		if (!TextUtils.isEmpty(alarmTime)) {
			ttext1.setText(alarmTime);
		}
		ttext1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The picker opens at the stored hour and minute, or 6:30 when none are stored,
				// which can differ from the label's "7:30" default.
				int  hour= App.getPreferenceInt("naozhong1", 6);
				int minute = App.getPreferenceInt("naozhong2", 30);
				
				
				MyTimePickerDialog  timePickerDialog = new MyTimePickerDialog(ThridActivity.this, 
						new TimePickerDialog.OnTimeSetListener() {
                            
                            @Override
                            public void onTimeSet(TimePicker arg0, int hourOfDay,int minute) {
                           System.out.println(hourOfDay+":"+ minute);
               
                          final Calendar calendar1 = Calendar.getInstance();
                          calendar1.clear();
                          calendar1.setTimeInMillis(System.currentTimeMillis());  
                          int _hour = calendar1.get(Calendar.HOUR_OF_DAY);
                          int _minute = calendar1.get(Calendar.MINUTE);
                          // Chooses today or tomorrow: the alarm stays today only if the chosen
                          // time is later than now. At 07:15, choosing 07:20 keeps today, while
                          // 07:10 or 07:15 moves it to tomorrow, and any hour before 7 also moves
                          // it.
                          boolean isnextDay = true;
                          if((_hour <= hourOfDay)){ //已经在当前时间之后的闹钟时间
                        	  if(_hour == hourOfDay){ //同一时间点
                        		  if(_minute < minute){ //小于当前分钟设置，还是当天时间，反之则，第二天时间
                        			  isnextDay = false;
                        		  }
                        	  }else {
                        		  isnextDay = false;
                        	  }
                          }
                          
                          // Reuses the Calendar created at the start of onCreate and sets the
                          // chosen time with seconds and milliseconds at 0.
                          calendar.clear();
                          calendar.setTimeInMillis(System.currentTimeMillis());  
                          calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                          calendar.set(Calendar.MINUTE, minute);
                          calendar.set(Calendar.SECOND, 0);
                          calendar.set(Calendar.MILLISECOND, 0);
                          
                          if(isnextDay){
                        	  // Calendar is lenient by default, so adding one to the last day of a
                        	  // month rolls into the next month, for example 31 January to 1
                        	  // February.
                        	  calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1); //设置第二天时间
                          }
                          Intent intent = new Intent(ThridActivity.this,CallAlarm.class);
                          // Request code 0 with the same CallAlarm intent gives a matching
                          // PendingIntent each time, so cancel removes the earlier alarm before
                          // the new one is set.
                          PendingIntent pendingIntent = PendingIntent.getBroadcast(ThridActivity.this, 0, intent, 0);
                          
                          AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                          am.cancel(pendingIntent);
                          // Wakes the device at the chosen time and repeats every 86,400,000 ms,
                          // which is 24 hours.
                          am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (24*60*60*1000), pendingIntent);
							// Pads only the minute: 7 and 5 show as "7:05"; the hour is never
							// padded.
							if (minute < 10) {
								ttext1.setText(hourOfDay + ":0" + minute);
							} else {
								ttext1.setText(hourOfDay + ":" + minute);
							}
							// Stores the shown text for the label and the hour and minute
							// separately for the picker's next opening.
							App.savePreference("naozhong", ttext1.getText().toString());
							App.savePreference("naozhong1",hourOfDay);
							App.savePreference("naozhong2",minute);
							Toast.makeText(ThridActivity.this, "设置闹钟成功",Toast.LENGTH_SHORT).show();
						} }, hour, minute, true);
				timePickerDialog.show();
					}
				});
		
			/*提示音开始设置*/
			sb_tishiyin.setChecked(App.isTishiyin);//从配置文件获取
			// Prompt-tone switch: mirrors its state into App.isTishiyin and the "isTishiyin"
			// preference.
			sb_tishiyin.setOnChangedListener(new OnChangedListener() {
		public void OnChanged(boolean CheckState) {
		  App.isTishiyin = CheckState;
		  App.savePreference("isTishiyin", CheckState);
		}
		});
    }
    
    /**
     * 用户登出
     */
   private void excueLoginOut() {
    	
    	// Local data is cleared first: algorithm data, every row of the OD table and
    	// SingleUserData. This happens before the server answers, so it happens whatever the
    	// logout result.
    	AlgorithmSummary.cleanAllData(context);
		
		
		ODSQLitehelper helper = new ODSQLitehelper(context);
		ODSQLOperation ODop = new ODSQLOperation(helper.getWritableDatabase());
		ODop.deleteAllOD();
    	
    	SingleUserData.cleanAllData();
		// GET to the quit URL built from the current App.auth_token; the response is read on the
		// callback.
		IkangIntent httpIntent = new IkangIntent(
				URLContainer.getUserQuitUrl(App.auth_token), "GET", true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				try {
					JSONObject jobject = new JSONObject(httpRequestManager.getDataString());
					int code = jobject.getInt("code");
					// Only code 200 resets the login state: the stored token becomes the literal
					// string "null", the login flags go false and the labels go back to their
					// logged-out text. Any other code is shown as a toast, and a parse error is
					// ignored.
					if(code == 200){
						App.savePreference("auth_token", "null");
						Util.showToast(context, "登出成功");
						App.isLogin = false;
						App.savePreference("islogin", false);
						tbt1.setText("登录");
						userName.setText("设置");
					}else{
						Util.showToast(context, code);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
    // Reads the "result" extra from the intent that started this activity and only prints it.
    String scanResult=getIntent().getStringExtra("result");// 获取扫描的条形码字符串
    System.out.println("获得的二维码信息___"+scanResult);
   }
   @Override
	protected void onResume() {
		super.onResume();
		// "qrcode" is 1 while a thermometer is bound (CaptureActivity), 0 after unBind.
		textBind.setText(getSharedPreferences(DATABASE, Context.MODE_PRIVATE).getInt("qrcode", 0) == 1 ? "解绑体温计" : "绑定体温计");
		
		// Logged in shows the stored username and the logout label. Logged out also forces the
		// sync switch and its preference on while App.isUpload is set false.
		if (App.isLogin) {
			SharedPreferences sp = this.getSharedPreferences(Userbase, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String username=sp.getString("username", "");

			tbt1.setText("登出");
			userName.setText(username);

		}else{
			tbt1.setText("登录");
			userName.setText("设置");
			tongbuyunduan.setChecked(true);
			App.savePreference("TONGBUYUNDUAN", true);
			App.isUpload = false;
		}
	}
   
	/**
	 * Opens Startpage and finishes this activity, so Back does not return here.
	 */
	public void text(View v){
		Intent intent = new Intent(this,Startpage.class);   
		startActivity(intent);      
	    this.finish();
	}
	/**
	 * Needs a network, then a login; after that the current label text decides the action: the
	 * unbind label opens a confirm dialog tagged "thridActivityBound", and the bind label opens
	 * the scanner with extra "name" set to "ThridActivity".
	 */
	public void qrcode(View v){
		boolean network = isNetworkConnected(this);
		if(network){
			if(!App.isLogin){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
		        startActivity(intent);			
			}else{
				if(textBind.getText().equals("解绑体温计")){
					MyDialog myDialog = new MyDialog();
					myDialog.alertDialog(ThridActivity.this, "温馨提示", "解绑体温计后将关闭蓝牙连接功能，确定要解绑吗？", "取消","确定" , null, null, "thridActivityBound");
				}else if(textBind.getText().equals("绑定体温计")){
					Intent intent = new Intent(ThridActivity.this,CaptureActivity.class);      	
					intent.putExtra("name", "ThridActivity");
					ThridActivity.this.startActivity(intent);	
				}
			}
		}else{
			Toast.makeText(this, "请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Blocking HTTP GET with the Apache client, so it has to run off the main thread. Exceptions
	 * from the request or the JSON parse pass to the caller.
	 */
	public void unBind() throws Exception{
		String url = URLContainer.unBind(App.auth_token);
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		System.out.println("code---:"+httpResponse.getStatusLine().getStatusCode());
		if(httpResponse.getStatusLine().getStatusCode() == 200){
			String retSrc = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					JSONObject object = new JSONObject(retSrc);
					// getString returns the code as text, so a numeric 200 in the JSON still
					// compares equal to "200"; any other code ends the method with no change and
					// no message.
					String code = object.getString("code");
					System.out.println("code---:"+code);
					if(code.equals("200")){
						SharedPreferences sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE); 
						Editor editor = sp.edit();
						// clear() removes every key in the DATABASE file, not only the bind flag,
						// before "qrcode" is written back as 0; commit writes synchronously.
						editor.clear();
						editor.putInt("qrcode", 0);
						editor.commit();
						this.mHandler.sendEmptyMessage(SUCESS);
					}
				}else{
					// For an HTTP status other than 200, a Looper is prepared on the calling
					// thread so a Toast can be made there; Looper.loop() then keeps running that
					// thread's message loop, so the method does not return on this path.
					Looper.prepare();
					Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
	}
	
	
	/**
	 * Created as a field without a Looper argument, so it is bound to the thread that builds the
	 * activity; background threads and network callbacks post here to touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SUCESS:
				Toast.makeText(ThridActivity.this, "解绑成功！", Toast.LENGTH_SHORT).show();
				textBind.setText("绑定体温计");
				break;
			case UPLOAD_SUCESS:				
				// When str is "about" a successful upload opens AboutActivity and finishes this
				// screen; otherwise it pulls server data, dismisses the dialog field and reports
				// success. str stays null unless setStr is called.
				if(getStr()!=null&&getStr().equals("about")){
					Intent intent = new Intent(ThridActivity.this, AboutActivity.class);      
			        startActivity(intent);
					ThridActivity.this.finish();
				}else{
					excueGetServerData();
					dialog.setDismiss();
					Util.showToast(ThridActivity.this, "同步成功");
				}
				break;
			case UPLOAD_FAILE:
				Bundle data = msg.getData();
				// The retry upload uses the token delivered with the message rather than reading
				// App.auth_token.
				token = data.getString("token");
				System.out.println("token-----------token------");
				excueOnlyUploadData2();
				break;
			case UPLOAD_TIMEOUT:
				dialog.setDismiss();
				Util.showToast(ThridActivity.this, "同步失败");
			}
		}
	};

	/**
	 * 判断网络状态
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {  
        // Returns false for a null context or when there is no active network; otherwise it
        // returns the active network's isAvailable().
        if (context != null) {  
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
        .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if (mNetworkInfo != null) {  
        return mNetworkInfo.isAvailable();  
        }  
        }  
        return false;  
        }  

    @Override
    public void onBackPressed(){
        long curTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit: a press at t=0 shows the hint and stores 0, and a
        // second at t=1500 finishes; a second at t=2500 shows the hint again and restarts the
        // window.
        if(curTime - exitTime <= 2000) {
        	// Sets the calendar's static flag before finishing.
        	CalendarFragment.isFrist = true;
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            exitTime = curTime;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_title_popmenu) {
            popMenu.showAsDropDown(v);
        }
    }

	@Override
	public void onItemClick(int index) {
		 // Switching user with a network opens a confirm dialog tagged "thridActivityChangeUser";
		 // without one a different dialog explains that a network is needed.
		 if (index == 0) {
	        	boolean isNetWork = isNetworkConnected(this);
	        	if(isNetWork){
	        		MyDialog myDialog = new MyDialog();
	        		myDialog.alertDialog(ThridActivity.this, "温馨提示", "切换用户将会自动同步该账户数据，并删除当前的数据，请在切换前确认当前数据已同步。", "取消", "确定", null, null, "thridActivityChangeUser");
	        		SharedPreferences sp = this.getSharedPreferences(Userbase, Context.MODE_PRIVATE); 
			        Editor editor = sp.edit();
			        editor.clear();
	        	}else{
	        		MyDialog myDialog = new MyDialog();
	        		myDialog.alertDialog(ThridActivity.this, "温馨提示", "请在联网状态下切换用户，以确保您的数据安全！", "取消", "确定", null, null, "thridActivityNotNetwork");
	        	}
	        } else if (index == 1) {
	        	Intent intent = new Intent();
				intent.setClass(context, ChangePWDActivity.class);
				startActivity(intent);
	        }
	}

	/**
	 * Required by OnItemClickListener; list item clicks are not handled here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}
	/**
	 * Same as TimePickerDialog except that onStop has an empty body and does not call the
	 * superclass version.
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
		@Override
		protected void onStop() {
		}
	}

	
	
	//上传未同步的数据
	private void excueOnlyUploadData(){
		// Starts its own thread, even when the caller is already on a background thread, and
		// reports only by posting to mHandler.
		new Thread(){
			public void run() {
				super.run();
				// Collects the local records not yet uploaded; an empty list counts as success
				// with no request sent.
				ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
				if(list.size() != 0){
					UploadUserData uud = new UploadUserData();
					for (UserData ud : list) {
						UploadVo vo = new UploadVo();
						vo.id = ud.uuid;
						vo.condition = ud.getValue();
						vo.date = ud.getDate();
						vo.hadSex = ud.hadSex;
						// Every uploaded record is marked isAuto = 1, whatever the local record
						// holds.
						vo.isAuto = 1;
						vo.memo = ud.memo;
						vo.periodType = ud.periodType;
						vo.temperature = ud.temperature;
						vo.hadProtect      = ud.hadProtect;
					    vo.hadInspect      = ud.hadInspect;
					    vo.texture         = ud.texture;
					    vo.wetness         = ud.wetness;
					    vo.hadPressure     = ud.hadPressure;
					    vo.pressure        = ud.pressure;
					    vo.faceTag         = ud.faceTag;
					    vo.ovulatory_test  = ud.ovulatory_test;
					    vo.pregnancy_test  = ud.pregnancy_test;
						
						uud.records.records.add(vo);
						System.out.println("wzz0828--1-----"+ud.uuid);
						System.out.println("wzz0828--2-----"+ud.getDate());
						System.out.println("wzz0828--3-----"+ud.getValue());
						System.out.println("wzz0828--4-----"+ud.temperature);
					}
					
					//开始向网络写数据
					String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					// POST of the whole batch as uud.getValue() to the sync URL built from the
					// current App.auth_token.
					IkangIntent httpIntent = new IkangIntent(
							url, "POST", true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
						@Override
						public void onSuccess(NetWorkManager httpRequestManager) {
							if(mHandler != null){
								try {
									JSONObject jo = new JSONObject(httpRequestManager.getDataString());
									// 200 means uploaded; 201 starts the stored-credential login,
									// whose success retries through excueOnlyUploadData2; any
									// other code, a parse error or a request failure posts
									// UPLOAD_TIMEOUT.
									if(jo.optInt("code") == 200){
										System.out.println("code------"+jo.optInt("code"));
										mHandler.sendEmptyMessage(UPLOAD_SUCESS);
							        }else if(jo.optInt("code") == 201){
							        	System.out.println("code------"+jo.optInt("code"));
							        	doLogin();
							        }else{
							        	mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
							        }
								} catch (Exception e) {
									mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								}
							}
						}

						@Override
						public void onFailed(String  failReason) {
							System.out.println("UPLOAD_TIMEOUT0---------------------------");
							mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
						}
					});
				}else{
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
				}
			};
		}.start();
	}	
	
//登录
	public void doLogin(){
		// Reads the saved credentials from Userbase, with an empty string when a key is missing,
		// and passes them to the login request.
		SharedPreferences sp = context.getSharedPreferences(Userbase, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		String username=sp.getString("username", "");
		String pwd=sp.getString("pwd", "");
		
		if(!username.equals(null) && !pwd.equals(null)){
			excuedoRegist(username, pwd);
		}
		
	}
	/**
	 * POSTs the username and password as a JSON map to the login URL.
	 */
	public void excuedoRegist(String username,String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		  map.put("username", username);
		  map.put("password", password);
		 
		  IkangIntent httpIntent = new IkangIntent(
		    URLContainer.getUserLoginUrl(), "POST", false,
		    JSON.toJSONString(map));
		  INetwork mHttpRequest = JalnolorService
		    .getService(INetwork.class, true);
		  mHttpRequest.request(httpIntent,
		    new INetwork.IHttpRequestCallBack() {
		     @Override
		     public void onSuccess(
		       NetWorkManager httpRequestManager) {
		      if (mHandler != null) {
		       try {
		        JSONObject jo = new JSONObject(
		          httpRequestManager
		            .getDataString());
		        int code = jo.getInt("code");
		        // On code 200 the new token goes to App.auth_token and to the UPLOAD_FAILE message
		        // that triggers the retry upload. The preference and login flags are written after
		        // the message is sent, and the handler runs later on its own thread.
		        if (code == 200) {
		         App.auth_token = jo.optString("auth_token");
		         Message msg = new Message();
		         msg.what = UPLOAD_FAILE;
		         Bundle data = new Bundle();
		         data.putString("token", jo.optString("auth_token"));
		         msg.setData(data);
		         mHandler.sendMessage(msg);
		         
		         App.savePreference("auth_token", App.auth_token);
		         App.isLogin = true;
		         App.savePreference("islogin", true);
		         
		        } else {
		         // Any other code is shown as a toast and the progress dialog field is dismissed,
		         // which ends this sync attempt.
		         Util.showToast(context, code);
		         dialog.setDismiss();
		        }
		       } catch (Exception e) {
		        dialog.setDismiss();
		       }
		      }
		     }

		     @Override
		     public void onFailed(String failReason) {
		      Util.showToast(context, failReason);
		      dialog.setDismiss();
		     }
		    });
		 
		 
	}
	   
   /**
    * Same upload as excueOnlyUploadData, but signed with the token field from the re-login; a 201
    * here is treated like any other failure, so a sync attempt logs in again at most once.
    */
   private void excueOnlyUploadData2(){
		new Thread(){
			public void run() {
				super.run();
				ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
				if(list.size() != 0){
					UploadUserData uud = new UploadUserData();
					for (UserData ud : list) {
						UploadVo vo = new UploadVo();
						vo.id = ud.uuid;
						vo.condition = ud.getValue();
						vo.date = ud.getDate();
						vo.hadSex = ud.hadSex;
						vo.isAuto = 1;
						vo.memo = ud.memo;
						vo.periodType = ud.periodType;
						vo.temperature = ud.temperature;
						vo.hadProtect      = ud.hadProtect;
					    vo.hadInspect      = ud.hadInspect;
					    vo.texture         = ud.texture;
					    vo.wetness         = ud.wetness;
					    vo.hadPressure     = ud.hadPressure;
					    vo.pressure        = ud.pressure;
					    vo.faceTag         = ud.faceTag;
					    vo.ovulatory_test  = ud.ovulatory_test;
					    vo.pregnancy_test  = ud.pregnancy_test;
						
						uud.records.records.add(vo);
					}
					// Uses the token field set by the UPLOAD_FAILE handler just before this method
					// is called.
					String url = URLContainer.getUserAddSyncUrl(token);
					IkangIntent httpIntent = new IkangIntent(
							url, "POST", true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
						@Override
						public void onSuccess(NetWorkManager httpRequestManager) {
							if(mHandler != null){
								try {
									JSONObject jo = new JSONObject(httpRequestManager.getDataString());
									if(jo.optInt("code") == 200){
										System.out.println("code--------------"+jo.optInt("code"));
										mHandler.sendEmptyMessage(UPLOAD_SUCESS);
							        }else{
							        	System.out.println("code--------------"+jo.optInt("code"));
							        	mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
							        }
								} catch (Exception e) {
									mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								}
							}
						}

						@Override
						public void onFailed(String  failReason) {
							System.out.println("UPLOAD_TIMEOUT0---------------------------");
							mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
						}
					});
				}else{
					// No pending records counts as success here too.
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
				}
			};
		}.start();
	}	
	
	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
	
	/**
	 * Opens a fixed web page in whatever app handles ACTION_VIEW for the URI.
	 */
	public void buy(View v){
		Uri uri = Uri.parse("http://www.vendor.example/phone_car.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void pregnant(View v) {
		
		Uri uri = Uri.parse("http://www.vendor.example/pregnancy.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * 同步云端
	 * 
	 * @param flag
	 *            1:同步 0:不同步
	 */
	private void tongbuBtn(int flag) {
		// Sends the auto-sync setting to the server with the current token; flag is 1 or 0 as
		// passed by the sync switch. The response code is only shown as a toast.
		ResetObj obj = new ResetObj();
		obj.auth_token = App.auth_token;
		obj.autoAsync = flag;
		IkangIntent httpIntent = new IkangIntent(URLContainer.tongbuBtnUrl(),
				"POST", true, JSON.toJSONString(obj));
		INetwork mHttpRequest = JalnolorService.getService(
				INetwork.class, true);
		mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						JSONObject jobject = new JSONObject(
								httpRequestManager.getDataString());
						int code = jobject.optInt("code");
						System.out.println("qqqqqqqqqqqqqqq----" + code);
						Util.showToast(context, code);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("cccccccc ThirdActivity start!!");
	}
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("cccccccc ThirdActivity stop!!");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("cccccccc ThirdActivity destory!!");
	}
	
	/**
	 * GETs the user's records from the server and replaces the local user-data table with them.
	 */
	private void excueGetServerData() {
		System.out.println("ud111111111111111");
		String url = URLContainer.getUserSyncUrl(App.auth_token);
		IkangIntent httpIntent = new IkangIntent(url,
				"GET", true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class,
				true);
		System.out.println("ud222222222222222222");
		mHttpRequest.request(httpIntent,
				new INetwork.IHttpRequestCallBack() {
					@Override
					public void onSuccess(
							NetWorkManager httpRequestManager) {
						if (mHandler != null) {
							try {
								System.out.println("ud33333333333333");
								JSONObject jobject = new JSONObject(
										httpRequestManager.getDataString());
								if (jobject.optInt("code") == 200) {
									System.out.println("ud44444444444444444444");
									Records records = new Records();
									// Parses the response into Records and turns it into UserData
									// entries for the local database.
									records = httpRequestManager.parse(records);
									final ArrayList<UserData> list = records.toUserDataList();
									System.out.println(list);
									// The local table is cleared on the callback thread before the
									// new rows are inserted on a separate thread, so other readers
									// can briefly see an empty or partly filled table.
									SQLiteManager.clearUserData();
									
									new Thread(){
										public void run() {
											super.run();
											for (UserData ud : list) {
												SQLiteManager.addToUserData(ud);
												System.out.println("ud data---:"+ud.getDate()+"-------"+ud.ovulatory_test+"-------"+ud.pregnancy_test);
											}
										};
									}.start();
									// Returning here skips the failure toast below, which shows
									// for any non-200 code or parse error.
									return;
								}
							} catch (Exception e) {
							}
							Util.showToast(context, "同步获取数据失败");
						}
					}

					@Override
					public void onFailed(String failReason) {
						Util.showToast(context, failReason);
					}

				});
	}
}
