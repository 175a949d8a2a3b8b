package com.dorridex.tieniu.activity;

import android.view.View;
import android.widget.Button;

/**
 * One of three handlers sharing execObjPopup. The chosen button's label becomes both the shown
 * text and editUser.execObj.
 */
class ExecObjEnduranceListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	private final Button button;

	ExecObjEnduranceListener(PersonalCenterActivity personalCenterActivity, Button b) {
		this.activity = personalCenterActivity;
		this.button = b;
	}

	@Override
	public void onClick(View view) {
		// The reverse of the other two choices: sportsStatusLayout becomes GONE and capacityLayout
		// VISIBLE, so only one of the two is displayed.
		activity.execObjText.setText(this.button.getText().toString());
		// The stored value is the label text itself, so relabelling the button changes what is
		// saved.
		activity.editUser.execObj = this.button.getText().toString();
		activity.sportsStatusLayout.setVisibility(View.GONE);
		activity.capacityLayout.setVisibility(View.VISIBLE);
		// Dismissing then nulling the popup prevents a repeat dismiss.
		if (activity.execObjPopup != null) {
			activity.execObjPopup.dismiss();
			activity.execObjPopup = null;
		}
	}
}
