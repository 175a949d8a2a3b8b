/*
 * Selects the second sports status. The R.string.sportsStatus1 text becomes both the displayed
 * sportsStatusText and the stored editUser.sportsStatus, and then sportsStatusPopup is dismissed
 * and cleared.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

class SportsStatus1Listener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	SportsStatus1Listener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sportsStatusText.setText(activity.resources.getString(R.string.sportsStatus1));
		activity.editUser.sportsStatus = activity.resources.getString(R.string.sportsStatus1);
		if (activity.sportsStatusPopup != null) {
			activity.sportsStatusPopup.dismiss();
			activity.sportsStatusPopup = null;
		}
	}
}
