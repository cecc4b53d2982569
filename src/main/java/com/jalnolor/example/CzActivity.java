/*
 * Resets a password by phone in two phases driven by isgetCode. The flag starts false, so the
 * first press only needs a phone number and sends it through excuedogetCode as a GET for a
 * verification code. When that request succeeds, the button text changes and the flag turns true.
 * Later presses need both the phone and the code and POST them through excueCzMima. A 200 response
 * posts SUCESS, whose handler shows a toast and closes the screen. Nothing is written to local
 * preferences here.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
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

public class CzActivity extends Activity {

	private static final int SUCESS = 1000;
	EditText phonenumber;
	EditText code;
	View sign_reback_btn;
	Button btn;
	Context context;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				Util.showToast(context, "重置成功");
				finish();
				break;
			}
		}
	};
	/**
	 * The phase flag the button handler branches on; only a successful code request sets it, and
	 * nothing here sets it back to false.
	 */
	boolean isgetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xz);
		context = this;
		initView();
	}

	private void initView() {
		sign_reback_btn = findViewById(R.id.sign_reback_btn);
		phonenumber = (EditText) findViewById(R.id.sign_phone);
		code = (EditText) findViewById(R.id.sign_phone_number);
		btn = (Button) findViewById(R.id.sign_sign_btn);

		sign_reback_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First phase: the only check is that the phone field is not empty.
				if (!isgetCode) {
					String number = phonenumber.getText().toString();
					if (TextUtils.isEmpty(number)) {
						Util.showToast(context, "请输入手机号");
					} else {
						excuedogetCode(number);
					}
				} else {

					// The number is read again, so the user may edit it between phases; the code
					// is sent with whatever the field holds now.
					String number = phonenumber.getText().toString();
					String codenum = code.getText().toString();
					if (TextUtils.isEmpty(number)) {
						Util.showToast(context, "请输入手机号");
					} else {
						if (TextUtils.isEmpty(codenum)) {
							Util.showToast(context, "请输入验证码");
						} else {
							excueCzMima(number, codenum);
						}
					}

				}

			}
		});
	}

	/**
	 * The body is a ResetObj with only phonenumber and code set.
	 */
	private void excueCzMima(String phoneNumber, String code) {

		ResetObj obj = new ResetObj();
		obj.phonenumber = phoneNumber;
		obj.code = code;

		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserResetPasswordUrl(), "POST", true,
				JSON.toJSONString(obj));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						// optInt gives 0 when "code" is missing or not a number, so such a
						// response is shown as a toast of 0.
						int code = new JSONObject(httpRequestManager.getDataString()).optInt("code");
						if (code == 200) {
							mHandler.sendEmptyMessage(SUCESS);
						} else {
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

	private void excuedogetCode(String phoneNumber) {

		// Any successful transport response moves to the second phase; unlike excueCzMima, the
		// body is not checked for a code.
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserCodeUrl(phoneNumber, 3), "GET", true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					btn.setText("重置");
					isgetCode = true;
				}
			}

			@Override
			public void onFailed(String failReason) {
				// On failure isgetCode stays false, so the next press asks for a code again.
				Util.showToast(context, failReason);
			}
		});
	}
}
