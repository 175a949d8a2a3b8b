/*
 * One of three sports status choices in the personal center. It shows the R.string.sportsStatus0
 * text in sportsStatusText, saves the same text to editUser.sportsStatus, and closes
 * sportsStatusPopup if it is still open.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

class SportsStatus0Listener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	SportsStatus0Listener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sportsStatusText.setText(activity.resources.getString(R.string.sportsStatus0));
		activity.editUser.sportsStatus = activity.resources.getString(R.string.sportsStatus0);
		if (activity.sportsStatusPopup != null) {
			activity.sportsStatusPopup.dismiss();
			activity.sportsStatusPopup = null;
		}
	}
}
