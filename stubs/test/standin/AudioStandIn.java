/*
 * Stand-in for the phone's audio output: Robolectric plays no sound and decodes no file, so each
 * sound the app opens (MediaPlayer.create on its raw tones) is taken as a one-second clip that
 * plays through and completes.
 */
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;

public final class AudioStandIn {

	private AudioStandIn() {
	}

	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
}
