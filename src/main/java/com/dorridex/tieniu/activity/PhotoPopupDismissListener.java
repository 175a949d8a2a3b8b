package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * Either this or PhotoPopupCloseListener may run first, and the second one then finds null.
 */
class PhotoPopupDismissListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	PhotoPopupDismissListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same behaviour as PhotoPopupCloseListener: dismiss the photo popup once, then clear it.
		if (activity.takePhotoPopup != null) {
			activity.takePhotoPopup.dismiss();
			activity.takePhotoPopup = null;
		}
	}
}
