/*
 * Applies background volume changes from a seek bar: it saves the level, keeps it on the app
 * object and sets it on the current effect player, if there is one.
 */
package com.dorridex.tieniu.activity;

import android.widget.SeekBar;

import com.dorridex.prefs.PrefsStore;

class BgVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ExecItemExecActivity activity;
	
	BgVolumeSeekListener(ExecItemExecActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int volume, boolean fromUser) {
		
		// Saved as text on every change, whether the user made it or not.
		PrefsStore.setPref(activity.getApplicationContext(), "bgVolume", volume+"");
		
		activity.app.bgVolume = volume;
		if(activity.effectPlayer != null){
			// Progress is divided by 100, so 50 gives 0.5 for both arguments.
			activity.effectPlayer.player.setVolume(volume/100f, volume/100f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
