/*
 * Cancels the weight picker. It dismisses weightPopup without changing editUser.weight, then
 * clears the field so later clicks do nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class WeightCancelListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	WeightCancelListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.weightPopup != null) {
			activity.weightPopup.dismiss();
			activity.weightPopup = null;
		}
	}
}
