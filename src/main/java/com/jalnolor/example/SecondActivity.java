/*
 * Shows one day's record from a scrollable day strip (HomeView2), with its temperature, flag
 * icons, memo, pressure and mood, and lets the user step left or right, open an editor for today
 * or earlier days, and request a PDF report by email. onResume reads records from SQLite on a
 * worker thread, runs the cycle forecast once per process, and posts the list to handler, which
 * feeds view2 and selects today or the date returned by the editor through onActivityResult. The
 * PDF request first refreshes the login from stored credentials, asks for an address in a dialog,
 * then posts token, user and email on a worker thread. Results come back to mHandler as toasts,
 * and clickFlag stops a second export while one is pending.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.HomeView2;
import com.garmerio.tabhost.HomeView2.OnSelect;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.algorithm.AlgorithmSummary;
import com.jalnolor.algorithm.RecordStructure;
import com.jalnolor.algorithm.WeightFactor;
import com.jalnolor.calendar.CalendarFragment;
import com.jalnolor.forecastperiodandovulationday.SingleUserData;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends Activity
{
	View SecondButton1,SecondButton2;
	TextView SecondTextView1;
	View edit;
	HomeView2 view2;
	TextView wendu;
	TextView wendu_log;
	ImageView hejiu,chiyao,shimian,shengbing,yali,xinqing;
	TextView beizhu;
	/**
	 * Day currently selected in view2, set by the OnSelect callback; it is null until the first
	 * selection, which isGo treats as not editable.
	 */
	UserData curud;
	/**
	 * Date to select after the editor returns; a targetyear of -1 means none is pending, and
	 * handler sets it back to -1 once applied.
	 */
	int targetyear = -1;
	int targetmonth = -1;
	int targetday = -1;
	Button sendPDF;
	Context context;
	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long exitTime = 0;
	/**
	 * Message codes for mHandler; its switch handles UPLOAD_SUCESS and the three SEND_ codes, and
	 * any other code passes through it with no effect.
	 */
	private static final int SUCESS = 1000;
	private static final int FAIL = 1001;
	private static final int UPLOAD_SUCESS = 1002;
	private static final int SEND_SUCCESS = 1003;
	private static final int SEND_FAIL = 1004;
	private static final int SEND_ERROR = 1005;
    public static final String Userbase = "Userbase";
    public static final String DATABASE="Database_destry";
    public static final String PATH="/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";
	
	/**
	 * Static, so shared by every instance in the process: 1 means the forecast in onResume has not
	 * run yet, and it is set to 2 after the first run.
	 */
	public static int funcCount = 1;
    
    LayoutInflater inflater = null;
	private HttpResponse httpResponse;
    /**
     * One client shared by every PDF worker thread; each request's response is stored in
     * httpResponse.
     */
    private DefaultHttpClient httpclient = new DefaultHttpClient();
    private Dialog ab;
    /**
     * 0 means no export is pending; it is incremented on the dialog's send button and reset to 0
     * on an invalid address or when the request ends, so the sendPDF button opens the dialog only
     * while it is 0.
     */
    private int clickFlag = 0;
    /**
     * Result of the latest address check; sendPDF returns it before the dialog is used, so the
     * returned value comes from the previous attempt.
     */
    boolean mailFlag;
    /**
     * Today is selected only on the first data delivery, so later reloads keep the user's current
     * day.
     */
    boolean viewFlag = false;
	public static final int GETDATA = 0;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second);
		context = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sendPDF = (Button)findViewById(R.id.sendPDF);
		view2 = (HomeView2)findViewById(R.id.homeview);
		SecondTextView1 = (TextView)findViewById(R.id.SecondTextView1);
		wendu = (TextView)findViewById(R.id.wendu);
		wendu_log = (TextView)findViewById(R.id.wendu_log);
		edit = findViewById(R.id.edit);
		hejiu = (ImageView)findViewById(R.id.hejiu);
		chiyao = (ImageView)findViewById(R.id.chiyao);
		shimian = (ImageView)findViewById(R.id.shimian);
		shengbing = (ImageView)findViewById(R.id.shengbing);
		beizhu = (TextView)findViewById(R.id.beizhu);
		yali = (ImageView)findViewById(R.id.yali);
		xinqing = (ImageView)findViewById(R.id.xinqing);
		
		SecondButton1 = findViewById(R.id.SecondButton1);
		SecondButton2 = findViewById(R.id.SecondButton2);
		
		SecondButton1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				view2.doleftScrool();
			}
		});
		SecondButton2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				view2.doRightScrool();
			}
		});
		
		// Called for each selection in view2; it stores the day and redraws every detail view from
		// it.
		view2.setOnSelect(new OnSelect()
		{
			public void onSelect(UserData ud)
			{
				curud = ud;
				
				String str = ud.getWeekString();
				SecondTextView1.setText(""+ud.year+"/"+ud.month+"/"+ud.day+" "+str);
				
				// A temperature of 0 or below counts as no reading and clears both the value and
				// the unit.
				if(ud.temperature > 0f)
				{
					// Pads one-decimal readings to two decimals: 36.5 prints as "36.5", length 4,
					// so "0" is appended to give "36.50", while 36.55 is shown unchanged.
					if((""+ud.temperature).length()==4){
						wendu.setText(ud.temperature+"0");
						wendu_log.setText("℃");
					}else{
						wendu.setText(""+ud.temperature);
						wendu_log.setText("℃");
					}
				}
				else
				{
					wendu.setText("");
					wendu_log.setText("");
				}
				if(ud.hadchiyao)
				{
					chiyao.setImageResource(R.drawable.chiyao);
				}
				else
				{
					// Resource id 0 clears the image, so a day without the flag shows no icon.
					chiyao.setImageResource(0);
				}
				if(ud.hadhejiu)
				{
					hejiu.setImageResource(R.drawable.hejiu);
				}
				else
				{
					hejiu.setImageResource(0);
				}
				if(ud.hadshimian)
				{
					shimian.setImageResource(R.drawable.shimian);
				}
				else
				{
					shimian.setImageResource(0);
				}
				if(ud.hadshengbing)
				{
					shengbing.setImageResource(R.drawable.shengbing);
				}
				else
				{
					shengbing.setImageResource(0);
				}
				if(TextUtils.isEmpty(ud.memo))
				{
					beizhu.setText("");
				}
				else
				{
					beizhu.setText(ud.memo);
				}
				// Only hadPressure 1 with pressure 0, 40 or 80 selects an icon; any other
				// combination clears it.
				if ((ud.hadPressure == 1) && (ud.pressure == 0)) {
					yali.setImageResource(R.drawable.had_pressure_small);
				}else if((ud.hadPressure == 1) && (ud.pressure == 40)) {
					yali.setImageResource(R.drawable.had_pressure_normal);
				}else if((ud.hadPressure == 1) && (ud.pressure == 80)) {
					yali.setImageResource(R.drawable.had_pressure_high);
				}else {
					yali.setImageResource(0);
				}
				
				// faceTag values 200 to 206 map to seven mood icons; any other value clears the
				// icon.
				if ((ud.faceTag == 200)) {
					xinqing.setImageResource(R.drawable.face_happy_small);
				}else if ((ud.faceTag == 201)) {
					xinqing.setImageResource(R.drawable.face_shy_small);
				}else if ((ud.faceTag == 202)) {
					xinqing.setImageResource(R.drawable.face_sexy_small);
				}else if ((ud.faceTag == 203)) {
					xinqing.setImageResource(R.drawable.face_boring_small);
				}else if ((ud.faceTag == 204)) {
					xinqing.setImageResource(R.drawable.face_tired_small);
				}else if ((ud.faceTag == 205)) {
					xinqing.setImageResource(R.drawable.face_poor_small);
				}else if ((ud.faceTag == 206)) {
					xinqing.setImageResource(R.drawable.face_sad_small);
				}else {
					xinqing.setImageResource(0);
				}
				
			}
		});
		
		edit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Only today or earlier days open the editor; request code 100, and its result
				// with resultCode 1000 is read in onActivityResult.
				if(isGo(curud))
				{
					Intent intent2 = new Intent();
					intent2.setClass(SecondActivity.this, FirstRightActivity.class);
					
					intent2.putExtra("year", curud.year);
					intent2.putExtra("month", curud.month);
					intent2.putExtra("day", curud.day);
					startActivityForResult(intent2,100);
				}
				else
				{
					Util.showToast(SecondActivity.this.context,"不能编辑将来的温度！");
				}
			}
		});
		sendPDF.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// While an export is pending, a toast says the PDF is being exported instead of
				// opening the dialog again.
				if(clickFlag == 0){
					sendPDF();
				}else{
					Util.showToast(SecondActivity.this.context,"正在导出PDF！请稍后查询邮箱...");
				}
			}
		});
	}
	/**
	 * Created on the main thread, so messages from onResume's worker are handled on the UI thread
	 * where view2 can be touched.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case GETDATA:
				// An IndexOutOfBoundsException from the logging loop or view2 is printed, and the
				// target-date step below still runs.
				try{
				ArrayList<UserData> user = (ArrayList<UserData>)msg.obj;
				for (int i = 0; i < user.size(); i++) {
					 System.out.println("user data-----::"+user.get(i).temperature+"-----"
					 +"user data-----::"+user.get(i).getDate()+"-----"
					 +"user data-----::"+user.get(i).faceTag);
				}
				Calendar c = Calendar.getInstance();
				int myear = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so +1 gives 1 to 12, the same scale used in isGo.
				int mmonth = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DATE);
				view2.setData(user);
				if(!viewFlag){
					view2.setSelectItem(myear, mmonth, day);
					viewFlag = true;
				}
				}
				catch(IndexOutOfBoundsException e)
				{
					System.out.println("11111"+e);
				}
				// The editor's date is selected 200 ms later, after today's selection above, and
				// then cleared so later reloads do not jump back to it.
				if(targetyear != -1)
				{
					this.postDelayed(new Runnable(){
						public void run()
						{
							view2.setSelectItem(targetyear,targetmonth,targetday);
							targetyear = -1;
						}
					},200);	
				}
				break;
			}
		}
	};
	
    @Override
	protected void onResume()
	{
		super.onResume();
		// The database read and forecast run off the UI thread; only the resulting list is handed
		// to handler.
		new Thread()
		{
			public void run()
			{
				ArrayList<UserData> user = SQLiteManager.getUserData();
				// The forecast runs once per process; funcCount then stays 2, so later resumes
				// only reload and log.
				if(funcCount == 1){
					for(int x=0;x<user.size();x++)
					{
						System.out.println("ccccccccccc find the userdata "+x+" :"+user.get(x).year+"/"+user.get(x).month+"/"+user.get(x).day+"--->"+user.get(x).temperature);
					}
					
					RecordStructure RSFinal = new RecordStructure();
					RecordStructure RS1 = new RecordStructure();
					RecordStructure RS2 = new RecordStructure();
					WeightFactor fact = new WeightFactor();
					AlgorithmSummary.getAllUserData(user, RS1, RS2,
							RSFinal, 5, 28, fact,SecondActivity.this.context);
					funcCount = 2;
				}
				SingleUserData sud = new SingleUserData();
				sud.getInstance();
				
				// Logs, for each day held by SingleUserData, its menstrual type if nonzero, else
				// its ovulation type, else 0.
				for(int x=0;x<sud.getAllUserData().size();x++)
				{
					System.out.print("ccccccccccc second activity onResume the userdata "+x+" :"
							+sud.getAllUserData().get(x).getDate().getYear()+"/"+sud.getAllUserData().get(x).getDate().getMouth()+"/"+sud.getAllUserData().get(x).getDate().getDay()+"--->");
					if(sud.getAllUserData().get(x).getMenstralType()!=0){
						System.out.println("menstralType-->"+sud.getAllUserData().get(x).getMenstralType());
					}else if(sud.getAllUserData().get(x).getOvulationType()!=0){
						System.out.println("ovulationType-->"+sud.getAllUserData().get(x).getOvulationType());
					}else{
						System.out.println("Type-->0");
					}
				}
				if(handler!=null)
				{
					Message msg = Message.obtain();
					// 0 is GETDATA, the case handler uses to load the list into view2.
					msg.what = 0;
					msg.obj = user;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The framework calls onActivityResult before onResume, so the date stored here is picked
		// up by the reload that onResume starts.
		if(resultCode == 1000)
		{
			if(data != null)
			{
				targetyear = data.getIntExtra("year", -1); 
				targetmonth = data.getIntExtra("month", -1); 
				targetday = data.getIntExtra("day", -1); 
			}
		}
	}
	
	/**
	 * Compares year, then month, then day against today; with today at month 4, day 10 of the
	 * current year, month 3 day 31 passes on the month check and month 4 day 11 fails on the day
	 * check, any earlier year passes, and a later year or null gives false.
	 */
	private boolean isGo(UserData ud)
	{
		boolean ret = false;
		if(ud!=null)
		{
			Calendar c = Calendar.getInstance();
			int myear = c.get(Calendar.YEAR);
			int mmonth = c.get(Calendar.MONTH)+1;
			int mday = c.get(Calendar.DATE);
			
			if(ud.year<=myear)
			{
				if(ud.year==myear)
				{
					if(ud.month<mmonth)
					{
						ret = true;
					}
					else if(ud.month==mmonth)
					{
						if(ud.day<=mday)
						{
							ret = true;
						}
					}
				}
				else
				{
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * When logged in, refreshes the login and opens the address dialog; otherwise opens
	 * LoginActivity. The export itself runs from the dialog's send button.
	 */
	public boolean sendPDF()
	{
		if (App.isLogin)
		{
			boolean islogin = App.getPreferenceBoolean("islogin");
			Log.v("islogin", islogin + "");
			String token = App.getPreference("auth_token");

			// doLogin posts the stored credentials again so the token in preferences is renewed in
			// the background.
			if (islogin && !token.equals(null))
			{
				doLogin();
			}
			ab = new Dialog(this, R.style.dialog_fullscreen);
			View view = inflater.inflate(R.layout.send_pdf_dialog,
					(ViewGroup) findViewById(R.id.AboutLinearView));
			ab.setContentView(view);
			ab.setCancelable(true);
			ab.show();
			Button send_btn = (Button) view.findViewById(R.id.send_btn);
			final EditText send_edit = (EditText) view.findViewById(R.id.send_edit);
			send_btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					clickFlag++;
					final String mail = send_edit.getText().toString();
					Pattern pattern = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
					Matcher mat = pattern.matcher(mail);
					mailFlag = mat.matches();
					if (mailFlag)
					{
						Util.showToast(SecondActivity.this.context, "正在导出PDF！请稍后查询邮箱...");
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								System.out.println("sssssssssssssssssssssssss----1111111");
								String url = URLContainer.getPDFUrl();
								System.out.println("sssssssssssssssssssssssss----2222222");
								HttpPost httppost = new HttpPost(url);
								String token = App.getPreference("auth_token");
								SharedPreferences sp = getSharedPreferences(Userbase, Activity.MODE_PRIVATE);
								System.out.println("sssssssssssssssssssssssss----3333333");
								sp.edit();
								String username = sp.getString("username", "");
								String pwd = sp.getString("pwd", "");
								final JSONObject jsonObject = new JSONObject();
								try
								{
									jsonObject.put("token", token);
									jsonObject.put("userId", username);
									jsonObject.put("email", mail);
								} catch (JSONException e1)
								{
									e1.printStackTrace();
								}
								try
								{
									StringEntity se = new StringEntity(jsonObject.toString());
									httppost.setEntity(se);
									httpResponse = httpclient.execute(httppost);
									// HTTP 200 with a JSON code of "200" reports success; any
									// other code sends SEND_FAIL, whose toast says there is too
									// little data for a full PDF.
									if (httpResponse.getStatusLine().getStatusCode() == 200)
									{
										System.out.println("sssssssssssssssssssssssss----444444");
										String retSrc = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
										JSONObject result = new JSONObject(retSrc);
										String code = result.getString("code");
										System.out.println("ssss" + result.getInt("code"));
										clickFlag = 0;
										if (code.equals("200"))
										{
											mHandler.sendEmptyMessage(SEND_SUCCESS);
										}else{
											mHandler.sendEmptyMessage(SEND_FAIL);
										}
									} else {
										// The body of a failed response is consumed so the shared
										// client's connection is released for the next request.
										httpResponse.getEntity().consumeContent();
										clickFlag = 0;
										mHandler.sendEmptyMessage(SEND_ERROR);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
									clickFlag = 0;
									mHandler.sendEmptyMessage(SEND_ERROR);
								}
							}
						}).start();
					}else{
						clickFlag = 0;
						Util.showToast(SecondActivity.this.context, "邮箱输入错误！");
					}
					// The dialog closes whether or not the address was valid.
					ab.dismiss();
				}
			});
		}else{
			Intent intent1 = new Intent();
	    	intent1.setClass(this, LoginActivity.class);
	    	startActivity(intent1);
		}
		return mailFlag;
	}
	
	/**
	 * Reads the credentials saved under Userbase and passes them to excuedoRegist; missing keys
	 * come back as empty strings.
	 */
	private void doLogin()
    {
        SharedPreferences sp = getSharedPreferences(Userbase, Activity.MODE_PRIVATE);
        sp.edit();
        String username = sp.getString("username", "");
        String pwd = sp.getString("pwd", "");
        if(!username.equals(null)&&!pwd.equals(null)){
        	excuedoRegist(username,pwd);
        }
    }
	
    private void excuedoRegist(String username, String password)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        // fastjson turns the map into a JSON object with "username" and "password" keys, sent as
        // the POST body to the login URL.
        String para = JSON.toJSONString(map);
        IkangIntent httpIntent = new IkangIntent(URLContainer.getUserLoginUrl(), "POST", false, para);
        INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
        mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack()
        {
        	// On code 200 the token and login flag are written both to App's fields and to
        	// preferences, then SUCESS is sent; other codes show the code in a toast, and any
        	// parsing exception is ignored.
        	public void onSuccess(NetWorkManager httpRequestManager)
            {
                try
                {
                    Handler handler = mHandler;
                    if (handler != null)
                    {
                        JSONObject jo = new JSONObject(httpRequestManager.getDataString());
                        int code = jo.getInt("code");
                        if (code == 200)
                        {
                        	App.auth_token = jo.optString("auth_token");
                        	App.savePreference("auth_token", App.auth_token);
                        	App.isLogin = true;
                        	App.savePreference("islogin", true);
                            mHandler.sendEmptyMessage(SUCESS);
                        }
                        else
                        {
                        	Util.showToast(context, code);
                        }
                    }
                }
                catch(Exception e)
                {

                }
            }

            public void onFailed(String failReason)
            {
            	Util.showToast(context, failReason);
            }
        });
    }
	
    /**
     * Runs on the main thread and turns worker results into toasts, or finishes the activity on
     * UPLOAD_SUCESS.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message message)
        {
            switch(message.what)
            {
                case UPLOAD_SUCESS:
                	finish();
                	break;
                case SEND_SUCCESS:
                	Toast.makeText(context, "发送成功！", Toast.LENGTH_SHORT).show();
                	break;
                case SEND_FAIL:
                	Toast.makeText(context, "您的数据较少！暂无法生成完整的PDF！", Toast.LENGTH_SHORT).show();
                	break;
                case SEND_ERROR:
                	Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
                	break;
            }
        }
    };
    
    @Override
    public void onBackPressed()
    {
	 long curTime = System.currentTimeMillis();
	 // A second back press within 2000 ms sets CalendarFragment.isFrist and finishes; otherwise
	 // the exit hint shows and the time is recorded.
	 if (curTime - exitTime <= 2000)
	 {
		 CalendarFragment.isFrist = true;
		 finish();
	 }
	 else
	 {
		 Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
		 exitTime = curTime;      
	 }
    }
}
