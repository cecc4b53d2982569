/*
 * Lets a signed-in user change their password. The change button checks, in order, that the old
 * password is filled in and that its MD5 matches the hash stored under "pwd" in the "Userbase"
 * preferences, and that the new password and its confirmation are both filled in and equal; the
 * first failed check shows a toast and stops. Only when every check passes does excueCzMima POST
 * both hashes to the change-password URL built from App.auth_token. A response code of 200
 * rewrites the stored preferences and posts SUCESS, whose handler shows a toast and closes the
 * screen.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.jalnolor.util.Util;
import com.jalnolor.vo.ResetObj;

import org.json.JSONObject;

public class ChangePWDActivity extends Activity {

	/**
	 * Message code posted to mHandler once the server accepts the change; it is the only value
	 * handleMessage reacts to.
	 */
	private static final int SUCESS = 1000;
	public static final String Userbase = "Userbase";
	EditText old_pwd;
	EditText new_pwd;
	EditText renew_pwd;
	View sign_reback_btn;
	Button change_btn;
	Context context;
	/**
	 * Built as the activity is created, so handleMessage runs on that thread and may call
	 * finish(); any other msg.what falls through the switch and is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				Util.showToast(context, "修改成功");
				finish();
				break;
			}
		}
	};
	boolean isgetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pwd);
		context = this;
		initView();
	}

	private void initView() {
		sign_reback_btn = findViewById(R.id.sign_reback_btn);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		renew_pwd = (EditText) findViewById(R.id.renew_pwd);
		change_btn = (Button) findViewById(R.id.change_btn);

		sign_reback_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		change_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String getOldPWD = old_pwd.getText().toString();
				String getNewPWD = new_pwd.getText().toString();
				String getreNewPWD = renew_pwd.getText().toString();

				if (TextUtils.isEmpty(getOldPWD)) {
					Util.showToast(context, "请输入旧密码");
				} else {
					// The old password is checked against the locally saved hash, so a wrong entry
					// is rejected before any network call is made.
					SharedPreferences sp = getSharedPreferences(Userbase, Context.MODE_PRIVATE);
					String pwd = sp.getString("pwd", "");
					if (pwd.equals(Util.md5(getOldPWD))) {
						if (TextUtils.isEmpty(getNewPWD)) {
							Util.showToast(context, "请输入新密码");
						} else {

							if (TextUtils.isEmpty(getreNewPWD)) {
								Util.showToast(context, "请确认新密码");
							} else {
								if (getNewPWD.equals(getreNewPWD)) {
									// Both passwords are hashed here, so the request carries only
									// MD5 values and never the typed text.
									excueCzMima(Util.md5(getOldPWD), Util.md5(getNewPWD));
								} else {
									Util.showToast(context, "新密码与确认密码不一致");
								}
							}
						}
					} else {
						Util.showToast(context, "旧密码输入错误");
					}
				}
			}
		});
	}

	/**
	 * newPWD is final so the callback can store it. A non-200 code is shown as a toast, and a body
	 * that is not JSON is swallowed, so the user sees nothing.
	 */
	private void excueCzMima(String oldPWD, final String newPWD) {

		ResetObj obj = new ResetObj();
		obj.old_password = oldPWD;
		obj.new_password = newPWD;
		IkangIntent httpIntent = new IkangIntent(URLContainer.changeUserPasswordUrl(App.auth_token), "POST",
				true, JSON.toJSONString(obj));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						int code = new JSONObject(httpRequestManager.getDataString()).optInt("code");
						if (code == 200) {
							// editor.clear() removes every key in "Userbase", so the username is
							// read first and written back; afterwards only the username and the
							// new hash remain.
							SharedPreferences sp = getSharedPreferences(Userbase, Context.MODE_PRIVATE);
							Editor editor = sp.edit();
							String username = sp.getString("username", "");
							editor.clear();
							editor.putString("username", username);
							editor.putString("pwd", newPWD);
							editor.commit();
							// The success toast and finish() run through mHandler rather than
							// directly in the callback.
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							// The numeric server code itself is passed to the toast.
							Util.showToast(context, code);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				// On a transport failure the screen stays open, so the user can press the button
				// again.
				Util.showToast(context, failReason);
			}
		});
	}
}
