/*
 * Collects a user's age, cycle length, period length, cycle regularity and last period start date.
 * It restores these from a private preferences file, and on save writes them back and posts them
 * to the server. Three number-picker dialogs report through numberChanged, a date picker fills
 * setDate, and a choice dialog sets type. saveMsg stores and posts the values. Once the server
 * replies, saveData builds a day record from setDate on a worker thread. uploadData then posts it
 * back onto handler to send it, stores it in SQLite, and widens the stored max and min year and
 * month range in updateData.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.uiutil.NumberPickerDialog;
import com.jalnolor.uiutil.NumberPickerDialogSet;
import com.jalnolor.util.Logger;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both picker listener interfaces are met by the single numberChanged method, so one callback
 * serves all three number dialogs.
 */
public class SignMsgActivity extends Activity implements NumberPickerDialog.OnNumberChangedListener,NumberPickerDialogSet.OnNumberChangedListener{
	
	
	/**
	 * Name of the SharedPreferences file read in onCreate and rewritten in saveMsg.
	 */
	public static final String DATABASE = "SignMsgDatabase";
	
	/**
	 * Date the picker opens on. mmonth is 1-based (1 to 12), so the picker call subtracts 1 and
	 * onDateSet adds 1 back.
	 */
	private int myear;
	private int mmonth;
	private int mday;
	
	private TextView tv_age;
	private TextView tv_cycle;
	private TextView tv_yuejing;
	private TextView tv_style;
	private TextView tv_date;
	private Button back;
	private Button save;
	private LinearLayout age;
	private LinearLayout cycle;
	private LinearLayout yuejing;
	private LinearLayout style;
	private LinearLayout date;
	URLContainer urlContainer=new URLContainer();
	private boolean isclear=false;
	
	/**
	 * Zero in the first three fields means not chosen yet, and the save button refuses to save
	 * until each is non-zero. type is 0 or 1 for the two regularity choices. setDate holds
	 * "yyyy-MM-dd 00:00:00" text or stays null until a date is loaded or picked.
	 */
	private int userAge=0;
	private int period_len=0;
	private int menstrual_len=0;
	private int type=0;
	private String setDate=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_msg);
		context=this;

		Calendar c=Calendar.getInstance();
		Intent intent = getIntent();
		// Intent extras override today's date. The month fallback adds 1 because Calendar.MONTH is
		// zero-based.
		if(intent!=null){	
			this.myear=intent.getIntExtra("year",c.get(Calendar.YEAR));
			this.mmonth=intent.getIntExtra("month",c.get(Calendar.MONTH)+1);
			this.mday=intent.getIntExtra("day", c.get(Calendar.DAY_OF_MONTH));
		}else{
			this.myear=c.get(Calendar.YEAR);
			this.mmonth=c.get(Calendar.MONTH)+1;
			this.mday=c.get(Calendar.DAY_OF_MONTH);
		}
		
		this.age= (LinearLayout) findViewById(R.id.age);
		this.cycle= (LinearLayout) findViewById(R.id.cycle);
		this.yuejing= (LinearLayout) findViewById(R.id.yuejing);
		this.style= (LinearLayout) findViewById(R.id.style);
		this.date= (LinearLayout) findViewById(R.id.date);
		
		this.tv_age= (TextView) findViewById(R.id.tv_age);
		this.tv_cycle= (TextView) findViewById(R.id.tv_cycle);
		this.tv_yuejing= (TextView) findViewById(R.id.tv_yuejing);
		this.tv_style= (TextView) findViewById(R.id.tv_style);
		this.tv_date= (TextView) findViewById(R.id.tv_date);
		
		
		// Stored zeros are treated as unset, so those labels keep their layout text and the fields
		// stay 0.
		SharedPreferences sp=getSharedPreferences(DATABASE, MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		int u_age = sp.getInt("age", 0);
		int u_cycle = sp.getInt("period_len",0);
		int u_yuejing = sp.getInt("menstrual_len",0);
		int u_style = sp.getInt("menstrual_type",0);
		String u_date = sp.getString("last_mentrual_time", "");
		
		if(u_age!=0){
			tv_age.setText(u_age+"");
			userAge=u_age;
		}
		if(u_cycle!=0){
			tv_cycle.setText(u_cycle+"");
			period_len=u_cycle;
		}
		if(u_yuejing!=0){
			tv_yuejing.setText(u_yuejing+"");
			menstrual_len=u_yuejing;
		}
		// A stored type other than 0 or 1 leaves the label as laid out and type at its default 0.
		if(u_style==0){
			tv_style.setText("规则");
			type=0;
		}else if(u_style==1){
			tv_style.setText("不规则");
			type=1;
		}
		
		// Expects the stored text to start with "yyyy-MM-dd", as saveMsg writes it. Characters
		// 0-4, 5-7 and 8-10 become the year, month and day of the slash-separated label, and a
		// shorter string would throw.
		if(!u_date.isEmpty()){			
			tv_date.setText(u_date.substring(0,4)+"/"+u_date.substring(5,7)+"/"+u_date.substring(8,10));
			setDate = u_date;
		}
		
		System.out.println("u_age----"+u_age);
		System.out.println("u_cycle----"+u_cycle);
		System.out.println("u_yuejing----"+u_yuejing);
		System.out.println("u_style----"+u_style);
		System.out.println("u_date----"+u_date);
		
		
		
		// Dates after today are rejected via isNow. DatePicker months are zero-based, so the
		// picked and current months are compared in that form before 1 is added.
		OnDateSetListener dateListener=new OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			int curyear = calendar.get(Calendar.YEAR);
			int curmonth = calendar.get(Calendar.MONTH);
			int curday = calendar.get(Calendar.DAY_OF_MONTH);
			if(!isNow(year,month,dayOfMonth,curyear,curmonth,curday)){
				Util.showToast(SignMsgActivity.this, "不能添加将来时间");
			}else{
			SignMsgActivity.this.myear = year;
			SignMsgActivity.this.mday= dayOfMonth;
			SignMsgActivity.this.mmonth= month+1;
			// One-digit month and day get a leading zero. For example, month index 2 and day 5
			// become mmonth 3, "/03/05" on the label and "-03-05 00:00:00" in setDate, the fixed
			// layout that onCreate and getCurData cut by position.
			if(((""+mmonth).length())==1){
				if(((""+mday).length())==1){
				tv_date.setText(myear+"/0"+mmonth+"/0"+mday);
				setDate = myear+"-0"+mmonth+"-0"+mday+" 00:00:00";
				}else{
					tv_date.setText(myear+"/0"+mmonth+"/"+mday);
					setDate = myear+"-0"+mmonth+"-"+mday+" 00:00:00";
				}
			}else{
				if(((""+mday).length())==1){
					tv_date.setText(myear+"/"+mmonth+"/0"+mday);
					setDate = myear+"-"+mmonth+"-0"+mday+" 00:00:00";
				}else{
					tv_date.setText(myear+"/"+mmonth+"/"+mday);
					setDate = myear+"-"+mmonth+"-"+mday+" 00:00:00";
				}
			}
			isclear=true;
			}
			
			}
			};
			
			// Each dialog is built with a different last argument, 0, 1 or 2, matching the three
			// modes numberChanged tells apart to choose the field it updates.
			age.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NumberPickerDialogSet csd = new NumberPickerDialogSet(SignMsgActivity.this, SignMsgActivity.this, 22, 55, 7, 0);
						csd.show();
					}
				});
			
			cycle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					NumberPickerDialogSet csd = new NumberPickerDialogSet(SignMsgActivity.this, SignMsgActivity.this, 28, 40, 20, 1);
					csd.show();
				}
			});
			
			yuejing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					NumberPickerDialogSet csd = new NumberPickerDialogSet(SignMsgActivity.this, SignMsgActivity.this, 5, 10, 3, 2);
					csd.show();
				}
			});
			
			style.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Choosing an item updates the label and type at once and closes the dialog,
					// while cancel leaves both as they were. The list always opens with the first
					// item checked, whatever type holds.
					new AlertDialog.Builder(SignMsgActivity.this).setTitle("请选择").setSingleChoiceItems(new String[] {"规则", "不规则" }, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								tv_style.setText("规则");
								type=0;
								break;
							case 1:
								tv_style.setText("不规则");
								type=1;
								break;

							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				}
			});
			
			date.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Reopens on the last accepted date, converting mmonth back to the picker's
					// zero-based month.
					new DatePickerDialog(SignMsgActivity.this,dateListener,myear, (mmonth- 1), mday).show();
				}
			});
			
			back= (Button) findViewById(R.id.back);
			save= (Button) findViewById(R.id.save);
			
			save.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					System.out.println("wzzu_age----"+userAge);
					System.out.println("wzzu_cycle----"+period_len);
					System.out.println("wzzu_yuejing----"+menstrual_len);
					System.out.println("wzzu_style----"+tv_date.getText());
					System.out.println("wzzu_style----"+setDate);
					// Checks run in order, and the first missing value shows its prompt. The date
					// check reads the label, which is only filled together with setDate.
					// Exceptions from saveMsg, such as JSONException, are printed and the form
					// stays open.
					try{
					if(userAge==0){
						Toast.makeText(SignMsgActivity.this, "请输入年龄!", Toast.LENGTH_SHORT).show();
					}else if(period_len==0){
						Toast.makeText(SignMsgActivity.this, "请输入周期天数!", Toast.LENGTH_SHORT).show();
					}else if(menstrual_len==0){
						Toast.makeText(SignMsgActivity.this, "请输入月经天数!", Toast.LENGTH_SHORT).show();
					}else if(tv_date.getText().toString().isEmpty()){
						Toast.makeText(SignMsgActivity.this, "请输入上次月经时间!", Toast.LENGTH_SHORT).show();
					}else{						
						saveMsg();
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	}
	
	Context context;
	
	
	
		
	
	
	/**
	 * Clears the whole preferences file before writing the five keys, so any other key in it is
	 * dropped. The same five values form the JSON body. The request is posted to handler and runs
	 * on the main thread, and its callbacks decide whether the screen closes.
	 */
	public void saveMsg() throws JSONException {

		SharedPreferences sp=getSharedPreferences(DATABASE, MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		editor.putInt("age",userAge);
		editor.putInt("period_len",period_len);
		editor.putInt("menstrual_len", menstrual_len);
		editor.putInt("menstrual_type", type);
		editor.putString("last_mentrual_time", setDate);
		editor.commit();
		Log.v("SharedPreferences数据存储", "存储成功！");
		
		JSONObject param = new JSONObject();
		param.put("age", userAge);
		param.put("period_len", period_len);
		param.put("menstrual_len", menstrual_len);
		param.put("menstrual_type", type);
		param.put("last_mentrual_time", setDate);
		
		//网络获取是否录入成功
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				String url=URLContainer.setUserMsgUrl(App.auth_token);
				final IkangIntent httpIntent = new IkangIntent(url, "POST", true,param.toString());
				final INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
				mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
					
					@Override
					public void onSuccess(NetWorkManager httpRequestManager) {
						JSONObject json;
						try {
							json = new JSONObject(httpRequestManager.getDataString());
							int code = json.optInt("code");
							// On code 200 the activity shows success, stores the data and
							// finishes. Any other code, an unparsable reply or a failed request
							// shows failure, still stores the data and keeps the form open.
							if(code == 200){
								Toast.makeText(SignMsgActivity.this, "录入成功！", Toast.LENGTH_SHORT).show();
								//导入数据
								saveData();
								SignMsgActivity.this.finish();
							}else{
								Toast.makeText(SignMsgActivity.this, "录入失败！", Toast.LENGTH_SHORT).show();
								saveData();
							}
						} catch (JSONException e) {
							// An unparsable reply goes through onFailed, so it shows failure and
							// still stores the record.
							e.printStackTrace();
							onFailed(null);
						}
					}
					
					@Override
					public void onFailed(String failReason) {
						Toast.makeText(SignMsgActivity.this, "录入失败！", Toast.LENGTH_SHORT).show();
						saveData();
					}
				});
			}
		});
		
			
	}
	/**
	 * Message codes for handler. Only SAVE_DATA is ever sent, after a successful upload, and every
	 * case, the default included, does nothing.
	 */
	private static final int SAVE_DATA = 1000;
	private static final int GET_DATA = 1001;
	private static final int GET_DATA_LAST = 1002;
	/**
	 * Created when the activity is constructed, so posted Runnables run on the main thread.
	 * uploadData relies on this to start its request from the worker thread that saveData starts.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
		case SAVE_DATA:
						break;
		case GET_DATA:
					break;
		case GET_DATA_LAST:
							break;
					
			default:
				break;
			}
		};
	};

	@Override
	public void numberChanged(String number,int mode) {
		if(mode==0){
		tv_age.setText(number);
		userAge = Integer.parseInt(number);
		}else if(mode==1){
			tv_cycle.setText(number);
			period_len=Integer.parseInt(number);
		}else if(mode==2){
			tv_yuejing.setText(number);
			menstrual_len=Integer.parseInt(number);
		}
		System.out.println("skdjakdfhgjk-----"+mode);
	}
	/**
	 * @return 这个时间如果不晚于现在时间返回true，否则返回false
	 */
	private boolean isNow(int year,int month,int day,int curyear,int curmonth,int curday){
		// Compares year, then month, then day, so the same day counts as not later. With equal
		// year and month, day 5 against today 7 returns true, and a later month returns false. The
		// two month arguments only need to share the same base.
		if(year<curyear){
			return true;
		}else if(year==curyear){
			if(month<curmonth){
				return true;
			}else if(month==curmonth){
				if(day<=curday){
					return true;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
		return false;
	}
	
	/**
	 * Runs off the main thread. If SQLiteManager returns an existing record of the same day, its
	 * uuid replaces the fresh one, so the stored and uploaded record carries that id.
	 */
	private void saveData() {
		new Thread(){
			public void run() {
				// Called from the server callbacks after saveMsg, which the save checks only reach
				// once setDate is set.
				UserData ud = getCurData();
				System.out.println("ud.temperature---"+ud.temperature);
				System.out.println("ud.texture---"+ud.texture);
				if(ud!=null){
					UserData data = SQLiteManager.isHaveData(ud);
					if (data != null && data.year == ud.year && data.month == ud.month && data.day == ud.day) {
						ud.uuid=data.uuid;
						Logger.d("test1","更新数据");
					}
					uploadData(ud);
				}
			};
		}.start();
	}
	/**
	 * Builds a record for midnight of setDate with a fresh random uuid, periodType 1 and
	 * temperature 0. Year, month and day are cut from fixed positions, so "…-03-05 00:00:00" gives
	 * month 3 and day 5.
	 */
	private UserData getCurData(){
		UserData ud = new UserData();
		ud.uuid = UUID.randomUUID().toString();
		ud.year = Integer.parseInt(setDate.substring(0,4));
		ud.month = Integer.parseInt(setDate.substring(5,7));
		ud.day = Integer.parseInt(setDate.substring(8,10));
		ud.hour=0;
		ud.minute=0;
		ud.second=0;
		ud.periodType=1;
		ud.temperature=0f;
		return ud;
	}
	
	

	
	/**
	 * The record is stored locally in every outcome. isUpload is 1 after a reply with code 200,
	 * and 0 (not uploaded yet) for any other code, an unparsable reply or a network failure. updateData runs in every
	 * branch.
	 */
	private void uploadData(final UserData ud){
		// Wraps the record in a single UploadVo carrying its uuid, condition value, date,
		// periodType and temperature. The body sent is uud.getValue().
		final UploadUserData uud = new UploadUserData();
		   UploadVo vo = new UploadVo();
		  vo.id = ud.uuid;
		   vo.condition = ud.getValue();
		   vo.date = ud.getDate();
		   vo.periodType = ud.periodType;
		   vo.temperature = ud.temperature;
		uud.records.records.add(vo);
		System.out.println("uud.records.records.add(vo)---"+uud.getValue());
		// Posting to handler makes the request start on the main thread rather than on saveData's
		// worker thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				String url=URLContainer.getUserAddSyncUrl(App.auth_token);
				final IkangIntent httpIntent = new IkangIntent(url, "POST", true,uud.getValue());
				final INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
				mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
					
					@Override
					public void onSuccess(NetWorkManager httpRequestManager) {
						JSONObject json;
						try {
							json = new JSONObject(httpRequestManager.getDataString());
							int code = json.optInt("code");
							System.out.println("code--07-21---"+code);
							if(code==200){
								ud.isUpload = 1;
								SQLiteManager.addToUserData(ud);
								updateData(ud);
								if(handler!=null)
								handler.sendEmptyMessage(SAVE_DATA);
							}else{
								// Shows the server code to the user before storing the record as
								// not uploaded.
								Util.showToast(context, code);
								ud.isUpload = 0;
								SQLiteManager.addToUserData(ud);
								updateData(ud);
							}
						} catch (Exception e) {
							ud.isUpload = 0;
							SQLiteManager.addToUserData(ud);
							updateData(ud);
						}
					}
					
					@Override
					public void onFailed(String failReason) {
						ud.isUpload = 0;
						SQLiteManager.addToUserData(ud);
						updateData(ud);
					}
				});
			}
		});
	}
	/**
	 * Widens the stored date range to take in ud. The max keys are raised when ud's year is later,
	 * or when the year is equal and the month later, and the min keys are lowered in the mirrored
	 * cases. Day is saved but never compared. min values default to Integer.MAX_VALUE, so with
	 * nothing stored the first record always becomes the minimum. For example, stored max month 4
	 * and a record in the same year with month 6 moves the max to month 6 and its day.
	 */
	private void updateData(UserData ud) {
		int max_year = App.getPreferenceInt("max_year");
		int max_month = App.getPreferenceInt("max_month");
		int max_day = App.getPreferenceInt("max_day");

		int min_year = App.getPreferenceInt("min_year",Integer.MAX_VALUE);
		int min_month = App.getPreferenceInt("min_month",Integer.MAX_VALUE);
		int min_day = App.getPreferenceInt("min_day",Integer.MAX_VALUE);
		if(max_year<ud.year){
			saveDataToSharePerence(ud, true);
		}else if(max_year <= ud.year){
			if(max_month<ud.month){
				saveDataToSharePerence(ud, true);
			}else{
				//不做处理
			}
		}
		
		
		if(min_year>ud.year){
			saveDataToSharePerence(ud, false);
		}else if(min_year >= ud.year){
			if(min_month>ud.month){
				saveDataToSharePerence(ud, false);
			}else{
				//不做处理
			}
		}
	}
	/**
	 * isMax true writes the three max keys and false the three min keys, each through a separate
	 * App.savePreference call.
	 */
	private void saveDataToSharePerence(UserData ud,boolean isMax){
		if(isMax){
			App.savePreference("max_year",ud.year);
			App.savePreference("max_month",ud.month);
			App.savePreference("max_day",ud.day);
		}else{
			App.savePreference("min_year",ud.year);
			App.savePreference("min_month",ud.month);
			App.savePreference("min_day",ud.day);
		}
		
	}
}
