/*
 * Closes the personal center's take-photo popup if one is open, and clears the field so a later
 * click does nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PhotoPopupCloseListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	PhotoPopupCloseListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.takePhotoPopup != null) {
			activity.takePhotoPopup.dismiss();
			activity.takePhotoPopup = null;
		}
	}
}
