/*
 * Plays each sample as soon as the pool finishes loading it, once, at normal rate, with volume
 * numberVolume/100 on both channels; 80 gives 0.8.
 */
package com.dorridex.tieniu.activity;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener{

	final ExecItemExecActivity activity;

	SoundLoadListener(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		soundPool.play(sampleId,activity.app.numberVolume/100.0f,activity.app.numberVolume/100.0f,1, 0 ,1.0f);
	}

}
