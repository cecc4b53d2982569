/*
 * Declares playback controls: play a track described by a Message with a completion callback, then
 * query, stop, pause or resume.
 */
package com.music.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;

public interface IMusic {
	public void playMusic(Context context, Message msg,MediaPlayer.OnCompletionListener listener);
	public boolean isPlaying();
	public Message getCurMusic();
	public void stopMusic();
	public void pauseMusic();
	public void restartMusic();
}
