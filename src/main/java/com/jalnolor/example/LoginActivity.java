/*
 * Logs in a user and then syncs local records with the server. doLogin checks the fields, hashes
 * the password with Util.md5 and posts the login; on code 200 the token and profile values are
 * saved and mHandler receives SUCESS. If local records are still not uploaded, a dialog offers
 * three strategies: upload then download, download only, or upload only. Otherwise the server data
 * is downloaded at once. Every completed sync path sends UPLOAD_SUCESS, which closes the screen,
 * opening AboutActivity first when the ABOUT extra was "about". The back key is consumed, so the
 * screen is left only through these paths or the result of the sign screen.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.CustomProgressDialog;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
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

public class LoginActivity extends Activity {
	/**
	 * Message codes for mHandler: SUCESS follows a login with code 200, and UPLOAD_SUCESS follows
	 * a completed sync path.
	 */
	private final static int SUCESS = 1000;
	private final static int FAIL = 1001;
	/**
	 * Holds the ABOUT extra; when it equals "about", each exit path opens AboutActivity before
	 * finishing.
	 */
	private String str;
	
	private final static int UPLOAD_SUCESS = 1002;

	// 安卓系统中的文件放置xml文件路径
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";
	// 安卓系统中xml文件文件名
	public static final String Userbase = "Userbase";

	/**
	 * Set in onCreate and used for toasts raised from the network callbacks.
	 */
	Context context;

	/**
	 * Every failure path and the handler's non-about exit call setDismiss on this instance.
	 */
	CustomProgressDialog dialog;
	ProgressDialog mpDialog;
	private EditText edit_username;
	private EditText edit_pwd;
	private Button lbt1;
	private Button lbt2;
	private Button lbt_login;
	private View login;

	LayoutInflater inflater = null;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);
		dialog = new CustomProgressDialog(this);
		context = this;
		lbt2 = (Button) findViewById(R.id.LoginButton2);
		lbt1 = (Button) findViewById(R.id.LoginButton1);
		edit_username = (EditText) findViewById(R.id.login_user_edit);
		edit_pwd = (EditText) findViewById(R.id.login_passwd_edit);
		login = findViewById(R.id.login_login_btn);
		setStr(getIntent().getStringExtra("ABOUT"));
		lbt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(LoginActivity.this,
						SignSimpleActivity.class);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);

			}
		});

		lbt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						CzStep1Activity.class);
				startActivity(intent);

			}
		});

		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// doLogin runs only when ButtonUtil.isFastDoubleClick returns false for this
				// view's id.
				if(!ButtonUtil.isFastDoubleClick(v.getId())){
					doLogin();
				}
			}
		});
		// onLogined inflates the strategy dialog with this, so it must be set before a login can
		// succeed.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the sign screen closes this activity, whatever its resultCode.
		if (requestCode == 100) {
			if(getStr()!=null && getStr().equals("about")){				
				Intent intent = new Intent(LoginActivity.this,AboutActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}

		}
	}

	/**
	 * Builds the strategy dialog from the dialog1 layout; each of its three buttons shows a
	 * progress dialog, runs one sync method on a new thread and then saves the xuanzetongbucelue
	 * preference as true.
	 */
	private void onLogined() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog1,
				(ViewGroup) findViewById(R.id.AboutLinearView));

		ab.setTitle("选择同步策略").setView(view);
		// Not cancelable, so the three buttons and the cancel button are the only ways out.
		ab.setCancelable(false);

		Button bt1 = (Button) view.findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 点击本地上传网络
				CustomProgressDialog.createDialog(LoginActivity.this).show();

				new Thread() {
					public void run() {
						excueUploadData();
						App.savePreference("xuanzetongbucelue", true);
					};
				}.start();

			}

		});

		Button bt2 = (Button) view.findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 点击网络覆盖本地
				CustomProgressDialog.createDialog(LoginActivity.this).show();

				new Thread() {
					public void run() {
						excueGetServerData();
						App.savePreference("xuanzetongbucelue", true);
					};
				}.start();

			}
		});
		Button bt3 = (Button) view.findViewById(R.id.bt3);
		bt3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 点击线上策略
				CustomProgressDialog.createDialog(LoginActivity.this).show();

				new Thread() {
					public void run() {
						excueOnlyUploadData();
						App.savePreference("xuanzetongbucelue", true);
					};
				}.start();

			}
		});

		// Cancel skips syncing and closes the screen, via AboutActivity when str is "about".
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(getStr()!=null && getStr().equals("about")){				
					Intent intent = new Intent(LoginActivity.this,AboutActivity.class);
					startActivity(intent);
					finish();
				}else{
					System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa3");
					finish();
				}
			}
		});
		
		

		ab.show();
	}

	/**
	 * Copies each not-yet-uploaded record into an UploadVo and posts the batch; on code 200 it
	 * chains to excueGetServerData, so local changes reach the server before the server copy
	 * replaces the local table. An empty list goes straight to the download.
	 */
	private void excueUploadData() {

		ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
		if (list.size() != 0) {
			UploadUserData uud = new UploadUserData();
			UploadVo vo;
			for (UserData ud : list) {
				vo = new UploadVo();
				vo.id = ud.uuid;
				vo.condition = ud.getValue();
				vo.date = ud.getDate();
				vo.hadSex = ud.hadSex;
				// Every uploaded record is sent with isAuto set to 1.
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
			// App.auth_token is the token stored by a successful login.
			String url = URLContainer.getUserAddSyncUrl(App.auth_token);
			IkangIntent httpIntent = new IkangIntent(url, "POST",
					true, uud.getValue());
			INetwork mHttpRequest = JalnolorService.getService(
					INetwork.class, true);
			mHttpRequest.request(httpIntent,
					new IHttpRequestCallBack() {

						@Override
						public void onSuccess(NetWorkManager httpRequestManager) {
							if (mHandler != null) {
								try {

									JSONObject jo = new JSONObject(
											httpRequestManager.getDataString());
									
									// optInt gives 0 when code is missing, so that case fails like
									// a parse error and falls through to the failure toast.
									int code = jo.optInt("code");
									if(code==200){
										excueGetServerData();
										return;
									}
								} catch (Exception e) {
									

								}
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
		} else {
			
			excueGetServerData();
		}

	}

	/**
	 * Fetches the user's records with GET; on code 200 it parses them into Records, clears the
	 * local user data table, then inserts each record on a new thread.
	 */
	private void excueGetServerData() {
		System.out.println("ud111111111111111");
		String url = URLContainer.getUserSyncUrl(App.auth_token);
		IkangIntent httpIntent = new IkangIntent(url, "GET",
				true);
		INetwork mHttpRequest = JalnolorService.getService(
				INetwork.class, true);
		System.out.println("ud222222222222222222");
		mHttpRequest.request(httpIntent,
				new IHttpRequestCallBack() {

					@Override
					public void onSuccess(NetWorkManager httpRequestManager) {
						if (mHandler != null) {
							try {
								System.out.println("ud33333333333333");
								JSONObject jo = new JSONObject(
										httpRequestManager.getDataString());
								int code = jo.optInt("code");
								if (code == 200) {
									System.out.println("ud44444444444444444444");
								Records records = new Records();
								Records records1 = httpRequestManager
										.parse(records);
								final ArrayList<UserData> list = records1
										.toUserDataList();
								// The table is cleared here in the callback, before the background
								// thread starts the inserts.
								SQLiteManager.clearUserData();
								System.out.println(list);

								new Thread() {
									public void run() {
										super.run();
										for (UserData ud : list) {
											SQLiteManager.addToUserData(ud);
											System.out.println("ud data---:"
													+ ud.getDate() + "----"
													+ "ud data---"
													+ ud.getValue());
										}
										// Sent only after the last insert, so the screen closes
										// once the local table is refilled.
										mHandler.sendEmptyMessage(UPLOAD_SUCESS);
									}
								}.start();
								return;

								}

							} catch (Exception e) {

							}
							// Reached for a code other than 200 or any parsing failure.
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
	 * Runs entirely on its own thread and posts the same payload as excueUploadData, but code 200
	 * goes straight to UPLOAD_SUCESS with no download. An empty list also sends UPLOAD_SUCESS at
	 * once.
	 */
	private void excueOnlyUploadData() {

		new Thread() {
			public void run() {
				super.run();
				ArrayList<UserData> list = SQLiteManager.getUserDataByNotUpload();
				if (list.size() != 0) {
					UploadUserData uud = new UploadUserData();
					UploadVo vo;
					for (UserData ud : list) {
						vo = new UploadVo();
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
					IkangIntent httpIntent = new IkangIntent(url, "POST",
							true, uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(
							INetwork.class, true);
					mHttpRequest.request(httpIntent,
							new IHttpRequestCallBack() {

								@Override
								public void onSuccess(NetWorkManager httpRequestManager) {
									if (mHandler != null) {
										try {

											JSONObject jo = new JSONObject(
													httpRequestManager.getDataString());
											int code = jo.optInt("code");
											if(code==200){
												mHandler.sendEmptyMessage(UPLOAD_SUCESS);
												return;
											}
										} catch (Exception e) {
											

										}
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
				} else {
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
				}
			};
		}.start();

	}

	private void doLogin() {
		// Set on every attempt, even when the fields are empty.
		SecondActivity.funcCount = 1;
		String username = edit_username.getText().toString();
		String pwd = edit_pwd.getText().toString();

		// The username is checked first, so with both fields empty only the username toast appears
		// and no request is sent.
		if (TextUtils.isEmpty(username)) {
			Util.showToast(context, "请输入用户名或手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			Util.showToast(context, "请输入密码");
		} else {
			// The MD5 hash, not the typed password, is what is sent and stored.
			pwd = Util.md5(pwd);
			excuedoRegist(username, pwd);

			// Written right after the request is issued, whatever the login outcome; clear removes
			// any earlier keys in the Userbase file.
			SharedPreferences sp = getSharedPreferences(Userbase, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.clear();
			editor.putString("username", username);
			editor.putString("pwd", pwd);
			editor.commit();// 提交修改
		}

	}

	/**
	 * 发起登陆
	 * 
	 * @param username
	 * @param password
	 */
	private void excuedoRegist(String username, String password) {
		CustomProgressDialog.createDialog(this).show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The type field is always "1".
		map.put("type", "1");
		final IkangIntent httpIntent = new IkangIntent(
				URLContainer.getUserLoginUrl(), "POST", false,
				JSON.toJSONString(map));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						JSONObject jo = new JSONObject(httpRequestManager.getDataString());
						// getInt throws when code is missing, and the catch block only dismisses
						// the dialog, with no toast.
						int code = jo.getInt("code");
						System.out.println("ccccccc loginActivity login ------"+jo);
						if (code == 200) {
							App.auth_token = jo.optString("auth_token");
							App.savePreference("auth_token",
									App.auth_token);
							Util.showToast(context, "登录成功");
							App.isLogin = true;
							App.savePreference("islogin", true);
							// SUCESS is queued before the profile fields are read, so a missing
							// profile key throws into the catch block after the login state is
							// already saved.
							mHandler.sendEmptyMessage(SUCESS);
							System.out.println("ccccccc loginActivity success login ------");
							int age = jo.getInt("age");
							int periodLen = jo.getInt("period_len");
							int menstrualLen = jo.getInt("menstrual_len");
							int type = jo.getInt("menstrual_type");
							String mentrual_time = jo
									.getString("last_mentrual_time");
							System.out.println("ccccccc loginActivity success login-->age:"+age
									+" --EC:"+periodLen+"--EP:"+mentrual_time);
							String DATABASE = "SignMsgDatabase";
							// The profile values go to the SignMsgDatabase preferences file,
							// separate from Userbase.
							SharedPreferences sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);// 指定操作的文件名称
							SharedPreferences.Editor edit = sp.edit(); // 获取编辑器
							edit.putInt("age", age);
							edit.putInt("period_len", periodLen);
							edit.putInt("menstrual_len", menstrualLen);
							edit.putInt("menstrual_type", type);
							edit.putString("last_mentrual_time", mentrual_time);
							edit.commit();// 提交修改

						} else {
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

	private long exitTime = 0;

	/**
	 * Returning true for the back key stops default handling, so back never closes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread, so messages from network callbacks and worker threads are
	 * handled on the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				// With unsynced local records, the user picks a strategy; otherwise no choice is
				// needed and the server data is downloaded at once.
				if (SQLiteManager.getUserDataByNotUpload().size() != 0) {
					dialog.setDismiss();
					onLogined();
					break;
				}
				new Thread() {
					public void run() {
						excueGetServerData();
						App.savePreference("xuanzetongbucelue", true);
					};
				}.start();

				break;
			case UPLOAD_SUCESS:
				if(getStr()!=null && getStr().equals("about")){				
					Intent intent = new Intent(LoginActivity.this,AboutActivity.class);
					startActivity(intent);
					finish();
				}else{
					dialog.setDismiss();
					finish();
				}
				break;

			}
		};
	};
}
