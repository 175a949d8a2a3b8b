package com.dorridex.tieniu.activity;

import android.widget.CompoundButton;

import com.dorridex.tieniu.R;

/**
 * Each radio button picks one background track; any other id is ignored.
 */
class BgRadioListener implements CompoundButton.OnCheckedChangeListener {
	
	final ExecItemExecActivity activity;
	
	BgRadioListener(ExecItemExecActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking fires too, so only the newly checked button loads a track.
		if (isChecked) {
			
			switch (buttonView.getId()) {
			case R.id.radio0:

				activity.loadNumberSound(R.raw.execbg);

				break;
			case R.id.radio1:

				activity.loadNumberSound(R.raw.execbg1);
				
				break;

			case R.id.radio2:

				activity.loadNumberSound(R.raw.execbg2);
				break;
			

			default:
				break;
			}

			

		}
	}
	
}
