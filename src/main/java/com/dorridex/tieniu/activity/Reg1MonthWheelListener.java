package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

/**
 * Passes every change on to Reg1Activity.updateDayWheel and ignores both index arguments.
 */
class Reg1MonthWheelListener implements WheelListener {
	final Reg1Activity activity;

	Reg1MonthWheelListener(Reg1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
		// Does the same as Reg1YearWheelListener: any change updates the day wheel.
		this.activity.updateDayWheel();
	}
}
