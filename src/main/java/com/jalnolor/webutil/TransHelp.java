/*
 * Sends HTTP requests through Apache HttpClient and returns the reply body as a string, or null
 * when the status is not 200 or the request throws a caught exception. postjson posts a JSON
 * object's text as a UTF-8 body, while getjson issues a plain GET to the given address. Each call
 * builds its own DefaultHttpClient, and nothing is shared between calls.
 */
package com.jalnolor.webutil;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TransHelp {
	/**
	 * A protocol error or other exception is printed, and an IOException is dropped without
	 * output; in every case the result stays null.
	 */
	public String postjson(String httpurl, JSONObject postobj) {
		Log.e("postjson", "postjson运行开始");
		String recjsonstr = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(httpurl);
			StringEntity stringEntity = new StringEntity(postobj.toString(), "UTF-8");
			httppost.setEntity(stringEntity);

			HttpResponse response = httpclient.execute(httppost);// 发送
			int httpstatus = response.getStatusLine().getStatusCode();
			Log.e("httpcode", String.valueOf(httpstatus));
			// Any non-200 status gives null, with only a log line.
			if (httpstatus == 200) {
				String responseStr = EntityUtils.toString(response.getEntity());
				recjsonstr = responseStr;
			} else {
				Log.e("httpcode", "xxx");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recjsonstr;
	}

	/**
	 * Only protocol and I/O exceptions are caught, so other exceptions reach the caller; the early
	 * and final returns yield the same value.
	 */
	public String getjson(String httpurl) {
		HttpGet httpRequest = new HttpGet(httpurl);
		String responseStr = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			int httpstatus = httpResponse.getStatusLine().getStatusCode();
			if (httpstatus == 200) {
				responseStr = EntityUtils.toString(httpResponse.getEntity());
				return responseStr;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseStr;
	}
}
