/*
 * Partner option that writes the R.string.has resource text into both partnerText and
 * editUser.partner, so the stored value is the localized text, not a code. It then closes the
 * partner popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

class HasOptionListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	HasOptionListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.partnerText.setText(activity.resources.getString(R.string.has));
		activity.editUser.partner = activity.resources.getString(R.string.has);
		if (activity.partnerPopup != null) {
			activity.partnerPopup.dismiss();
			activity.partnerPopup = null;
		}
	}
}
