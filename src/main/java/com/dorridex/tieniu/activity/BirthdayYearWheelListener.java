/*
 * Any change on the wheel this is attached to makes the personal center recompute its day wheel.
 * The old and new indexes are not used.
 */
package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

class BirthdayYearWheelListener implements WheelListener {
	final PersonalCenterActivity activity;

	BirthdayYearWheelListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.updateDayWheel();
	}
}
