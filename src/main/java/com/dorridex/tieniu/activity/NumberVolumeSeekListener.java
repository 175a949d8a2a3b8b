/*
 * Saves the number-sound volume each time the slider moves, writing the progress as text under
 * "numberVolume" and mirroring it in app.numberVolume, which SoundLoadListener reads as a percent.
 */
package com.dorridex.tieniu.activity;

import android.widget.SeekBar;

import com.dorridex.prefs.PrefsStore;

class NumberVolumeSeekListener implements SeekBar.OnSeekBarChangeListener{

	final ExecItemExecActivity activity;

	NumberVolumeSeekListener(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar slider, int progress, boolean fromUser) {
		
		PrefsStore.setPref(activity.getApplicationContext(), "numberVolume", progress + "");
		activity.app.numberVolume = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
