/*
 * Resumes exercise playback when a popup closes, but only if resumeOnClose is set.
 */
package com.dorridex.tieniu.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ExecItemExecActivity activity;
	
	PopupDismissListener(ExecItemExecActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if(activity.resumeOnClose){
			if(activity.effectPlayer != null){
				activity.effectPlayer.play();
			}
			// The effect player may be absent, but within this branch the video always restarts
			// and the paused flag is cleared.
			activity.videoView.start();
			activity.isPaused = false;
		}
	}

}
