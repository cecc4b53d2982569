/*
 * Runs one HTTP request per request() call and reports its outcome through IHttpRequestCallBack.
 * request() copies the URL, method, body, cookie flag and timeouts from the intent into fields,
 * then starts a TAsyncTask whose background step calls downloadUri and whose completion step picks
 * onSuccess or onFailed from state. downloadUri leaves the reply body in dataString and any error
 * text in fail_reason, and stores a changed set-cookie header in App.COOKIE and the saved
 * preferences. After onSuccess, the caller reads the body through getDataString or the instance
 * parse.
 */
package com.jalnolor.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.jalnolor.util.Logger;
import com.jalnolor.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWorkManager implements INetwork {

	/**
	 * Both timeouts are set from the intent in request() with a default of 0, which
	 * HttpURLConnection treats as no time limit.
	 */
	private int connect_timeout_millis;// 配置网络的时候用的，
	private int read_timout_millis;// 配置网络的时候用的，

	/**
	 * Each request starts as FAIL. Only a 200 or 304 reply sets SUCCESS.
	 */
	private int state = FAIL;// 启动网络并连接的时候的状态，
	public String postdata;// POST的数据
	public String fail_reason; // 失败原因
	public String uri;//
	public String formatUri;
	private String dataString;
	private String method = METHOD_GET;// 请求方式

	private boolean isSetCookie;// 请求时是否携带Cookie

	public final static String STATE_ERROR_MALFORMED_URL_EXCEPTION = "地址不合法哦";
	public final static String STATE_ERROR_UNABLE_URL_EXCEPTION = "所在Wi-fi不可用";
	public final static String STATE_ERROR_PROTOCOL_EXCEPTION = "协议不正确哦";
	public final static String STATE_ERROR_TIMEOUT = "网络状态不给力啊";
	public final static String STATE_ERROR_IO_EXCEPTION = "IO异常";
	public final static String STATE_ERROR_NO_NETWORK = "网络没有连接上哦";

	public final static String METHOD_GET = "GET"; // 静态变量，所在类其他文件也可用
	public final static String METHOD_POST = "POST";

	public final static int SUCCESS = 1;
	public final static int FAIL = 2;
	private TAsyncTask<Object, Integer, Object> task;// 后台请求任务

	/**
	 * Any value set here is overwritten by the intent's "method" extra at the start of request().
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Returns dataString, which only a 200 reply assigns; a 400, any other code, a caught
	 * exception or no network sets fail_reason instead and returns whatever dataString held
	 * before. Without internet it fails before opening a connection.
	 */
	private String downloadUri(String uri, String method, boolean isSetCookie, String content)
			throws NullPointerException {
		URL url;
		InputStream is = null;

		if (Util.hasInternet()) {// 检测网络
			try {
				url = new URL(uri);
				formatUri = App.formatURL(uri);
				Logger.d("test1", "downloadUri = " + uri);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(read_timout_millis); // milliseconds
				conn.setConnectTimeout(connect_timeout_millis); // milliseconds
				conn.setRequestMethod(method);
				conn.setDoInput(true);
				
				if(isSetCookie) {
					conn.setRequestProperty("Cookie", App.COOKIE);
				}
				
				conn.setRequestProperty("User-Agent", App.User_Agent);

				// A body is written only for POST with non-empty content; a POST with empty
				// content goes through connect() and is sent without a body.
				if (!TextUtils.isEmpty(content) && METHOD_POST.equals(method)) {// POST方式提交
					conn.setDoOutput(true);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					out.write(content.getBytes("UTF-8"));
					Logger.d("test1", "post content length = " + content.length());
					out.flush();
					out.close();
				} else {// GET方式提交
					conn.connect();
				}

				// Blocks until the reply status arrives; a read timeout here surfaces as the
				// SocketTimeoutException caught below.
				int response = conn.getResponseCode();

				if (response == 200) {
					is = conn.getInputStream();
					dataString = Util.convertStreamToString(is);
					String cookie = conn.getHeaderField("set-cookie");
					// The header replaces App.COOKIE and is saved only when it differs from the
					// stored value, so a repeated cookie causes no preference write.
					if (!TextUtils.isEmpty(cookie)) {
						if (TextUtils.isEmpty(App.COOKIE)) {
							Logger.d("test1", "COOKIE write");
							App.COOKIE = cookie;
							App.savePreference("COOKIE", App.COOKIE);
						} else {
							if (!App.COOKIE.equals(cookie)) {
								Logger.d("test1", "COOKIE gengxin");
								App.COOKIE = cookie;
								App.savePreference("COOKIE", App.COOKIE);
							} else {
								Logger.d("test1", "COOKIE chong fu jie shou");
							}
						}
					}
					state = SUCCESS;
				} else if (response == 400) {
					is = conn.getErrorStream();
					fail_reason = Util.convertStreamToString(is);
				} else if (response == 304) {
					// Counts as success without reading a body, so getDataString still gives the
					// last stored body.
					state = SUCCESS;
				} else {

					fail_reason = "获取数据失败，请稍后重试";
				}
			} catch (MalformedURLException e) {
				fail_reason = STATE_ERROR_MALFORMED_URL_EXCEPTION;
				e.printStackTrace();
			} catch (ProtocolException e) {
				fail_reason = STATE_ERROR_PROTOCOL_EXCEPTION;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				fail_reason = STATE_ERROR_TIMEOUT;
				e.printStackTrace();
			} catch (IOException e) {
				fail_reason = STATE_ERROR_IO_EXCEPTION;
				e.printStackTrace();

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException i) {
					}
				}
			}
		} else {
			fail_reason = STATE_ERROR_NO_NETWORK;
		}

		return dataString;
	}

	public static String utf8ToUnicode(String inStr) {
		char[] myBuffer = inStr.toCharArray();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inStr.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
			if (ub == Character.UnicodeBlock.BASIC_LATIN) {
				sb.append(myBuffer[i]);
			} else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				int j = (int) myBuffer[i] - 65248;
				sb.append((char) j);
			} else {
				String hexS = String.format("%04x", (int) myBuffer[i]);
				String unicode = "\\u" + hexS;
				sb.append(unicode.toLowerCase());
			}
		}
		return sb.toString();
	}

	@Override
	public <T> T parse(T object) throws NullPointerException {
		T t;
		t = JSON.parseObject(dataString, (Class<T>) object.getClass());
		return t;
	}

	@SuppressWarnings("unchecked")
	public static <T> T parse(String str, T object) throws NullPointerException {
		T t;
		t = JSON.parseObject(str, (Class<T>) object.getClass());
		return t;

	}

	@Override
	public void request(IkangIntent intent, IHttpRequestCallBack callback) {
		// Reset so a success from an earlier request cannot carry over to this one.
		state = FAIL;
		uri = intent.getStringExtra("uri");
		method = intent.getStringExtra("method");
		postdata = intent.getStringExtra("data");
		isSetCookie = intent.getBooleanExtra("is_set_cookie", false);
		connect_timeout_millis = intent.getIntExtra("connect_timeout", 0);
		read_timout_millis = intent.getIntExtra("read_timeout", 0);
		//启动任务，执行后台操作。任务被执行后，此方法将调用 onPreExecute()，然后调用 doInBackground()，最后调用 onPostExecute()。
		task = new TAsyncTask<Object, Integer, Object>() {
			// 在后台线程执行请求，结束后返回结果
			protected Object doInBackground(Object... param) {
				return downloadUri(uri, method, isSetCookie, postdata);
			}

			/**
			 * 后台任务结束后调用
			 */
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				/**
				 * 如果网络回调成功的话就会回调success，如果失败的话就会回调failed
				 */
				switch (state) {
				case SUCCESS:
					if (callback != null) {
						// Passes the manager itself so the callback can read the body through
						// getDataString or parse.
						callback.onSuccess(NetWorkManager.this);
					}
					break;
				case FAIL:
					if (callback != null) {
						callback.onFailed(fail_reason);
					}
					break;
				}
			}
		};
		task.execute();
	}

	@Override
	public void cancel() {
		if (task != null && !task.isCancelled())
			task.cancel(true);
	}

	@Override
	public String getDataString() {
		return dataString;
	}

	/**
	 * Builds single-quoted pairs in map iteration order without escaping, e.g. {a=1} gives
	 * {'a':'1'}. An empty map gives {}.
	 */
	public static String hashMapToJson(HashMap param) {
		String json = "{";
		Iterator it = param.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			json += "'" + e.getKey() + "':";
			json += "'" + e.getValue() + "',";
		}
		// With no pairs, lastIndexOf would return -1 and substring would throw, so the trailing
		// comma is cut only when one was added.
		if (!param.isEmpty()) {
			json = json.substring(0, json.lastIndexOf(","));
		}
		json += "}";
		return json;
	}

}
