/*
 * Maps the compound button's state to editUser.gender, with checked giving "女" and unchecked
 * giving "男". The activity's title is then refreshed to match.
 */
package com.dorridex.tieniu.activity;

import android.widget.CompoundButton;

class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PersonalCenterActivity activity;

	GenderCheckListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.editUser.gender = "女";
		} else {
			activity.editUser.gender = "男";
		}
		activity.updateTitleSex();
	}
}
