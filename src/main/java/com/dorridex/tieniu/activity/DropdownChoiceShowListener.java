package com.dorridex.tieniu.activity;

import android.view.View;
import android.widget.Button;

class DropdownChoiceShowListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	private final Button button;

	DropdownChoiceShowListener(PersonalCenterActivity personalCenterActivity, Button b) {
		this.activity = personalCenterActivity;
		this.button = b;
	}

	@Override
	public void onClick(View view) {
		// The button's label becomes the stored execObj. With this choice sportsStatusLayout is
		// shown (0, VISIBLE) and capacityLayout hidden (8, GONE).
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
