package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

class Reg1WheelAltListener implements WheelListener {
	final Reg1Activity activity;

	Reg1WheelAltListener(Reg1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
		// Does the same as Reg1WheelListener: any change updates the day wheel.
		this.activity.updateDayWheel();
	}
}
