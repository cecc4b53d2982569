/*
 * Shows a two-button alert dialog whose confirm action is chosen by a flag string. For the
 * user-switch flag it uploads locally unsynced records and then acts on the result. The upload
 * runs on background threads and turns each server reply into a message code for mHandler. A 201
 * reply triggers a re-login with the stored credentials, and the new token comes back through a
 * message so that excueOnlyUploadData2 can retry with it. On success the handler clears the local
 * database and preferences and opens the login screen, or opens the about screen when str is
 * "about"; on failure it only dismisses the progress dialog. alertDialog must run first because it
 * sets activityContext, which every later step uses.
 */
package com.garmerio.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnolor.example.AboutActivity;
import com.jalnolor.example.LoginActivity;
import com.jalnolor.example.ThridActivity;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: MyDialog 
 * @Description: dialog的弹出
 */
public class MyDialog {
	/**
	 * Read when an upload succeeds: if it equals "about", the success path opens AboutActivity and
	 * finishes the current activity instead of wiping local data.
	 */
	private String str;
	private static final int SUCESS = 1000;
	private static final int FAIL = 1001;
	/**
	 * Codes the network callbacks send to mHandler. UPLOAD_FAILE carries a fresh token after a
	 * re-login, so it means "retry" rather than a final failure; UPLOAD_TIMEOUT stands for network
	 * failures, unexpected codes and parse exceptions alike.
	 */
	private static final int UPLOAD_SUCESS = 1002;
	private static final int UPLOAD_FAILE = 1003;
	private static final int UPLOAD_TIMEOUT =1004;

	/**
	 * Name of the private preferences file that holds the username and pwd read by doLogin; the
	 * file is cleared after a successful sync.
	 */
	public static final String Userbase = "Userbase";
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";
	/**
	 * The dialog currently on screen; alertDialog dismisses it if it is still showing and then
	 * replaces it.
	 */
	public AlertDialog aDialog;
	public TextView tv_title, tv_content;
	public TextView tv_cancel, tv_sure;
	public View sub_btn;
	/**
	 * Set by alertDialog and used later by the handler and network callbacks for toasts,
	 * preferences and starting activities, so it is null until alertDialog has run.
	 */
	Context activityContext;
	CustomProgressDialog dialog;
	/**
	 * Auth token from the re-login, stored by the UPLOAD_FAILE case just before
	 * excueOnlyUploadData2 builds its URL from it.
	 */
	String token;
	// 定义Handler对象
	private Handler mHandler = new Handler() {
		@Override
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			// 处理UI
			switch (msg.what) {
			case UPLOAD_SUCESS:
				// Checking for null first lets the success path run even when setStr was never
				// called.
				if (getStr() != null
						&& getStr().equals("about")) {
					Intent intent = new Intent();
					intent.setClass(activityContext, AboutActivity.class);
					activityContext.startActivity(intent);
					((Activity) activityContext).finish();
				} else {
					// 先清空本地数据库
					SQLiteManager.clearUserData();
					// Clears every key in Userbase, including the stored credentials, so the login
					// screen starts without them; commit writes synchronously before the activity
					// starts.
					SharedPreferences sp = activityContext
							.getSharedPreferences(Userbase, Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.clear();
					ed.commit();
					dialog.setDismiss();
					Util.showToast(activityContext, "同步成功");
					// 清空数据之后在跳转到登录页面
					Intent intent = new Intent();
					intent.setClass(activityContext, LoginActivity.class);
					activityContext.startActivity(intent);
				}
				break;

			case UPLOAD_FAILE:
				// The login callback puts the new token into the bundle under "token"; it must be
				// stored in the field before the retry reads it.
				token = msg.getData().getString("token");
				System.out.println("token-----------token------");
				excueOnlyUploadData2();
				break;
			case UPLOAD_TIMEOUT:
				// 没有上传成功：本地数据和登录信息都留着
				dialog.setDismiss();
				Util.showToast(activityContext, "同步失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 这个是alertdialog对话框
	 * 
	 * @param context 上下文
	 * @param title 标题内容
	 * @param content 标题下方说明
	 * @param leftButtonText 左侧按钮内容
	 * @param rightButtonText 右侧按钮内容
	 * @param mailDomain 通过邮箱改密码时打开的邮箱域名
	 * @param cance 右侧动作
	 * @param flag 点击右侧按钮时的处理类型
	 */
	public void alertDialog(final Context context, String title, String content,
			String leftButtonText, String rightButtonText, final String mailDomain,
			final String cance, final String flag) {
		// Kept so that callbacks arriving after this method returns can still reach the activity.
		activityContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.base_dialog_layout, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_title.setText(title);
		tv_content.setText(content);
		tv_cancel.setText(leftButtonText);
		tv_sure.setText(rightButtonText);
		// 如果没有网络的时候做处理
		sub_btn = view.findViewById(R.id.sub_btn);
		// flag is dereferenced here, so a null flag throws NullPointerException. With this flag,
		// only the confirm button stays visible and it simply dismisses the dialog.
		if (flag.equals("thridActivityNotNetwork")) {
			sub_btn.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
		} 
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aDialog.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm behaviour is chosen by flag; a flag matching no branch makes confirm do
				// nothing and leaves the dialog open.
				if (flag.equals("thridActivityBound")) {
					try {
						// unBind runs on its own thread and the success toast is shown as soon as
						// the thread starts, not after unBind returns.
						new Thread(new Runnable() {
							public void run() {
								try {
									((ThridActivity) context).unBind();
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					aDialog.dismiss();
					Toast.makeText(context, "解绑成功！", Toast.LENGTH_LONG).show();
				} else if (flag.equals("OADTimeActivityBack")) {
					try {
						new Thread(new Runnable() {
							public void run() {
								try {
									((Activity) context).finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					aDialog.dismiss();

				} else if (flag.equals("thridActivityChangeUser")) {
					 try{
						 // The preference is saved right after the upload starts, without waiting
						 // for its outcome; excueOnlyUploadData starts its own thread, so this
						 // outer thread ends almost immediately.
						 dialog = new CustomProgressDialog(context);
						 CustomProgressDialog.createDialog(context).show();
						 // 数据全部同步到服务器
						 new Thread() {
						 public void run() {
						 excueOnlyUploadData();
						 App.savePreference("xuanzetongbucelue", true);
						 };
						 }.start();
					 }catch(Exception e){
						 // If starting the thread fails, the upload is started from here instead,
						 // and it still runs on the thread that excueOnlyUploadData creates.
						 excueOnlyUploadData();
						 App.savePreference("xuanzetongbucelue", true);
						 System.out.println("Exception------超时"+e);
					 }
					 aDialog.dismiss();
				} else if (flag.equals("CzStep1ActivityChangePWDByMail")) {
					// 打开邮箱网站
					new Thread() {
						public void run() {

							Uri uri = Uri.parse("http://www." + mailDomain);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activityContext.startActivity(intent);
						};
					}.start();
				} else if (flag.equals("thridActivityNotNetwork")) {
					new Thread() {
						public void run() {
							aDialog.dismiss();
						}
					}.start();
				}
			}
		});
		// Dismissing the previous dialog first stops repeated calls from stacking dialogs on
		// screen.
		if (aDialog != null && aDialog.isShowing()) {
			aDialog.dismiss();
		}
		// The dialog is shown before its content is set, and setContentView on the window replaces
		// the builder's default layout with the inflated view; any exception from show is
		// swallowed.
		aDialog = new AlertDialog.Builder(context).create();
		try {
			aDialog.show();
		}catch (Exception e) {
		}
		
		WindowManager.LayoutParams params = aDialog.getWindow()
				.getAttributes();
		aDialog.getWindow().setAttributes(params);
		aDialog.getWindow().setContentView(view);
		aDialog.setCancelable(true);
	}

	// 上传本地未同步的数据
	private void excueOnlyUploadData() {
		// The server request is made on a fresh thread, and the result reaches the UI only through
		// mHandler codes.
		new Thread() {
			public void run() {
				super.run();
				// 1.获取本地数据
				ArrayList<UserData> list = SQLiteManager
						.getUserDataByNotUpload();
				// An empty list skips the request and goes straight to UPLOAD_SUCESS, so local
				// data is cleared and login opens with nothing sent.
				if (list.size() != 0) {
					// 2.获取上传数据
					UploadUserData uud = new UploadUserData();
					for (UserData ud : list) {
						UploadVo vo = new UploadVo();
						vo.id = ud.uuid;
						vo.condition = ud.getValue();
						vo.date = ud.getDate();
						vo.hadSex = ud.hadSex;
						// Every uploaded record is flagged as automatic.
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
					// 2.2同步到服务器
					String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					IkangIntent httpIntent = new IkangIntent(url, "POST", true,
							uud.getValue());
					INetwork mHttpRequest = JalnolorService
							.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent,
							new INetwork.IHttpRequestCallBack() {
								@Override
								public void onSuccess(
										NetWorkManager httpRequestManager) {
									Handler handler = mHandler;
									try {
										if (handler != null) {
											JSONObject jo = new JSONObject(
													httpRequestManager
															.getDataString());
											// 200 means done, 201 starts a re-login and retry, and
											// any other code or unparsable body ends with
											// UPLOAD_TIMEOUT, which keeps local data.
											if (jo.optInt("code") == 200) {
												System.out.println("code------"
														+ jo.optInt("code"));
												Util.showToast(
														activityContext,
														"同步成功");
												mHandler.sendEmptyMessage(UPLOAD_SUCESS);
											} else if (jo.optInt("code") == 201) {
												System.out.println("code------"
														+ jo.optInt("code"));
												// 重新登录后再上传
												doLogin();
											} else {
												mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
											}
										}
									} catch (Exception e) {
										mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
									}
								}

								@Override
								public void onFailed(String failReason) {
									System.out
											.println("UPLOAD_TIMEOUT0---------------------------");
									mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								}

							});
				} else {
					mHandler.sendEmptyMessage(UPLOAD_SUCESS);
				}
			};
		}.start();
	}

	/**
	 * Reads the stored credentials, where a missing key becomes an empty string, and hands them to
	 * excuedoRegist.
	 */
	public void doLogin() {

		SharedPreferences sp = activityContext.getSharedPreferences(Userbase,
				Context.MODE_PRIVATE);
		sp.edit();
		String username = sp.getString("username", "");
		String pwd = sp.getString("pwd", "");
		if (!username.equals(null) && !pwd.equals(null)) {

			excuedoRegist(username, pwd);
		}

	}

	/**
	 * Posts a username/password JSON body to the login URL. A 200 reply stores the new token in
	 * App and preferences, marks the user as logged in and sends UPLOAD_FAILE with the token;
	 * getInt throws when "code" is missing, which ends in UPLOAD_TIMEOUT.
	 */
	public void excuedoRegist(final String username, final String password) {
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
					public void onSuccess(NetWorkManager httpRequestManager) {
						Handler handler = mHandler;
						try {
							if (handler != null) {
								JSONObject jo = new JSONObject(
										httpRequestManager.getDataString());
								int code = jo.getInt("code");

								if (code == 200) {
									App.auth_token = jo
											.optString("auth_token");
									// The message is queued before the preferences are saved, but
									// the handler reads the token from the bundle, not from App.
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("token",
											jo.optString("auth_token"));
									message.setData(bundle);
									message.what = UPLOAD_FAILE;
									mHandler.sendMessage(message);
									App.savePreference("auth_token",
											App.auth_token);
									App.isLogin = true;
									App.savePreference("islogin", true);

								} else {
									Util.showToast(activityContext, code);
									mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								}
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
						}
					}

					@Override
					public void onFailed(String failReason) {
						Util.showToast(activityContext, failReason);
						mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
					}

				});
	}

	// 用重新登录得到的token上传数据
	private void excueOnlyUploadData2() {
		// Same record mapping as excueOnlyUploadData, but it uses the re-login token and has no
		// 201 branch, so a second rejection ends with UPLOAD_TIMEOUT instead of another login.
		new Thread() {
			public void run() {
				super.run();
				// 1.获取本地数据
				ArrayList<UserData> list = SQLiteManager
						.getUserDataByNotUpload();
				if (list.size() != 0) {
					// 2.获取上传数据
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
					// 2.2同步到服务器
					String url = URLContainer.getUserAddSyncUrl(token);
					IkangIntent httpIntent = new IkangIntent(url, "POST", true,
							uud.getValue());
					INetwork mHttpRequest = JalnolorService
							.getService(INetwork.class, true);
					mHttpRequest.request(httpIntent,
							new INetwork.IHttpRequestCallBack() {
								@Override
								public void onSuccess(
										NetWorkManager httpRequestManager) {
									Handler handler = mHandler;
									try {
										if (handler != null) {
											JSONObject jo = new JSONObject(
													httpRequestManager
															.getDataString());
											if (jo.optInt("code") == 200) {
												Util.showToast(
														activityContext,
														"同步成功");
												System.out
														.println("code--------------"
																+ jo.optInt("code"));
												mHandler.sendEmptyMessage(UPLOAD_SUCESS);
											} else {
												System.out
														.println("code--------------"
																+ jo.optInt("code"));
												mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
											}
										}
									} catch (Exception e) {
										mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
									}
								}

								@Override
								public void onFailed(String failReason) {
									System.out
											.println("UPLOAD_TIMEOUT0---------------------------");
									mHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								}

							});
				} else {
					// An empty list counts as success here too.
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
}
