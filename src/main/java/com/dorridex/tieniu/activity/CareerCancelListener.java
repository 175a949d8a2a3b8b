/*
 * Cancels the career picker. It dismisses careerPopup without touching editUser, then nulls the
 * field so repeated clicks do nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class CareerCancelListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	CareerCancelListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.careerPopup != null) {
			activity.careerPopup.dismiss();
			activity.careerPopup = null;
		}
	}
}
