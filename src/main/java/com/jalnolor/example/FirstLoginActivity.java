/*
 * Runs a login screen. It checks the entered username and password, hashes the password and posts
 * it to the login URL. On success it stores the returned token and cycle settings. Network
 * callbacks report back through mHandler. SUCESS either opens a dialog with three sync choices,
 * when local records still await upload, or pulls server data directly. UPLOAD_SUCESS ends every
 * sync path by opening AboutActivity or MainActivity, depending on the "ABOUT" extra. The sync
 * paths run on background threads and share the context, dialog and mHandler fields. Each saves
 * the "xuanzetongbucelue" preference as true after its request has been issued.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.CustomProgressDialog;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.calendar.CalendarFragment;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.ButtonUtil;
import com.jalnolor.util.Util;
import com.jalnolor.vo.Records;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FirstLoginActivity extends Activity {
	
	/**
	 * Name of the private SharedPreferences file where doLogin keeps the username and the hashed
	 * password.
	 */
	public static final String Userbase = "Userbase";
	
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";
	//SharedPreferences数据文件
	public static final String DATABASE = "SignMsgDatabase"; 
	
	
    /**
     * What-codes for mHandler: SUCESS is sent after a successful login, and UPLOAD_SUCESS when a
     * sync path has finished its work.
     */
    private static final int SUCESS = 1000;
    private static final int FAIL = 1001;
    private static final int UPLOAD_SUCESS = 1002;
    
    /**
     * Holds the "ABOUT" intent extra read in onCreate; the value "about" sends the closing flows
     * to AboutActivity instead of MainActivity.
     */
    private String str;
    
    private Button lbt_back,lbt_login,lbt1,login_btn2,zhuce_btn2;
    private EditText edit_username,edit_pwd;
    LayoutInflater inflater=null; 
    private long exitTime = 0;  //再按一次退出程序，用于计时的
    
    /**
     * Set to this activity in onCreate; callbacks use it for toasts, preferences and starting
     * MainActivity.
     */
    Context context;
    /**
     * Progress dialog built in onCreate; each failure branch and the MainActivity route dismiss it
     * through setDismiss.
     */
    CustomProgressDialog dialog;
    
    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.firstlogin);
        
        dialog = new CustomProgressDialog(this);
        
        context = this;
        lbt_back = (Button) findViewById(R.id.login_reback_btn);
        lbt1 = (Button) findViewById(R.id.LoginButton1);
        
        edit_username =  (EditText) findViewById(R.id.login_user_edit);
        edit_pwd =  (EditText) findViewById(R.id.login_passwd_edit);
        
        login_btn2 = (Button) findViewById(R.id.login_btn2);
        zhuce_btn2 = (Button) findViewById(R.id.zhuce_btn2);
        
        Intent mIntent = getIntent();
        // Read once here; onActivityResult, the sync dialog's cancel button and the UPLOAD_SUCESS
        // case all compare it with "about".
        setStr(mIntent.getStringExtra("ABOUT"));
        
        lbt_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });
       
        // Opens FirstSignSimpleActivity and finishes this screen, so back from there does not
        // return to login.
        zhuce_btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	Intent intent = new Intent();
                intent.setClass(FirstLoginActivity.this, FirstSignSimpleActivity.class);
                startActivity(intent);
                finish();
                
            }
        });
        // Opens CzActivity without finishing, so pressing back there comes back to this screen.
        lbt1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FirstLoginActivity.this, CzActivity.class);
                startActivity(intent);
            }
        });
        
        // The repeat-click check is keyed by the view id, so only one login request starts for a
        // quick series of taps on this button.
        login_btn2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //防止双击
                if (!ButtonUtil.isFastDoubleClick(v.getId())){
                	doLogin();
                }
                
            }
        });
        
        // Fetched here because onLogined inflates the sync dialog with it; onLogined only runs
        // from mHandler after a login, long after onCreate.
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // For request code 100 the screen always closes, first opening AboutActivity when the
        // extra is "about"; other request codes do nothing here.
        if (requestCode == 100) {
            if (getStr() != null && getStr().equals("about")) {
                Intent intent = new Intent(this,AboutActivity.class);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
            
        }
    }

    /**
     * Shown only when unsent local records exist after login. Each of the three buttons shows a
     * progress dialog and runs its sync path on a new thread. The cancel button leaves the records
     * unsent.
     */
    private void onLogined() {
        //初始化AlertDialog并设置其属性
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.dialog1, (ViewGroup) findViewById(R.id.AboutLinearView));
        ab.setTitle("选择同步策略").setView(view);
        // The dialog cannot be closed by back or an outside tap; the user has to pick a strategy
        // or press cancel.
        ab.setCancelable(false); 
        
        Button bt1 = (Button) view.findViewById(R.id.bt1);
        // Uploads the pending local records, then replaces the local table with the server's
        // records.
        bt1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CustomProgressDialog.createDialog(FirstLoginActivity.this).show();
                
                new Thread(){
                    public void run(){
                        excueUploadData();
                        App.savePreference("xuanzetongbucelue", true);
                    }
                }.start();
            }
        });
        
        // Downloads only. Because excueGetServerData clears the local table before inserting
        // server data, records that were never uploaded are removed.
        Button bt2 = (Button) view.findViewById(R.id.bt2);
        bt2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CustomProgressDialog.createDialog(FirstLoginActivity.this).show();
                
                new Thread(){
                    public void run(){
                        excueGetServerData();
                        App.savePreference("xuanzetongbucelue", true);
                    }
                }.start();   
            }
        });
        
        // Uploads pending records but keeps the local table as it is; no download follows.
        Button bt3 = (Button) view.findViewById(R.id.bt3);
        bt3.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CustomProgressDialog.createDialog(FirstLoginActivity.this).show();
                
                new Thread(){
                    public void run(){
                        excueOnlyUploadData();
                        App.savePreference("xuanzetongbucelue", true);
                    }
                }.start();
            }
        });
        
        //为按钮和它的点击事件绑定一个新的对象 
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Skipping sync closes the screen with no network call, opening AboutActivity
                // first when the extra is "about".
                if (getStr() != null && getStr().equals("about")) {
                    Intent intent = new Intent(FirstLoginActivity.this,AboutActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa3");
                    finish();
                }
               
            }
        });
        
        ab.show();
    }
    
    
    /**
     * Copies each record not yet uploaded into an UploadVo and posts them all in one request. On
     * code 200 it chains into excueGetServerData, so the download runs after the upload. Runs on
     * the caller's background thread.
     */
    private void excueUploadData(){
        ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
        
        // An empty list means nothing to send, so the download starts at once.
        if(list.size() != 0){
            UploadUserData uud = new UploadUserData();
            for (UserData ud : list){
                UploadVo vo = new UploadVo();
                vo.id = ud.uuid;
                vo.condition = ud.getValue();
                vo.date = ud.getDate();
                vo.hadSex = ud.hadSex;
                // isAuto is fixed at 1 for every uploaded record, whatever the local record holds.
                vo.isAuto = 1;
                vo.memo = ud.memo;
                vo.periodType = ud.periodType;
                vo.temperature = ud.temperature;
                vo.hadProtect = ud.hadProtect;
                vo.hadInspect = ud.hadInspect;
                vo.texture = ud.texture;
                vo.wetness = ud.wetness;
                vo.hadPressure = ud.hadPressure;
                vo.pressure = ud.pressure;
                vo.faceTag = ud.faceTag;
                vo.ovulatory_test = ud.ovulatory_test;
                vo.pregnancy_test = ud.pregnancy_test;
                uud.records.records.add(vo);
            }
            
            // The token is the one excuedoRegist stored in App.auth_token, so this request depends
            // on a completed login.
            String url = URLContainer.getUserAddSyncUrl(App.auth_token);
            IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
            INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
            
            mHttpRequest.request(httpIntent, 
                new IHttpRequestCallBack() {
                    @Override
                    public void onSuccess(NetWorkManager httpRequestManager) {
                        Handler handler = mHandler;
                        if (handler != null) {
                            try {
                            	// Only a JSON "code" of 200 counts as success; optInt yields 0
                            	// when the key is missing, and a body that is not JSON throws into
                            	// the empty catch, so both fall through to the failure toast.
                            	JSONObject jo = new JSONObject(httpRequestManager.getDataString());
                                int code = jo.optInt("code");
                                if (code == 200){
                                    excueGetServerData();
                                    return;
                                } 
                            } catch (Exception e) {}
                            //服务器出错了，本地记录留着
                            dialog.setDismiss();
                            Util.showToast(context, "同步失败");
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Util.showToast(context, failReason);
                    }
                });
        }else excueGetServerData();
    }
    
    /**
     * Fetches the server's records with a GET that carries the token. On code 200 it parses them
     * into Records and converts them to UserData. It clears the local table and inserts them on a
     * new thread, then sends UPLOAD_SUCESS. Any other code, or a parse error, shows a toast and
     * dismisses the dialog.
     */
    private void excueGetServerData(){
        System.out.println("ud111111111111111");
        String url = URLContainer.getUserSyncUrl(App.auth_token);
        IkangIntent httpIntent = new IkangIntent(url, "GET", true);
        INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
        System.out.println("ud222222222222222222");
        mHttpRequest.request(httpIntent, 
            new IHttpRequestCallBack() {
                @Override
                public void onSuccess(NetWorkManager httpRequestManager) {
                    Handler handler = mHandler;
                    if (handler != null) {
                        try {
                            System.out.println("ud33333333333333");
                        	JSONObject jo = new JSONObject(httpRequestManager.getDataString());
                            int code = jo.optInt("code");
                            if (code == 200){
                                System.out.println("ud44444444444444444444");
                                Records records = new Records();
                                // parse fills and returns a Records built from the response; if it
                                // throws, control skips the clear below and the local table is
                                // untouched.
                                Records records1 = httpRequestManager.parse(records);
                                final ArrayList<UserData> list = records1.toUserDataList();
                                
                                // The table is cleared before the insert thread starts, so it
                                // stays empty or partly filled until that thread finishes.
                                SQLiteManager.clearUserData();
                                
                                System.out.println(list);
                                // UPLOAD_SUCESS is sent only after the last insert, so the handler
                                // opens the next screen once every downloaded record is stored.
                                Thread mThread = new Thread(){

                                    @Override
                                    public void run() {
                                        super.run();
                                        for (UserData ud : list) {
                                            SQLiteManager.addToUserData(ud);
                                            System.out.println("ud data---:"+ud.getDate()+"----ud data---"+ud.getValue());
                                        }
                                        mHandler.sendEmptyMessage(UPLOAD_SUCESS);
                                    }
                                    
                                };
                                mThread.start();  
                                // Returning here skips the failure toast and dismissal below; the
                                // handler closes things when the inserts are done.
                                return;
                           }
                        } catch (Exception e) {}
                        //服务器出错了
                        Util.showToast(context, "同步获取数据失败");
                        dialog.setDismiss();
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
     * Uploads pending records without downloading, in its own thread, which the dialog button's
     * thread starts in turn. Either a 200 reply or an empty list ends in UPLOAD_SUCESS, so the
     * user leaves the screen in both cases.
     */
    private void excueOnlyUploadData(){
        Thread mThread = new Thread(){

            @Override
            public void run() {
                super.run();
                ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
                
                // With nothing to upload, UPLOAD_SUCESS is sent at once, and the user still moves
                // on to the next screen.
                if(list.size() != 0){
                    UploadUserData uud = new UploadUserData();
                    for (UserData ud : list){
                        UploadVo vo = new UploadVo();
                        vo.id = ud.uuid;
                        vo.condition = ud.getValue();
                        vo.date = ud.getDate();
                        vo.hadSex = ud.hadSex;
                        vo.isAuto = 1;
                        vo.memo = ud.memo;
                        vo.periodType = ud.periodType;
                        vo.temperature = ud.temperature;
                        vo.hadProtect = ud.hadProtect;
                        vo.hadInspect = ud.hadInspect;
                        vo.texture = ud.texture;
                        vo.wetness = ud.wetness;
                        vo.hadPressure = ud.hadPressure;
                        vo.pressure = ud.pressure;
                        vo.faceTag = ud.faceTag;
                        vo.ovulatory_test = ud.ovulatory_test;
                        vo.pregnancy_test = ud.pregnancy_test;
                        uud.records.records.add(vo);
                    }
                    
                    String url = URLContainer.getUserAddSyncUrl(App.auth_token);
                    IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
                    INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
                    
                    mHttpRequest.request(httpIntent, 
                        new IHttpRequestCallBack() {
                            @Override
                            public void onSuccess(NetWorkManager httpRequestManager) {
                                Handler handler = mHandler;
                                if (handler != null) {
                                    try {
                                    	JSONObject jo = new JSONObject(httpRequestManager.getDataString());
                                        int code = jo.optInt("code");
                                        // Unlike excueUploadData, a successful upload here goes
                                        // straight to UPLOAD_SUCESS and leaves the local table
                                        // untouched.
                                        if (code == 200){
                                            mHandler.sendEmptyMessage(UPLOAD_SUCESS);
                                            return;
                                       }
                                    } catch (Exception e) {}
                                    dialog.setDismiss();
                                    Util.showToast(context, "同步失败");
                                }
                            }

                            @Override
                            public void onFailed(String failReason) {
                                Util.showToast(context, failReason);
                                dialog.setDismiss();
                            }
                        });
                }else mHandler.sendEmptyMessage(UPLOAD_SUCESS);
            }
            
        };
        mThread.start();
    }
    
    /**执行登录**/
    private void doLogin(){

        // The username is checked first, so when both fields are empty only the username prompt is
        // shown and no request starts.
        String username = edit_username.getText().toString();
        String pwd = edit_pwd.getText().toString();
        
        if(TextUtils.isEmpty(username)){
            Util.showToast(context, "请输入用户名或手机号");
        }else if(TextUtils.isEmpty(pwd)){
            Util.showToast(context, "请输入密码");
        }else{
            //将密码加密
            pwd = Util.md5(pwd);
            // The request is only started here; the credentials below are written right away,
            // whatever the server later answers.
            excuedoRegist(username, pwd);
            //创建SharedPreferences存储对象
            SharedPreferences sp = this.getSharedPreferences(Userbase, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            //清除原有数据
            editor.clear();
            editor.putString("username", username);
            editor.putString("pwd", pwd);
          //提交所有编辑操作
            editor.commit();
               
        }
    }
    

    
    /**
     * Sends the username, the hashed password and "type":"1" as JSON to the login URL. On code 200
     * it saves the auth_token and the login flag, both in App and in preferences. It rewrites the
     * DATABASE preferences, then sends SUCESS. A non-200 code or an exception shows a toast and
     * dismisses the dialog.
     */
    private void excuedoRegist(String username,String password){
    	CustomProgressDialog.createDialog(this).show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("type", "1");
        IkangIntent httpIntent = new IkangIntent(URLContainer.getUserLoginUrl(), "POST", false, JSON.toJSONString(map));
        INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
        mHttpRequest.request(httpIntent, 
            new IHttpRequestCallBack() {
                @Override
                public void onSuccess(NetWorkManager httpRequestManager) {
                    Handler handler = mHandler;
                    if (handler != null) {
                        try {
                        	JSONObject jo = new JSONObject(httpRequestManager.getDataString());
                            // getInt throws when "code" is missing, so such a reply lands in the
                            // catch and shows "登录失败", where the sync callbacks use optInt instead.
                            int code = jo.getInt("code");
                            if (code == 200){
                                // optString gives an empty string when auth_token is absent, and
                                // later sync URLs are built from this value.
                                App.auth_token = jo.optString("auth_token");
                                App.savePreference("auth_token", App.auth_token);

                                Util.showToast(context, "登录成功");   
                                App.isLogin = true;
                                App.savePreference("islogin", true);
                                
                              //创建SharedPreferences存储对象
                                SharedPreferences sp = context.getSharedPreferences(DATABASE, MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                //清除原有数据
                                editor.clear();
                                // optInt stores 0 for any field the reply lacks; a reply without
                                // "age" saves age as 0, and clear() first removes values from an
                                // earlier login.
                                editor.putInt("age", jo.optInt("age"));
                                editor.putInt("period_len", jo.optInt("period_len"));
                                editor.putInt("menstrual_len", jo.optInt("menstrual_len"));
                                editor.putInt("menstrual_type", jo.optInt("menstrual_type"));
                              //提交所有编辑操作
                                editor.commit();
                                Log.v("SharedPreferences数据存储", "存储成功！");
                                
                                // The handler now decides, on the main thread, whether to show the
                                // sync choice or to download directly.
                                mHandler.sendEmptyMessage(SUCESS);
                                return;
                            }else Util.showToast(context, code);
                        } catch (Exception e) {
                            Util.showToast(context, "登录失败");
                        }
                        dialog.setDismiss();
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
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may show dialogs and start activities. Background threads and network callbacks post to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCESS:{
                    // With pending local records the user must choose how to sync; with none there
                    // is nothing to upload, so server data is fetched directly.
                    if (SQLiteManager.getUserDataByNotUpload().size() != 0) {
                        dialog.setDismiss();
                        onLogined();
                        break;
                    }
                    // A separate thread is used because excueGetServerData is also run from the
                    // dialog buttons' background threads.
                    Thread mThread = new Thread(){
                        public void run(){
                            excueGetServerData();
                            App.savePreference("xuanzetongbucelue", true);
                        }
                    };
                    mThread.start();
                    break;
                }
                case UPLOAD_SUCESS:{
                    // Ends every sync path. With "about" the user goes to AboutActivity, otherwise
                    // to MainActivity; finish() in both branches keeps the login screen off the
                    // back stack.
                    if (getStr() != null && getStr().equals("about")) {
						Intent intent = new Intent(FirstLoginActivity.this,AboutActivity.class);
						startActivity(intent);
						finish();
					}else {
						dialog.setDismiss();
						Intent intent = new Intent(context, MainActivity.class);
			            startActivity(intent);             
			            finish();
					}
                	
                    break;
               }
       
                default:
                    break;
            }
        }
    };

    //再按一次退出程序，用于计时的
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close the screen. For example, a first press at 10000 stores
        // it, and a second at 11500 gives 1500, not over 2000, so it finishes. Because exitTime
        // starts at 0, the first press always shows the toast.
        long curTime = System.currentTimeMillis();
        
        if ((curTime - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            this.exitTime = curTime;
        } else {
        	// The static CalendarFragment flag is set to true before the activity finishes.
        	CalendarFragment.isFrist= true;
            this.finish();
        }
    }
}
