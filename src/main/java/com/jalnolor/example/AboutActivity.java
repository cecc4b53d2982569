/*
 * Runs an about screen whose rows check for updates, open help and web pages, and send feedback.
 * The update check runs an HTTP request on a worker thread, and if the server version is newer,
 * asks the user, then downloads the APK on another worker thread. The download reports progress
 * through mHandler, checks the package signature and hands the file to the system installer.
 * Feedback first logs in with the stored credentials through the INetwork service to get an auth
 * token, then posts the text with that token. Worker threads reach the UI only through mHandler
 * messages, and the keepDownloading flag is shared between the cancel button and the download
 * thread.
 */
package com.jalnolor.example;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "WrongViewCast" })
public class AboutActivity extends Activity {

	/**
	 * 数据库当前登陆用户的基本信息
	 */
	public static final String DATABASE = "Database_destry";
	// Name of the SharedPreferences file holding the stored username and pwd; doLogin reads it
	// through this constant, while the send button opens the same file by the literal "Userbase".
	public static final String Userbase = "Userbase";

	// These codes are the msg.what values that mHandler switches on; MSG_SUCCESS carries the
	// update URL in obj, and DOWNLOAD_PROGRESS carries the total length in arg1 and the bytes so
	// far in arg2.
	private static final int MSG_SUCCESS = 0;// 开始下载新版本
	private static final int MSG_FAILURE = 1;// 取消更新

	private static final int GET_UNDATAINFO_ERROR = 2;// 获取服务器更新信息失败
	private static final int DOWN_ERROR = 3;// 下载新版本失败

	private static final int URI_ERROR = 4;// 地址错误

	private static final int DOWNLOAD_PROGRESS = 5;// 下载进度

	private View couple_back, help;
	private ImageButton imgbutton;
	private TextView textbutton;
	private Button frightbt1;
	private View version_updates, http;
	
	// Cleared by the download dialog's cancel button on the main thread and read by the copy loop
	// on the download thread; downTheApk sets it back to true after a cancelled download so the
	// next one can run.
	private boolean keepDownloading  = true;

	// These stay null until update() inflates the progress layout, which is why updateBar checks
	// them before use.
	TextView percent_bar = null;
	TextView plan_bar = null;

	ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutapp);

		version_updates = findViewById(R.id.version_updates);
		http = findViewById(R.id.http);
		help = findViewById(R.id.help);
		couple_back = findViewById(R.id.couple_back);
		imgbutton = (ImageButton) findViewById(R.id.imgbutton);
		textbutton = (TextView) findViewById(R.id.textbutton);

		frightbt1 = (Button) findViewById(R.id.FirstRightButton1);
		frightbt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The HTTP request runs on a new thread, since Android rejects network calls on the main
		// thread; the spinner stays up until showVersionCheckResult or the failure path dismisses
		// it.
		version_updates.setOnClickListener(new View.OnClickListener() {
			// 版本更新
			@Override
			public void onClick(View v) {
				final ProgressDialog pd = new ProgressDialog(AboutActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在连接网络，请稍后...");
				pd.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = URLContainer.getAndroidVersion();
						HttpGet httpGet = new HttpGet(url);
						try {
							HttpResponse httpResponse = new DefaultHttpClient()
									.execute(httpGet);
							// Both the HTTP status and the JSON "code" must be 200 to reach
							// showVersionCheckResult. The code arrives as a string and goes
							// through Integer.parseInt, so a non-numeric value throws and ends on
							// the failure path below, as does any exception from
							// showVersionCheckResult itself.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String result = EntityUtils
										.toString(httpResponse.getEntity());
								JSONObject version_json = new JSONObject(result);
								int code = Integer.parseInt(version_json
										.getString("code"));
								System.out.println("tttttttttttttttttt" + code);
								if (code == 200) {
									String version = version_json
											.getString("version");// 获取服务器端版本号
									String updateURL = version_json
											.getString("updateURL");
									showVersionCheckResult(version, pd, updateURL);
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// any other status, code or error: the check failed
						pd.dismiss();
						mHandler.obtainMessage(GET_UNDATAINFO_ERROR).sendToTarget();
					}
				}).start();
			}
		});

		http.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An implicit VIEW intent with an http URI lets the system choose a browser
				// outside this app.
				String data = "http://www.vendor.example";
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(data);
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		http.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String data = "http://www.vendor.example";
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(data);
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		help.setOnClickListener(new View.OnClickListener() {
			// 使用帮助
			@Override
			public void onClick(View v) {
				String data = "http://www.vendor.example/faq.html";
				Intent intent = new Intent();
				// The help page opens inside the app, in WebViewActivity, which receives the
				// address under the "URL" extra.
				intent.setClass(AboutActivity.this, WebViewActivity.class);
				intent.putExtra("URL", data);
				startActivity(intent);
			}
		});

		couple_back.setOnClickListener(new OnClickListener() {
			// 反馈意见
			@Override
			public void onClick(View v) {

				// The feedback dialog appears only when a username is stored; otherwise the user
				// is offered the login screen.
				boolean b = doLogin();
				if (b) {
					LayoutInflater inflater = getLayoutInflater();
					View email = inflater.inflate(R.layout.aboutapptwo,
							(ViewGroup) findViewById(R.id.text_email));
					final TextView del_button = (TextView) email
							.findViewById(R.id.del_button);
					Button email_button = (Button) email
							.findViewById(R.id.email_button);
					final EditText text_email = (EditText) email
							.findViewById(R.id.text_email);

					final AlertDialog aler = new AlertDialog.Builder(
							AboutActivity.this).create();
					aler.setCanceledOnTouchOutside(false);
					// The four zero spacing values let the custom layout reach the dialog's edges.
					aler.setView(email, 0, 0, 0, 0);
					aler.show();

					del_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty field closes the dialog at once; typed text asks for
							// confirmation first, so that nothing is discarded by mistake.
							if (text_email.getText().toString().equals("")) {
								aler.dismiss();
							} else {
								new AlertDialog.Builder(AboutActivity.this)
										.setMessage("输入框有内容，确定要删除吗？")
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														aler.dismiss();
													}
												}).setNegativeButton("否", null)
										.show();
							}
						}

					});

					// 发送
					email_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View V) {
							final String email = text_email.getText()
									.toString();
							// A non-empty message closes the input dialog and shows a spinner,
							// then gettoken runs when both stored values are non-empty. gettoken
							// logs in first and then calls sendMess, and both callbacks dismiss
							// the spinner.
							if (!email.equals("")) {
								aler.dismiss();
								SharedPreferences sp = getSharedPreferences(
										"Userbase", Context.MODE_PRIVATE);
								String username = sp
										.getString("username", "");
								String pwd = sp.getString("pwd", "");
								final ProgressDialog dg = new ProgressDialog(
										AboutActivity.this);
								dg.setMessage("正在发送，请稍后...");
								dg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dg.setCanceledOnTouchOutside(false);
								dg.show();
								if (username.equals(null) || pwd.equals(null)) {
									doLogin();
								} else {
									if (!username.equals("") && !pwd.equals("")) {
										gettoken(username, pwd, email, dg);
									}
								}
							} else {
								Toast toast = Toast.makeText(
										getApplicationContext(), "内容不可以为空啊，亲！",
										Toast.LENGTH_SHORT);
								toast.show();
							}
						}

					});
				} else {
					// 跳转到登陆页面
					new AlertDialog.Builder(AboutActivity.this)
							.setMessage("请先登录！")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent intent = new Intent();
											intent.setClass(AboutActivity.this,
													LoginActivity.class);
											// The "ABOUT" extra lets LoginActivity know it was
											// opened from here; finish() removes this screen from
											// the back stack.
											intent.putExtra("ABOUT", "about");
											startActivity(intent);
											finish();
										}
									}).setNegativeButton("否", null).show();
				}
			}
		});

	}

	protected void updateBar(int length, int downloaded) {
		// The percentage and megabyte values are computed in double before the cast, so integer
		// division does not truncate them early. For example, with length 2097152 and downloaded
		// 524288, plan is 25, s1 is 2.0, s2 is 0.5, and the text reads "0.5/2M".
		int plan = (int)(downloaded * 1.0 / (length * 1.0) * 100);
		float s1 = (float) (length * 1.0 / 1024 / 1024);
		float s2 = (float) (downloaded * 1.0 / 1024 / 1024);

		DecimalFormat df = new DecimalFormat("#.##");
		if (percent_bar != null && plan_bar != null && progressBar != null) {
			progressBar.setMax(length);
			progressBar.setProgress(downloaded);
			percent_bar.setText(plan + "%");
			plan_bar.setText(df.format(s2) + "/" + df.format(s1) + "M");
		} else {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT);
		}
	}

	// Posts the username and password as JSON to the login URL. On code 200, the returned token is
	// saved in App and in preferences, the login flag is set, and the flow continues to sendMess.
	// A non-200 code, a parse error or an exception from sendMess all go to onFailed, which
	// dismisses dg and shows a failure toast.
	private void gettoken(final String username, final String pwd,
			final String email, final ProgressDialog dg) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", pwd);
		IkangIntent httpIntent = new IkangIntent(
				URLContainer.getUserLoginUrl(), "POST", false,
				JSON.toJSONString(map));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onFailed(String failReason) {
				dg.dismiss();
				Toast.makeText(getApplicationContext(), "发送失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				try {
					JSONObject jo = new JSONObject(httpRequestManager
							.getDataString());
					int code = jo.getInt("code");
					if (code == 200) {

						// optString returns an empty string when auth_token is absent, so in that
						// case an empty token is stored and passed on.
						String str = jo.optString("auth_token");

						App.auth_token = str;
						App.savePreference("auth_token", App.auth_token);

						App.isLogin = true;
						App.savePreference("islogin", Boolean.valueOf(true));

						sendMess(str, email, dg);
					} else {
						onFailed(null);
					}
				} catch (Exception e) {
					onFailed(null);
				}

			}

		});
	}

	// Appends the token directly to the feedback URL and posts {"feedback": text}. The JSON "code"
	// decides between the success toast and the failure toast, and every branch dismisses dg.
	protected void sendMess(String str, final String email,
			final ProgressDialog dg) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("feedback", email);
		IkangIntent httpIntent = new IkangIntent(
				URLContainer.getFeekbackUrl() + str, "POST", false,
				JSON.toJSONString(map));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onFailed(String failReason) {
				dg.dismiss();
				Toast.makeText(getApplicationContext(), "发送失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				try {
					JSONObject jo = new JSONObject(httpRequestManager
							.getDataString());

					int code = jo.getInt("code");
					if (code == 200) {
						dg.dismiss();
						Toast toast = Toast.makeText(getApplicationContext(),
								"发送成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					} else {
						dg.dismiss();
						Toast toast = Toast.makeText(getApplicationContext(),
								"发送失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(null);
				}

			}

		});
	}

	// Decides from local preferences only and makes no network call. The result is true when the
	// stored username is non-empty, whatever the stored password is.
	private boolean doLogin() {
		boolean loggedIn = false;
		SharedPreferences sp = getSharedPreferences(Userbase,
				Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		String pwd = sp.getString("pwd", "");

		if (username.equals(null) || pwd.equals(null)) {
			loggedIn = false;
		} else if (username.equals("")) {
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	// Created during construction on the main thread, so the no-argument Handler binds to the main
	// Looper. Messages sent from worker threads therefore run their UI work here.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:// 下载并更新
				update(msg.obj);
				break;
			case MSG_FAILURE:// 不更新，提示有新版本
				updateUI();
				break;
			case GET_UNDATAINFO_ERROR:
				// 获取服务器更新信息失败
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
				break;

			case DOWN_ERROR:
				// 下载新版本失败
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
				break;

			case URI_ERROR:// 地址错误

				Toast.makeText(getApplicationContext(), "地址错误", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_PROGRESS:
				// arg1 is the content length and arg2 the running byte total, both filled in by
				// the download loop.
				updateBar(msg.arg1, msg.arg2);
				break;
			}
		}

	};

	// Called on the version-check worker thread. Looper.prepare gives that thread a message loop
	// so a dialog or toast can be built there, and Looper.loop then keeps the thread serving it
	// instead of returning. The dialog buttons post to mHandler, so the download or the
	// pending-update label happens on the main thread.
	public void showVersionCheckResult(final String str, final ProgressDialog pd,
			final String updateURL)
			throws Exception {
		if (str != null) {
			pd.dismiss();
			if (isNewerVersion(str)) {
				Looper.prepare();
				new AlertDialog.Builder(this)
						.setMessage("有新版本，需要更新吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

										mHandler.obtainMessage(MSG_SUCCESS,
												updateURL).sendToTarget();
										// 异步下载并更新
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										mHandler.obtainMessage(
												AboutActivity.MSG_FAILURE)
												.sendToTarget();
									}
								}).show();
				Looper.loop();
			} else {
				Looper.prepare();
				new AlertDialog.Builder(this)
						.setMessage("恭喜您，您的版本是最新版！")
						.setPositiveButton("确认",null).show();
				Looper.loop();
			}
		} else {
			Looper.prepare();
			Toast.makeText(getApplicationContext(), "网路异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			Looper.loop();
		}
	}

	// 判断是否更新
	public boolean isNewerVersion(String newversion) throws Exception {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				this.getPackageName(), 0);
		String oldversion = packInfo.versionName;
		boolean newer = false;
		System.out.println(newversion + "ddddddddddddddddddd" + oldversion);
		if (oldversion == null || oldversion.length() == 0 || newversion == null
				|| newversion.length() == 0) {
			Toast.makeText(getApplicationContext(), "版本号获取失败，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
		}
		String[] oldversions = oldversion.split("\\.");
		String[] newversions = newversion.split("\\.");

		if (oldversions.length > newversions.length) {
			if (Integer.parseInt(oldversions[0]) < Integer
					.parseInt(newversions[0])) {
				newer = true;
			} else if (Integer.parseInt(oldversions[0]) > Integer
					.parseInt(newversions[0])) {
				newer = newer;
			} else {
				if (Integer.parseInt(oldversions[1]) < Integer
						.parseInt(newversions[1])) {
					newer = true;
				} else if (Integer.parseInt(oldversions[0]) >= Integer
						.parseInt(newversions[0])) {
					newer = newer;
				} else {
					newer = newer;
				}
			}
		} else if (oldversions.length < newversions.length) {
			if (Integer.parseInt(oldversions[0]) < Integer
					.parseInt(newversions[0])) {
				newer = true;
			} else if (Integer.parseInt(oldversions[0]) > Integer
					.parseInt(newversions[0])) {
				newer = newer;
			} else {
				if (Integer.parseInt(oldversions[1]) < Integer
						.parseInt(newversions[1])) {
					newer = true;
				} else if (Integer.parseInt(oldversions[1]) > Integer
						.parseInt(newversions[1])) {
					newer = newer;
				} else {
					newer = true;
				}
			}
		} else {
			if (Integer.parseInt(oldversions[0]) < Integer
					.parseInt(newversions[0])) {
				newer = true;
			} else if (Integer.parseInt(oldversions[0]) > Integer
					.parseInt(newversions[0])) {
				newer = newer;
			} else {
				if (Integer.parseInt(oldversions[1]) < Integer
						.parseInt(newversions[1])) {
					newer = true;
				} else if (Integer.parseInt(oldversions[1]) > Integer
						.parseInt(newversions[1])) {
					newer = newer;
				} else if (oldversions.length > 2) {
					if (Integer.parseInt(oldversions[2]) < Integer
							.parseInt(newversions[2])) {
						newer = true;
					} else if (Integer.parseInt(oldversions[2]) >= Integer
							.parseInt(newversions[2])) {
						newer = newer;
					} else {
						newer = newer;
					}
				}
			}
		}
		return newer;
	}

	// Marks an update as pending by hiding the image button and showing a prompt; it runs after
	// the user declines an update or cancels a download.
	public void updateUI() {
		if (imgbutton.isShown()) {
			imgbutton.setVisibility(View.GONE);
			textbutton.setText("有新版本，请更新！");
		} else {
			textbutton.setText("有新版本，请更新！");
		}

	}

	// Builds the progress dialog and stores its views in fields so updateBar can reach them, then
	// downloads on a new thread. Any exception from downTheApk deletes the downloaded file and
	// posts DOWN_ERROR.
	public void update(final Object obj) {
		View bar = getLayoutInflater().inflate(R.layout.progressbar, null);
		percent_bar = (TextView) bar.findViewById(R.id.percent_bar);
		plan_bar = (TextView) bar.findViewById(R.id.plan_bar);
		progressBar = (ProgressBar) bar.findViewById(R.id.progressBar);
		final AlertDialog alerDialog = new AlertDialog.Builder(this)
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only stops the copy loop after its next read; the download thread itself
						// dismisses the dialog and resets the flag.
						keepDownloading = false;
						mHandler.obtainMessage(MSG_FAILURE).sendToTarget();

					}
				}).create();
		alerDialog.setCanceledOnTouchOutside(false);
		alerDialog.setView(bar, 0, 0, 0, 0);
		alerDialog.show();

		new Thread() {
			public void run() {
				try {
					//下载apk文件
					downTheApk(obj, alerDialog);
				} catch (Exception e) {
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/yuncheng", "updata.apk");
					String del = file.getAbsolutePath();
					del(del);
					// 下载新版本失败
					mHandler.obtainMessage(DOWN_ERROR).sendToTarget();
					e.printStackTrace();
				}

			};
		}.start();

	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void downTheApk(Object obj, AlertDialog alerDialog) throws Exception {
		// URLUtil.isNetworkUrl accepts only http and https addresses; anything else closes the
		// dialog and posts URI_ERROR without opening a connection.
		boolean isNetUrl = URLUtil.isNetworkUrl((String) obj);
		if(!isNetUrl){
			alerDialog.dismiss();
			mHandler.obtainMessage(URI_ERROR).sendToTarget();
		}else{
			String str = (String) obj;
			URL url = new URL(str);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 连接到服务器并返回Url链接对象
			conn.setConnectTimeout(5000);// 设置连接时间
			if (conn.getResponseCode() == 200) {// 获取后台连接状态码判断连接状态
				// HttpURLConnection returns -1 here when the server sends no length, and this
				// value goes straight to updateBar as the maximum.
				int length = conn.getContentLength();
				File file_path = new File(
						Environment.getExternalStorageDirectory() + "/yuncheng");
				InputStream is = conn.getInputStream();// 获取服务器返的輸入流
				if (!file_path.exists()) {
					file_path.mkdirs();
				}
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/yuncheng", "updata.apk");
				System.out.println("aaaaaaaaaaaaaaaaaww"
						+ Environment.getDataDirectory());
				FileOutputStream fos = new FileOutputStream(file);// 使用Java的IO流输出
				BufferedInputStream bis = new BufferedInputStream(is);// 缓冲区存放字节
				byte[] buffer = new byte[1024 * 1];// 输出的字符大小
				int len;
				int total = 0;
				// read runs before the flag is tested, so after a cancel one more chunk is read
				// but not written. Each read posts one progress message; reads return at most 1024
				// bytes, so a 2 MB file yields at least 2048 messages.
				while (((len = bis.read(buffer)) != -1 && keepDownloading)) {
					fos.write(buffer, 0, len);
					total += len;
					mHandler.obtainMessage(DOWNLOAD_PROGRESS, length, total).sendToTarget();// 发送下载进度
				}// 不断地从服务器读取字节（apk的字节）输出到FileOutputStream
				fos.close();
				bis.close();
				is.close(); // 关闭流节省资源
				alerDialog.dismiss();
				// Only a completed download is checked and installed; a cancelled one just resets
				// the flag.
				if (keepDownloading) {
					if (isSignedLikeThisApp(file)) {
						installApk(file);
					} else {
						del(file.getAbsolutePath());
						mHandler.obtainMessage(DOWN_ERROR).sendToTarget();
					}
				}else{
					keepDownloading = true;
				}
			} else {
				alerDialog.dismiss();
				mHandler.obtainMessage(DOWN_ERROR).sendToTarget();
			}
		}

	}

	// 校验安装包的包名和签名与当前应用一致
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	// 安装Apk
	public void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);// 执行动作
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");// 执行的数据类型
		startActivity(intent);// 启动意图
	}

	// Returns true when a package with the given name is installed; the name is a package name,
	// not a file path, and NameNotFoundException yields false.
	public boolean isApk(String file) {
		boolean installed = false;
		PackageManager packageManager = this.getPackageManager();
		try {
			packageManager.getPackageInfo(file, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return installed;
	}

	// 删除下载的安装包
	public void del(String del) {
		// Does nothing when the path does not exist, so it is harmless to call after a download
		// that failed before creating the file.
		File file = new File(del);
		if (file.exists()) {
			file.delete();
		}
	}
}
