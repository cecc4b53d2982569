package com.jalnolor.network;

import android.content.Intent;

/**
 * One HTTP request for NetWorkManager: the address, the method, whether the cookie goes along,
 * and the body.
 */
public class IkangIntent extends Intent {

	public IkangIntent(String uri, String method, boolean isSetCookie) {
		putExtra("uri", uri);
		putExtra("method", method);
		putExtra("is_set_cookie", isSetCookie);
	}

	public IkangIntent(String uri, String method, boolean isSetCookie, String data) {
		this(uri, method, isSetCookie);
		putExtra("data", data);
	}
}
