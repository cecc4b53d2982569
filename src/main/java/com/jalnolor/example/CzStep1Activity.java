/*
 * First step of a password reset that accepts either an email address or a phone number. Input is
 * tested against the email regex first and then the phone pattern; the two cannot overlap, because
 * the phone pattern allows only digits. An email goes to excueCzMimaByMail, which asks the server
 * to send a mail and, on 200, offers a dialog to open the mailbox. A phone number goes to
 * excuedogetCode, which reveals the code field and sets isgetCode. In that second phase the button
 * POSTs the phone and code; on 200 the SUCESS message opens CzStep2Activity with phonenum as an
 * extra.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.CustomProgressDialog;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.MyDialog;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.INetwork.IHttpRequestCallBack;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.util.Util;
import com.jalnolor.vo.ResetObj;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CzStep1Activity extends Activity {

	private static final int SUCESS = 1000;
	EditText phonenumber;
	EditText code;
	View sign_reback_btn;
	Button btn;
	Context context;
	TextView sign_sign_text;
	String phonenum;
	/**
	 * Set in onCreate so CzStep2Activity can call finish() on this screen after a successful
	 * reset, closing both steps together.
	 */
	static Activity activity;
	CustomProgressDialog dialog;
	String regex = "[\\w.]{0,}\\@[\\w.]{0,}\\.{1}\\w{0,}";
	/**
	 * Phone test with matches(): exactly 11 digits starting with 1, so "13800000000" passes and a
	 * 10-digit number fails.
	 */
	Pattern pattern = Pattern.compile("1\\d{10}");

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				Intent intent = new Intent();
				intent.putExtra("phonenumber", phonenum);
				intent.setClass(context, CzStep2Activity.class);
				startActivity(intent);
				break;
			}
		}
	};
	boolean isgetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_step1);
		context = this;
		activity = this;
		initView();
	}

	private void initView() {
		sign_reback_btn = findViewById(R.id.sign_reback_btn);
		phonenumber = (EditText) findViewById(R.id.sign_phone);
		code = (EditText) findViewById(R.id.sign_phone_number);
		btn = (Button) findViewById(R.id.sign_sign_btn);
		sign_sign_text = (TextView) findViewById(R.id.sign_sign_text);
		sign_reback_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isgetCode is false until a code request succeeds, so the first presses only
				// validate the input and start a request.
				if (!isgetCode) {
					final String number = phonenumber.getText().toString();
					if (TextUtils.isEmpty(number)) {
						Util.showToast(context, "请输入手机号或邮箱");
					} else if (number.matches(regex)) {
						dialog = new CustomProgressDialog(context);
						CustomProgressDialog.createDialog(context).show();
						// Each request starts on a new thread, so the click handler returns while
						// the progress dialog is showing.
						new Thread() {

							@Override
							public void run() {
								excueCzMimaByMail(number);
							}

						}.start();

					} else if (pattern.matcher(number).matches()) {
						dialog = new CustomProgressDialog(context);
						CustomProgressDialog.createDialog(context).show();
						new Thread() {
							@Override
							public void run() {
								// phonenum is set only on the phone branch; the SUCESS handler
								// later passes it to step 2.
								phonenum = number;
								excuedogetCode(phonenumber.getText().toString());
							}
						}.start();

					} else {
						Util.showToast(context, "请正确输入手机号或邮箱");
					}
				} else {

					// Second phase, reached only after excuedogetCode succeeded or until a 205
					// response resets the flag.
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
	 * Asks the server to send a reset mail. Only a 200 code gets a response here; other codes
	 * dismiss nothing and show nothing.
	 */
	private void excueCzMimaByMail(final String mail) {
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserPWDByMail(mail), "GET", true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						int code = new JSONObject(httpRequestManager.getDataString()).optInt("code");
						if (code == 200) {
							dialog.setDismiss();
							String mailUrl = mail.substring(mail.lastIndexOf('@'));
							MyDialog myDialog = new MyDialog();
							myDialog.alertDialog(CzStep1Activity.this, "温馨提示", "已发送验证邮件到您的邮箱，您现在是否登录邮箱查看？", "暂不查看",
									"现在就去", mailUrl.substring(1, mailUrl.length()), null, "CzStep1ActivityChangePWDByMail");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}

	private void excueCzMima(String phoneNumber, String code) {

		ResetObj obj = new ResetObj();
		obj.phonenumber = phoneNumber;
		obj.code = code;
		// Unlike CzActivity, this reset request also sets newPort to 1.
		obj.newPort = 1;
		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserResetPasswordUrl(), "POST", true,
				JSON.toJSONString(obj));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					try {
						int code = new JSONObject(httpRequestManager.getDataString()).optInt("code");
						if (code == 200) {

							// Here success moves on to step 2 instead of closing the screen.
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							// A 205 response clears isgetCode and renames the button, so the next
							// press requests a fresh code; 208 keeps the current phase. For every
							// non-200 code, the numeric code is also shown afterwards.
							if (code == 205) {
								Util.showToast(context, "验证码失效");
								isgetCode = false;
								btn.setText("请继续");
							} else if (code == 208) {
								Util.showToast(context, "验证码错误");
							}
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

		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserCodeUrl(phoneNumber, 3), "GET", true);
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				if (mHandler != null) {
					// Showing the code field and its label and swapping the phone field's
					// background turn the screen into its second phase.
					dialog.setDismiss();
					btn.setText("重置密码");
					code.setVisibility(View.VISIBLE);
					sign_sign_text.setVisibility(View.VISIBLE);
					phonenumber.setBackgroundResource(R.drawable.table_cell_bg_upper);
					isgetCode = true;
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}

	// Always returns null.
	public Activity getHostActivity() {
		return null;
	}
}
