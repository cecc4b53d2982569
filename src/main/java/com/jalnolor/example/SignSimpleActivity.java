/*
 * Registers an account from a phone-or-email field and a password. doRegist checks both fields,
 * hashes the password with Util.md5 and posts it through excuedoRegist. On reply code 200 it
 * stores the auth token and login flag through App, saves the username and hashed password under
 * Userbase, and sends SUCESS to mHandler. If local SQLite user records exist, the handler opens
 * select() to upload or discard them; otherwise it clears them itself. On the upload and discard
 * paths the screen opens SignMsgActivity and finishes.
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
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;
import com.jalnolor.vo.UserSign;
import com.jalnolor.webutil.JsonHelp;
import com.jalnolor.webutil.TransHelp;
import com.music.service.IMusic;
import com.music.service.MusicManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快速简洁注册
 * */
public class SignSimpleActivity extends Activity {
	private Button sbt_back, sbt_sign;
	private EditText edit_phone_email,edit_pwd;
	/**
	 * Message codes for mHandler: SUCESS follows a successful registration and UPLOAD_SUCESS
	 * follows local records being uploaded or cleared; FAIL is accepted but does nothing.
	 */
	private final static int SUCESS = 1000;
	
	private final static int FAIL = 1001;
	private final static int UPLOAD_SUCESS = 1002;
	/**
	 * Set to this activity in onCreate; the toasts inside network callbacks use it.
	 */
	Context context;
	
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		this.setContentView(R.layout.sign_simple);
		this.sbt_back = (Button) this.findViewById(R.id.sign_reback_btn);
		this.sbt_sign = (Button) this.findViewById(R.id.sign_sign_btn);
		edit_phone_email=(EditText) this.findViewById(R.id.sign_user_edit);
		edit_pwd=(EditText) this.findViewById(R.id.sign_passwd_edit);
		checkBox = (CheckBox) findViewById(R.id.sign_passwd_show);
		sbt_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SignSimpleActivity.this.finish();
			}
		});

		sbt_sign.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				doRegist();
			}
		});
		
		checkBox.setOnCheckedChangeListener(checkBox_Listener);
		// select() inflates its dialog with this inflater, so it must be set before any
		// registration reply can arrive.
		inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE); 
	}


	/**
	 * Touches that no child view consumes hide the soft keyboard; the hide result is returned as
	 * the consumed flag.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// 开启InputMethodManager时要传入Context.INPUT_METHOD_SERVICE参
		InputMethodManager imm = (InputMethodManager) SignSimpleActivity.this
				.getSystemService(SignSimpleActivity.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	CheckBox checkBox;
	
	/**
	 * Set true only when the verification-code request returns code 200.
	 */
	private boolean isgetCode=false;
	
	LayoutInflater inflater = null;
	/**
	 * 选择同步策略
	*/
	private void select() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// The dialog layout supplies its own two buttons, and the builder adds a third, negative
		// button.
		final View view = inflater.inflate(R.layout.dialog2, (ViewGroup) findViewById(R.id.AboutLinearView));
		ab.setTitle("选择同步策略").setView(view);  
		ab.setCancelable(false);
		Button bt1 = (Button) view.findViewById(R.id.bt1);               
    	bt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The upload runs on its own thread, while saveBasicMsgIntent starts
				// SignMsgActivity at once without waiting for the upload result.
				excueUploadData();
				saveBasicMsgIntent();
			}
		});
    	
    	Button bt2 = (Button) view.findViewById(R.id.bt2);               
    	bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing local records runs off the main thread; when it completes,
				// UPLOAD_SUCESS makes mHandler call finish().
				new Thread(){
					public void run() {
						super.run();
						SQLiteManager.clearUserData();
						if (mHandler != null) {
							mHandler.sendEmptyMessage(UPLOAD_SUCESS);
						}
					};
				}.start();
				saveBasicMsgIntent();
			}
		});
		
    	// Cancel only closes this activity and leaves local records in place.
    	ab.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SignSimpleActivity.this.finish();
			}
		});
    	ab.show();
	}

	/**
	 * 检查是否能注册
	 * */
	private void doRegist() {
		String phone_email=edit_phone_email.getText().toString();
		String password =edit_pwd.getText().toString();
System.out.println("----------------------"+phone_email);
		// The username is checked first, so with both fields empty only the username prompt is
		// shown.
		if (TextUtils.isEmpty(phone_email)) {
			Util.showToast(context, "请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			Util.showToast(context, "请输入密码");
		} else {
			// The MD5 digest, not the typed text, is what excuedoRegist sends and what is later
			// written to Userbase.
			password=Util.md5(password);
			excuedoRegist(phone_email, password);
		}
	}

	
	
	/**
	 * 获取验证码
	 * */
	private void excuedogetCode(String phoneNumber) {
		// On code 200 this relabels the sign button "注册" and sets isgetCode. Any other code is
		// shown as its number, and a parse error is ignored.
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserCodeUrl(phoneNumber, 0), "GET",true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						JSONObject jo = new JSONObject(httpRequestManager.getDataString());
						int code = jo.getInt("code");
						if (code == 200) {
							sbt_sign.setText("注册");
							isgetCode=true;
						}else{
							Util.showToast(context, code);
						}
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
	
	/**
	 * In both branches, after the input type changes, the selection is moved back to the end of
	 * the password text.
	 */
	private OnCheckedChangeListener checkBox_Listener=new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkBox.isChecked()) {
				edit_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = edit_pwd.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				// The hidden state combines the text class with the password variation, while the
				// visible state passes its variation alone.
				edit_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				Editable etable = edit_pwd.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
		
	};
	
	
	/**
	 * Reads all local UserData on a worker thread and converts each record to an UploadVo. It
	 * posts the batch to the sync URL built from App.auth_token, which a successful registration
	 * has just set. With an empty list, no request is made and UPLOAD_SUCESS is sent directly.
	 */
	private void excueUploadData() {
		new Thread(){
			public void run() {
				super.run();
				ArrayList<UserData> list = SQLiteManager.getUserData();
				if (list.size()!=0) {
					UploadUserData uud = new UploadUserData();
					for (UserData ud : list) {
						UploadVo vo = new UploadVo();
						vo.id = ud.uuid;
						vo.condition = ud.getValue();
						vo.date = ud.getDate();
						vo.hadSex = ud.hadSex;
						// Every record sent from here is marked with isAuto 1.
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
						vo.faceTag =  ud.faceTag;
						uud.records.records.add(vo);
					}
					String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
						@Override
						public void onSuccess(NetWorkManager httpRequestManager) {
							if (mHandler != null) {
								try {
									JSONObject jo = new JSONObject(httpRequestManager.getDataString());
									// optInt yields 0 when "code" is missing, which falls into the
									// failure branch.
									int code = jo.optInt("code");
									if (code!=200) {
										Util.showToast(context, "同步失败");
										return;
									}else{
										Util.showToast(context, "同步成功");
										mHandler.sendEmptyMessage(UPLOAD_SUCESS);
										return;
									}
								} catch (Exception e) {
								}
								// Reached only when parsing throws, because both branches above
								// return.
								Util.showToast(context, "同步失败");
							}
						}
						@Override
						public void onFailed(String failReason) {
							Util.showToast(context, failReason);
						}
					});
				}else{
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
				}
			};
		}.start();
	}

	@Override
protected void onPause() {
	super.onPause();
	// Leaving the foreground stops playback through the MusicManager singleton.
	IMusic music=MusicManager.getInstance();
	music.stopMusic();
}	
private void  excuedoRegist(String phone_email,String password){
	UserSign sign = new UserSign();
	sign.phone_email = phone_email;
	sign.password = password;
	System.out.println("----------------------"+phone_email);
	// The body is UserSign serialized by fastjson, carrying phone_email and the hashed password.
	IkangIntent httpIntent = new IkangIntent(URLContainer.getUserRegistSimpleUrl(), "POST", true, JSON.toJSONString(sign));
	System.out.println("1----------------------");
	INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
	System.out.println("2----------------------");
	mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
		@Override
		public void onSuccess(NetWorkManager httpRequestManager) {
			if (mHandler != null) {
				try {
					JSONObject jo = new JSONObject(httpRequestManager.getDataString());
					
					int code = jo.getInt("code");
					System.out.println(code+"----------------------");
					if (code == 200) {
						// The token is kept both in App's static field and in preferences, so
						// excueUploadData can use it right away.
						App.auth_token = jo.optString("auth_token");
						App.savePreference("auth_token", App.auth_token);
						App.isLogin = true;
						App.savePreference("islogin", App.isLogin);
						Util.showToast(context, "注册成功");
						//保存用户名和密码
						 SharedPreferences sp = getSharedPreferences(Userbase, Context.MODE_PRIVATE);  
	 					 SharedPreferences.Editor editor=sp.edit();    
	 					 // clear() removes everything in Userbase first, so only "username" and
	 					 // "pwd" remain; Startpage reads these two keys to choose the login screen
	 					 // or the main screen.
	 					 editor.clear();
		     			 editor.putString("username", phone_email);    
		     			 editor.putString("pwd",password ); 
		     			 editor.commit();
							mHandler.sendEmptyMessage(SUCESS);
	 					
					}else if(code == 218){//格式不正确
						// A toast needs a Looper on its thread, so each of these error codes
						// starts a new thread that prepares one. Looper.loop() then keeps that
						// thread running.
						new Thread() {
		            		@Override
		            		public void run() {
		            			Looper.prepare();
		            			Toast.makeText(SignSimpleActivity.this, "格式不正确！", Toast.LENGTH_SHORT).show();
		            			Looper.loop();
		            		}
		            	}.start();
					}else if(code == 209){//手机号被注册
						new Thread() {
		            		@Override
		            		public void run() {
		            			Looper.prepare();
		            			Toast.makeText(SignSimpleActivity.this, "手机号已被注册！", Toast.LENGTH_SHORT).show();
		            			Looper.loop();
		            		}
		            	}.start();
					}else if(code==217) {//邮箱被注册
						new Thread() {
		            		@Override
		            		public void run() {
		            			Looper.prepare();
		            			Toast.makeText(SignSimpleActivity.this, "邮箱已被注册！", Toast.LENGTH_SHORT).show();
		            			Looper.loop();
		            		}
		            	}.start();
					}else  {//其他错误
						// Any code other than 200, 218, 209 or 217 gives this generic message.
						Util.showToast(context, "注册失败");
					}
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

TransHelp th;
JsonHelp jh;
Map<String, String> up;

	/**
	 * Created on the main thread as a field initializer, so messages sent from worker threads are
	 * handled where dialogs and finish() may run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				// A non-empty local store hands the choice to the user. An empty one is cleared
				// anyway and the flow moves on to SignMsgActivity.
				if (SQLiteManager.getUserData().size() != 0) {
					select();
					break;
				}
				new Thread(){
					public void run() {
						super.run();
						SQLiteManager.clearUserData();
						if (mHandler != null) {
							mHandler.sendEmptyMessage(UPLOAD_SUCESS);
						}
					};
				}.start();
				saveBasicMsgIntent();
				break;
			case UPLOAD_SUCESS:
				finish();
				break;
			case FAIL:
				break;
			default:
				break;
			}
		}
	};

	
	

	

	/**
	 * Opens SignMsgActivity and closes this screen so back navigation skips registration.
	 */
	public void saveBasicMsgIntent() {
		Intent intent = new Intent();
		intent.setClass(this, SignMsgActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	
	String password;
	String phone;
	/**
	 * Preference file name shared with Startpage, which reads the saved credentials on launch.
	 */
	public static final String Userbase = "Userbase";
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";
}
