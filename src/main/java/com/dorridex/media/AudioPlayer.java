/*
 * Wraps a MediaPlayer for one raw resource that starts playing as soon as it is constructed. A
 * small state code makes play and pause act only from valid states, and an error listener releases
 * the player.
 */
package com.dorridex.media;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
	
	/**
	 * 1 after loading, 2 after start, 3 after pause, 4 after release; it stays 0 if loading threw,
	 * so play() then does nothing.
	 */
	private int state;// 当前播放器状态
	public MediaPlayer player;
	
	public AudioPlayer(Context context, int resId,	MediaPlayer.OnCompletionListener listener) {
		load(context, resId, listener);
		play();
	}
	
	private void load(Context context, int resId, MediaPlayer.OnCompletionListener listener) {
		try {
			player = MediaPlayer.create(context, resId);
			player.setOnErrorListener(new PlayerErrorListener(this));
			player.setOnCompletionListener(listener);
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		try {
			if (state == 1 || state == 3) {
				player.start();
				state = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (state == 2) {
				player.pause();
				state = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (player != null) {
				player.release();
				state = 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
