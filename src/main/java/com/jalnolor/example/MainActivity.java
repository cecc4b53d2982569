/*
 * Fills the tab host with four tabs, each an inflated icon-and-label indicator over an activity.
 * The live instance is kept in a static field so that other code can post to its handler. The home
 * tab's intent gets every extra of the start intent, and the starting tab is the "index" extra, 0
 * when absent. A preference flag that is read elsewhere is written as 1 on create and 0 on
 * destroy.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garmerio.tabhost.R;
import com.jalnolor.uiutil.AlarmAlert;

/**
 * The main screen: the home, calendar, chart and settings tabs. The extras it is started with go
 * on to the home tab; "index" picks the tab that shows first.
 */
public class MainActivity extends TabActivity {

	private static MainActivity instance;
	private TabHost tabHost;

	/** what == 1: show the calendar tab. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Tab 1 is the second tab added in onCreate.
				tabHost.setCurrentTab(1);
			}
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		instance = this;
		setMainScreenAlive(1);
		tabHost = getTabHost();
		Intent home = new Intent(this, FirstActivity.class);
		// putExtras copies all extras of the start intent, "index" included.
		home.putExtras(getIntent());
		addTab("home", "首页", R.drawable.tab_item_home, home);
		addTab("calendar", "日历", R.drawable.tab_item_calendar, new Intent(this, CalendarActivity.class));
		addTab("chart", "趋势", R.drawable.tab_item_more, new Intent(this, SecondActivity.class));
		addTab("setting", "设置", R.drawable.tab_item_setting, new Intent(this, ThridActivity.class));
		tabHost.setCurrentTab(getIntent().getIntExtra("index", 0));
	}

	private void addTab(String tag, String name, int icon, Intent intent) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
		((ImageView) view.findViewById(R.id.tabicon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.tabtext)).setText(name);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view).setContent(intent));
	}

	/** AlarmAlert reads "destry": 1 while a main screen is alive. */
	private void setMainScreenAlive(int alive) {
		getSharedPreferences(AlarmAlert.DATABASE, Activity.MODE_PRIVATE).edit().putInt("destry", alive).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance still registered clears the field and the flag, so a newer
		// MainActivity created before an older one is destroyed keeps both.
		if (instance == this) {
			instance = null;
			setMainScreenAlive(0);
		}
	}
}
