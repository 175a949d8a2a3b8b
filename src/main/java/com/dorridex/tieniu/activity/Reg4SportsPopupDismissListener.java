/*
 * Dismisses the fourth registration screen's sports popup if it is open, then nulls the field so
 * repeated clicks are harmless.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class Reg4SportsPopupDismissListener implements View.OnClickListener {
	final Reg4Activity activity;

	Reg4SportsPopupDismissListener(Reg4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.sportsPopup != null) {
			activity.sportsPopup.dismiss();
			activity.sportsPopup = null;
		}
	}
}
