package com.jalnolor.example;

import android.content.Intent;

/**
 * The quick registration of the first run: after it, the profile form that leads to the main tabs.
 */
public class FirstSignSimpleActivity extends SignSimpleActivity {

	@Override
	public void saveBasicMsgIntent() {
		Intent intent = new Intent();
		intent.setClass(this, FirstSignMsgActivity.class);
		startActivity(intent);
		finish();
	}
}
