/*
 * Another exercise-objective choice. It has the same layout effect as the health choice and
 * differs only in the button it was built with. Since onClick never reads its view argument, the
 * stored execObj always equals this button's current label. Nulling execObjPopup after dismissal
 * guards against dismissing twice.
 */
package com.dorridex.tieniu.activity;

import android.view.View;
import android.widget.Button;

class ExecObjStrengthListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	private final Button button;

	ExecObjStrengthListener(PersonalCenterActivity personalCenterActivity, Button b) {
		this.activity = personalCenterActivity;
		this.button = b;
	}

	@Override
	public void onClick(View view) {
		// Same as ExecObjHealthListener: the button label is stored, sportsStatusLayout becomes VISIBLE
		// and capacityLayout GONE.
		activity.execObjText.setText(this.button.getText().toString());
		activity.editUser.execObj = this.button.getText().toString();
		activity.sportsStatusLayout.setVisibility(View.VISIBLE);
		activity.capacityLayout.setVisibility(View.GONE);
		if (activity.execObjPopup != null) {
			activity.execObjPopup.dismiss();
			activity.execObjPopup = null;
		}
	}
}
