/*
 * Plays one of three background tracks on the exercise screen, chosen by which radio button has
 * just become checked.
 */
package com.dorridex.tieniu.activity;

import android.widget.CompoundButton;

import com.dorridex.tieniu.R;

class BgRadioListener implements CompoundButton.OnCheckedChangeListener {
	
	final ExecItemExecActivity activity;
	
	BgRadioListener(ExecItemExecActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking fires too, so only the newly checked button plays a track.
		if (isChecked) {
			
			// Each of radio0 to radio2 maps to its own raw track, always with true as the second
			// argument; any other id plays nothing.
			switch (buttonView.getId()) {
			case R.id.radio0:

				activity.playSound(R.raw.execbg, true);

				break;
			case R.id.radio1:

				activity.playSound(R.raw.execbg1, true);
				
				break;

			case R.id.radio2:

				activity.playSound(R.raw.execbg2, true);
				break;
			

			default:
				break;
			}

			

		}
	}
	
}
