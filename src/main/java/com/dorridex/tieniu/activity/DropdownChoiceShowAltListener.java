package com.dorridex.tieniu.activity;

import android.view.View;
import android.widget.Button;

class DropdownChoiceShowAltListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	private final Button button;

	DropdownChoiceShowAltListener(PersonalCenterActivity personalCenterActivity, Button b) {
		this.activity = personalCenterActivity;
		this.button = b;
	}

	@Override
	public void onClick(View view) {
		// Same as the show choice: the button label is stored, sportsStatusLayout becomes VISIBLE
		// (0) and capacityLayout GONE (8).
		activity.execObjText.setText(this.button.getText().toString());
		activity.editUser.goal = this.button.getText().toString();
		activity.sportsStatusLayout.setVisibility(0);
		activity.capacityLayout.setVisibility(8);
		// Dismissing then nulling the popup prevents a repeat dismiss.
		if (activity.execObjPopup != null) {
			activity.execObjPopup.dismiss();
			activity.execObjPopup = null;
		}
	}
}
