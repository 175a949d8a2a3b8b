package com.dorridex.tieniu.activity;

import android.view.View;
import android.widget.Button;

class DropdownChoiceHideListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	private final Button button;

	DropdownChoiceHideListener(PersonalCenterActivity personalCenterActivity, Button b) {
		this.activity = personalCenterActivity;
		this.button = b;
	}

	@Override
	public void onClick(View view) {
		// The reverse of the show choices: sportsStatusLayout becomes GONE (8) and capacityLayout
		// VISIBLE (0), so only one of the two is displayed.
		activity.execObjText.setText(this.button.getText().toString());
		activity.editUser.goal = this.button.getText().toString();
		activity.sportsStatusLayout.setVisibility(8);
		activity.capacityLayout.setVisibility(0);
		// Dismissing then nulling the popup prevents a repeat dismiss.
		if (activity.execObjPopup != null) {
			activity.execObjPopup.dismiss();
			activity.execObjPopup = null;
		}
	}
}
