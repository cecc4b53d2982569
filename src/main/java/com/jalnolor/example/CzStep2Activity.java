/*
 * Second reset step: sets a new password for the phone number passed from step 1 in the
 * "phonenumber" extra. The OK button requires the two entries to be equal, then on a new thread
 * POSTs the phone and the MD5 of the new password. On 200 the "Userbase" preferences are replaced
 * with that phone as username and the new hash as pwd, and the SUCESS message closes both this
 * screen and CzStep1Activity.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.CustomProgressDialog;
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

public class CzStep2Activity extends Activity {

	private static final int SUCESS = 1000;
	EditText newpwd;
	EditText renewpwd;
	View sign_reback_btn;
	Button ok;
	CustomProgressDialog dialog;
	Context context;
	boolean isgetCode;
	String phonenumber;
	public static final String Userbase = "Userbase";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				Util.showToast(context, "重置成功");
				// Relies on CzStep1Activity.activity having been set by step 1's onCreate, then
				// finishes this screen too.
				CzStep1Activity.activity.finish();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_step2);
		// Gives null if the activity was started without the extra.
		phonenumber = getIntent().getStringExtra("phonenumber");
		context = this;
		initView();
	}

	private void initView() {
		sign_reback_btn = findViewById(R.id.sign_reback_btn);
		newpwd = (EditText) findViewById(R.id.newpwd);
		renewpwd = (EditText) findViewById(R.id.renewpwd);
		ok = (Button) findViewById(R.id.ok);

		sign_reback_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String newpwdS = newpwd.getText().toString();
				final String renewpwdS = renewpwd.getText().toString();
				// Equality is the only check, so two empty entries are equal and pass.
				if (newpwdS.equals(renewpwdS)) {
					dialog = new CustomProgressDialog(context);
					CustomProgressDialog.createDialog(context).show();
					new Thread() {

						@Override
						public void run() {
							// The hash is computed before the request, so only the hash is sent
							// and later stored.
							excueCzMima(phonenumber, Util.md5(newpwdS));
						}

					}.start();

				} else {
					Util.showToast(context, "两次密码不相同，请检查后重新输入");
				}

			}
		});
	}

	private void excueCzMima(final String phonenumber, final String newpwd) {

		ResetObj obj = new ResetObj();
		obj.phonenumber = phonenumber;
		obj.password = newpwd;
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserNewPasswordUrl(), "POST", true,
				JSON.toJSONString(obj));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					// The progress dialog is dismissed before parsing, for every successful
					// transport response whatever its code.
					dialog.setDismiss();
					try {
						int code = new JSONObject(httpRequestManager.getDataString()).optInt("code");
						if (code == 200) {
							// 更新本地用户信息
							SharedPreferences sp = getSharedPreferences(Userbase, Context.MODE_PRIVATE);
							Editor editor = sp.edit();
							// Clearing wipes every key, so any previously saved username is
							// replaced by the phone number used for the reset.
							editor.clear();
							editor.putString("username", phonenumber);
							editor.putString("pwd", newpwd);
							editor.commit();
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							// The numeric server code is shown; parse errors are swallowed below.
							Util.showToast(context, code);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				// On a transport failure only the reason is shown as a toast.
				Util.showToast(context, failReason);
			}
		});
	}
}
