/*
 * Closes the pause popup and resumes the exercise timer.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ExecItemExecActivity activity;
	
	DismissClickListener(ExecItemExecActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.pausePopup != null) {
			activity.pausePopup.dismiss();
		}
		activity.pausePopup = null;
		// The countdown flag is cleared before the timer restarts, and both happen even when no
		// popup was showing.
		activity.isPauseCountdown = false;
		
		activity.startTimer();
	}
	
}
