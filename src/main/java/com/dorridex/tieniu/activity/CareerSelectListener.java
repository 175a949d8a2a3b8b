/*
 * Confirms the career picker. The wheel's current index picks an entry from the careerArray
 * resource; that entry is shown in careerText and stored in editUser.career, and then the popup
 * closes.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

class CareerSelectListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	CareerSelectListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String[] careerArray = activity.resources.getStringArray(R.array.careerArray);
		// The wheel index must lie within careerArray; an index past its end throws
		// ArrayIndexOutOfBoundsException before anything is stored.
		activity.careerText.setText(careerArray[activity.careerWheel.getCurrentItem()]);
		activity.editUser.career = careerArray[activity.careerWheel.getCurrentItem()];
		if (activity.careerPopup != null) {
			activity.careerPopup.dismiss();
			activity.careerPopup = null;
		}
	}
}
