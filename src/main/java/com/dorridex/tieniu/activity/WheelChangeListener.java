package com.dorridex.tieniu.activity;

import com.dorridex.view.WheelListener;
import com.dorridex.view.WheelView;

class WheelChangeListener implements WheelListener {
	final PersonalCenterActivity activity;

	WheelChangeListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheelView, int currentItem, int month) {
		activity.updateDayWheel();
	}
}
