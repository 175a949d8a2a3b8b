/*
 * Confirms the weight picker. It builds the weight text from two wheels, shows it with a kg
 * suffix, stores it without the suffix in editUser.weight, and closes the popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class WeightConfirmListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	WeightConfirmListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The integer wheel's index picks a label from weightValues, and the decimal wheel's index
		// is appended after the point. For example, label "65" with index 3 gives "65.3".
		String weight = activity.weightValues[activity.integerWeightWheel.getCurrentItem()] + "." + activity.decimalWeightWheel.getCurrentItem();
		activity.weightText.setText(weight + "kg");
		activity.editUser.weight = weight;
		if (activity.weightPopup != null) {
			activity.weightPopup.dismiss();
			activity.weightPopup = null;
		}
	}
}
