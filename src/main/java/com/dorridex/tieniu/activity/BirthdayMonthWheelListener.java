/*
 * Refreshes the day wheel each time the birthday month wheel changes, whatever the old and new
 * values are.
 */
package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

class BirthdayMonthWheelListener implements WheelListener {
	
	final PersonalCenterActivity activity;
	
	BirthdayMonthWheelListener(PersonalCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		activity.updateDayWheel();
		
	}
}
