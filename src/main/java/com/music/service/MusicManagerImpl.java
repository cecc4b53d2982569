/*
 * Plays one audio resource at a time, taking its resource id from the Message's arg1. playMusic
 * releases any current player before creating the next one. When a track finishes, the caller's
 * listener runs and then the player is released, after which isPlaying, pauseMusic and
 * restartMusic do nothing.
 */
package com.music.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class MusicManagerImpl extends MusicManager {
	private MediaPlayer mediaPlayer;
	private Message msg;

	/**
	 * @param listener 当完成播放后，停止播放前的监听操作。
	 * 注意：完成播放后会自动调用stopMusic。
	 */
	@Override
	public void playMusic(Context context, Message msg,final OnCompletionListener listener) {
		this.msg=msg;
		// Releasing first keeps a single player alive across back-to-back playMusic calls.
		stopMusic();
		startMusic(msg,context,listener);
	}

	private void startMusic(Message msg,Context context,final OnCompletionListener listener){
		Log.d("test","startMusic");
		mediaPlayer = MediaPlayer.create(context, msg.arg1);
		// create returns an already prepared player; stopping it puts the player in the stopped
		// state, where the following prepare call is legal.
		mediaPlayer.stop();
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e1) {
			Log.e("test","startMusic IllegalStateException ");
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("test","startMusic IOException ");
		}
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(listener!=null){
					listener.onCompletion(mp);
				}
				// The caller's listener runs before release, while mp is still usable. A listener that
				// starts the next track has released mp already and keeps the new player.
				if (mediaPlayer == mp) {
					stopMusic();
				}
			}
		});
	}


	@Override
	public boolean isPlaying() {
		return (mediaPlayer!=null && mediaPlayer.isPlaying());
	}

	@Override
	public Message getCurMusic() {
		return null;
	}

	@Override
	public void stopMusic() {
		// Clearing the field after release makes repeated stops harmless and turns pause and
		// restart into no-ops.
		if(mediaPlayer!=null){
			try {
				mediaPlayer.release();
			}catch (Exception e){

			}
			mediaPlayer= null;
		}
	}

	@Override
	public void pauseMusic() {
		if(mediaPlayer!=null){
			mediaPlayer.pause();
		}
	}

	@Override
	public void restartMusic() {
		if(mediaPlayer!=null){
			mediaPlayer.start();
		}
	}

}
