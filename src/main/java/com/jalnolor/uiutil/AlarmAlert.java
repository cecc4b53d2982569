/*
 * Shows a reminder dialog asking the user to take a temperature reading, with an alarm sound
 * playing behind it. onResume starts playback on a background thread, and onPause stops it through
 * the same MusicManager instance. The "测量" button reads the "destry" flag from the Database_destry
 * preferences, closes the existing MainActivity when that flag is 1, then opens a fresh
 * MainActivity carrying wendu_flag = 1 and closes itself. "取消" only closes the activity.
 */
package com.jalnolor.uiutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.garmerio.tabhost.R;
import com.jalnolor.example.MainActivity;
import com.music.service.IMusic;
import com.music.service.MusicManager;

/**
 * 体温提醒
 */
public class AlarmAlert extends Activity {

	Context context;
	private boolean isPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm);
		context = this;

		AlertDialog builder = new AlertDialog.Builder(this).setIcon(R.drawable.thermometer).setTitle("")
				.setMessage("亲 该测量你的体温了...")
				.setPositiveButton("测量", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SharedPreferences sp = getSharedPreferences(DATABASE,
								Activity.MODE_PRIVATE);
						System.out.println("sp--------------:" + sp);
						// The default of -1 means an absent key never triggers the finish below;
						// only a stored 1 does.
						int mainScreenAlive = sp.getInt("destry", -1);
						System.out.println("mainScreenAlive sp--------------:" + mainScreenAlive);
						if (mainScreenAlive == 1) {
							// A NullPointerException here is logged and swallowed so the new
							// MainActivity is still started.
							try {
								MainActivity.getInstance().finish();
							} catch (NullPointerException e) {
								System.out.println("NullPointerException--------:" + e);
							}
						}
						Intent intent = new Intent();
						intent.setClass(AlarmAlert.this,
								MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("wendu_flag", 1);
						intent.putExtras(bundle);
						startActivity(intent);
						AlarmAlert.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						AlarmAlert.this.finish();

					}
				}).show();

		// Applied after show(), so the back key cannot dismiss the dialog and only its two buttons
		// close it.
		builder.setCancelable(false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		IMusic music = MusicManager.getInstance();
		music.stopMusic();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// isPlay is never reset, so after onPause has stopped the sound a later onResume of this
		// same instance does not restart it.
		if (!isPlay) {
			isPlay = true;

			new Thread() {
				public void run() {
					IMusic music = MusicManager.getInstance();
					Message msg = new Message();
					// The raw resource id of the alarm sound travels to the player in msg.arg1.
					msg.arg1 = R.raw.music;
					music.playMusic(AlarmAlert.this.context, msg, null);
				}
			}.start();
		}
	}
	private MainActivity mainactivity;
	public final static String DATABASE="Database_destry";
	public final static String PATH = "/data/data/code.sharedpreferences/shared_prefs/Database_destry.xml";


	}
