/*
 * Displays one static layout without a title bar, and requests that window feature first because
 * it cannot be requested after the content is set.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.garmerio.tabhost.R;

/**
 * Help page: how to set the thermometer's clock.
 */
public class SetTimeHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_time_help);
	}
}
