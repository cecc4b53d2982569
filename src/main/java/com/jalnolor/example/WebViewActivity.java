/*
 * Loads the "URL" extra into a title-less WebView; setting a plain WebViewClient keeps the pages
 * the user follows inside this view rather than opening a browser app.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmerio.tabhost.R;

/**
 * Shows the web page given in the extra "URL".
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);
		WebView webView = (WebView) findViewById(R.id.fragment_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
