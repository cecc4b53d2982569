/*
 * Registers a new account in two steps: the first tap of the sign button requests a verification
 * code for the entered phone number, and the next taps check the form and post the registration.
 * The shared flag isgetCode selects between these two steps. On a successful registration the auth
 * token is stored and mHandler is sent SUCESS, which opens a sync dialog. From that dialog the
 * user can upload the local records to the server or clear them. Either path then sends
 * UPLOAD_SUCESS, which closes the activity.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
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

public class SignActivity extends Activity {

	private Button sbt_back;
	private Button sbt_sign;
	private EditText edit_username;
	private EditText edit_pwd1;
	private EditText edit_pwd2;
	private EditText edit_phone;
	private EditText edit_email;
	private EditText edit_phone_number;
	private Button test_btn;
	/**
	 * Stays false until the code request returns 200. It decides whether the sign button asks for
	 * a code or registers, and the shown code never sets it back to false.
	 */
	private boolean isgetCode = false;
	Context context;
	JsonHelp jh;
	Map<String,String> up;
	TransHelp th;
	String password;
	String phone;
	
	LayoutInflater inflater = null;

	/**
	 * SUCESS is sent after registration and opens the sync dialog, and UPLOAD_SUCESS finishes the
	 * activity.
	 */
	private static final int SUCESS = 1000;
	private static final int FAIL = 1001;
	private static final int UPLOAD_SUCESS = 1002;
    /**
     * The handler is created with the activity, on the main thread, so select() and finish() run
     * there even when worker threads post these messages.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				select();
				break;
			case UPLOAD_SUCESS:
				finish();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = SignActivity.this;
		setContentView(R.layout.sign);

		sbt_back = (Button) (findViewById(R.id.sign_reback_btn));
		sbt_sign = (Button) (findViewById(R.id.sign_sign_btn));
		edit_username = (EditText) (findViewById(R.id.sign_user_edit));
		edit_pwd1 = (EditText) (findViewById(R.id.sign_passwd_edit));
		edit_pwd2 = (EditText) (findViewById(R.id.sign_passwd1_edit));
		edit_phone = (EditText) (findViewById(R.id.sign_phone));
		edit_email = (EditText) (findViewById(R.id.sign_email));
		edit_phone_number = (EditText) (findViewById(R.id.sign_phone_number));

		test_btn = (Button) (findViewById(R.id.test_btn));
		test_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent test_intent = new Intent(SignActivity.this,
						SignSimpleActivity.class);
				startActivity(test_intent);
			}
		});

		sbt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Until a code has been obtained, this button only checks the phone field and requests a
		// code. The code callback relabels the button and sets isgetCode, and later taps run
		// doRegist().
		sbt_sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isgetCode) {
					doRegist();
				} else {
					if (TextUtils.isEmpty(edit_phone.getText().toString())) {
						Util.showToast(context, "请输入手机号");
					} else {
						excuedogetCode(edit_phone.getText().toString());
					}
				}

			}

		});
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Any touch that reaches the activity hides the soft keyboard. The event counts as consumed
	 * only when the keyboard was actually hidden.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) SignActivity.this
				.getSystemService(SignActivity.this.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(SignActivity.this.getWindow()
				.getDecorView().getWindowToken(), 0);
	}

	/**
	 * Builds a non-cancelable dialog from the dialog2 layout, so the user must pick one of its
	 * three actions. bt1 uploads the local records and bt2 clears them, and each closes the screen
	 * once done. The negative button finishes the activity without touching any data. The dialog
	 * is not dismissed by hand; it goes away with the activity.
	 */
	private void select() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		View view = inflater
				.inflate(R.layout.dialog2, (ViewGroup) findViewById(R.id.AboutLinearView));
		ab.setTitle("选择同步策略").setView(view);
		ab.setCancelable(false);
		
		Button bt1 = (Button) view.findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	excueUploadData();
            }
        });
		Button bt2 = (Button) view.findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The local store is cleared off the main thread, and the finish is then handed
            	// back to the main thread through the handler.
            	new Thread(){
			    	public void run() {
			    		super.run();
			    		SQLiteManager.clearUserData();
			            if (mHandler != null) {
							mHandler.sendEmptyMessage(UPLOAD_SUCESS);
			            }
			    	}
        		}.start();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			/*
			 * 点击按钮触发的事件
			 */
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ab.show();
	}

	/**
	 * The checks run in order and only the first failure is reported. For example, a filled
	 * username with passwords "a" and "b" shows the mismatch toast and nothing is sent. The second
	 * password is only compared, and just the first one is sent, as an MD5 hash.
	 */
	private void doRegist() {
		String username = edit_username.getText().toString();
		String password1 = edit_pwd1.getText().toString();
		String password2 = edit_pwd2.getText().toString();
		String phonenumber = edit_phone.getText().toString();
		String email = edit_email.getText().toString();
		String code = edit_phone_number.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Util.showToast(context, "请输入用户名");
		} else if (TextUtils.isEmpty(password1)) {
			Util.showToast(context, "请输入密码");
		} else if (!password1.equals(password2)) {
			Util.showToast(context, "请确认密码一致");
		} else if (TextUtils.isEmpty(phonenumber)) {
			Util.showToast(context, "请输入手机号");
		} else if (TextUtils.isEmpty(code)) {
			Util.showToast(context, "请输入验证码");
		} else {
			password1 = Util.md5(password1);
			excuedoRegist(username, password1, phonenumber, email, code);
		}
	}

    private void excuedogetCode(String phoneNumber) {
    	// Requests a code for the given number with a GET, passing 0 as the second URL argument.
    	IkangIntent httpIntent = new IkangIntent(URLContainer.getUserCodeUrl(phoneNumber, 0),
				"GET", true);
    	
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				Handler handler = mHandler;
				try {
					if (handler != null) {
						// The body must be JSON with an integer "code". A missing key or bad JSON
						// throws into the empty catch, so the button keeps its label and isgetCode
						// stays false.
						JSONObject jo = new JSONObject(httpRequestManager.getDataString());
						int code = jo.getInt("code");
						if (code == 200) {
							sbt_sign.setText("注册");
							isgetCode = true;
						} else {
							// Any status other than 200 is shown to the user as the raw number.
							Util.showToast(context, code);
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}
    
    /**
     * Uploads all locally stored user records on a worker thread. With no records the screen
     * closes at once and no request is made. Each record is copied field by field into an
     * UploadVo, and all of them are posted in one batch.
     */
    private void excueUploadData() {
    	new Thread() {
			public void run() {
				super.run();
				ArrayList<UserData> list = SQLiteManager.getUserData();
				if (list.size() == 0) {
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
					return;
				}

				UploadUserData uud = new UploadUserData();
				for (UserData ud : list) {
					UploadVo vo = new UploadVo();
					vo.id = ud.uuid;
					vo.condition = ud.getValue();
					vo.date = ud.getDate();
					vo.hadSex = ud.hadSex;
					// Every uploaded record is marked with isAuto set to 1, whatever the local
					// record holds.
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
					uud.records.records.add(vo);
				}

				// The URL uses App.auth_token, which the registration callback has just set, so
				// this is only reached after a successful registration.
				String url = URLContainer.getUserAddSyncUrl(App.auth_token);
				IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
				INetwork mHttpRequest = JalnolorService.getService(INetwork.class,
						true);
				mHttpRequest.request(httpIntent,
						new IHttpRequestCallBack() {

							@Override
							public void onSuccess(
									NetWorkManager httpRequestManager) {
								if (mHandler != null) {
									try {
										JSONObject jo = new JSONObject(
												httpRequestManager
														.getDataString());
										// optInt gives 0 when "code" is missing, so such a reply
										// counts as a failed sync. On failure the dialog stays
										// open and the user can try again.
										int code = jo.optInt("code");
										if (code == 200) {
											Util.showToast(context, "同步成功");
											mHandler.sendEmptyMessage(UPLOAD_SUCESS);
										} else {
											Util.showToast(context, "同步失败");
										}
									} catch (Exception e) {
										Util.showToast(context, "同步失败");
									}

								}

							}

							@Override
							public void onFailed(String failReason) {
								Util.showToast(context, failReason);
							}
						});
			}
		}.start();
	}
	
    /**
     * Stops the music from MusicManager each time this screen loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IMusic music = MusicManager.getInstance();
        music.stopMusic();
    }

	/**
	 * Sends the registration as JSON, with the UserSign fields serialized by fastjson, in a POST
	 * to the registration URL.
	 */
	private void excuedoRegist(String username, String password, String phonenumber,
			String email,String code) {
		UserSign sign = new UserSign();
		sign.username = username;
		sign.password = password;
		sign.phonenumber = phonenumber;
		sign.email = email;
		sign.code = code;
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserRegistUrl(), "POST",
				true,JSON.toJSONString(sign));
		
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				Handler handler = mHandler;
				try {
					if (handler != null) {
						JSONObject jo = new JSONObject(httpRequestManager.getDataString());
						int code = jo.getInt("code");
						if (code == 200) {
							// The token is kept in memory and in preferences, and the login flag
							// is set before SUCESS is sent. That way the upload started from the
							// dialog can already use the token.
							App.auth_token = jo.optString("auth_token");
							App.savePreference("auth_token", App.auth_token);
							App.isLogin = true;
							Util.showToast(context, "注册成功");
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							// A rejected registration only shows the status number and leaves the
							// form as it is, so the user can correct it and tap again.
							Util.showToast(context, code);
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}
}
