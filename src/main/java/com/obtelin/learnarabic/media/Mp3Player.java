/*
 * Plays a raw sound resource looked up by name, keeping at most one MediaPlayer and releasing the
 * previous one before each new play.
 */
package com.obtelin.learnarabic.media;

import android.content.Context;
import android.media.MediaPlayer;

public class Mp3Player {
	private MediaPlayer mediaPlayer = null;
	private Context context = null;

	public Mp3Player(Context context) {
		this.context = context;
		init();
	}

	private void init() {

	}

	public void play(String fileName) {
		int resid = context.getResources().getIdentifier(fileName, "raw",
				context.getPackageName());
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.reset();
			}
		}
		// getIdentifier returns 0 for an unknown name, in which case nothing is created and
		// nothing plays; create can also return null, which the check below handles.
		if (resid != 0) {
			mediaPlayer = MediaPlayer.create(context, resid);
		}
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer.reset();
		}
	}
}
