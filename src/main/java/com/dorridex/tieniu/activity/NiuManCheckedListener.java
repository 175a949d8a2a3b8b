/*
 * Moves the tab indicator to the checked radio button; moveIndicatorTo receives the view id of
 * that button.
 */
package com.dorridex.tieniu.activity;

import android.widget.RadioGroup;

class NiuManCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final NiuManActivity activity;
	
	NiuManCheckedListener(NiuManActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		activity.moveIndicatorTo(checkedId);
		
	}

}
