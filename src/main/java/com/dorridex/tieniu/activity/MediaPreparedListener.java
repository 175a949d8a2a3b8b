/*
 * Once the player is prepared, stores the video length, sizes the progress bar and posts code 6 so
 * the remaining time is set up.
 */
package com.dorridex.tieniu.activity;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener{

	final ExecItemExecActivity activity;

	MediaPreparedListener(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.videoDuration = mp.getDuration();			
		// Example: a 20,000 ms video with mode 3 and value 10 gives 600,000, so the bar max
		// becomes 600.
		int maxValue = activity.videoDuration * activity.app.setDescription.mode * activity.app.setDescription.value;
		activity.execProgressBar.setMax(maxValue / 1000);
		
		//通知初始化剩余时间
		activity.execHandler.sendEmptyMessage(6);
	}
}
