/*
 * Recomputes the registration screen's day wheel after any change on the wheel it listens to,
 * whatever the indexes are.
 */
package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

class Reg1YearWheelListener implements WheelListener {
	final Reg1Activity activity;

	Reg1YearWheelListener(Reg1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
		this.activity.updateDayWheel();
	}
}
