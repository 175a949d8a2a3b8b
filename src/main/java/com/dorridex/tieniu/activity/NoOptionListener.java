/*
 * Counterpart of the has option. It stores the R.string.no text in partnerText and
 * editUser.partner, then dismisses and clears partnerPopup. The resource is looked up once for
 * each target.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

class NoOptionListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	NoOptionListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.partnerText.setText(activity.resources.getString(R.string.no));
		activity.editUser.partner = activity.resources.getString(R.string.no);
		if (activity.partnerPopup != null) {
			activity.partnerPopup.dismiss();
			activity.partnerPopup = null;
		}
	}
}
