package com.dorridex.tieniu.activity;

import android.view.View;

class DialogDismissAltListener implements View.OnClickListener {
	final PersonalCenterActivity activity;

	DialogDismissAltListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same behaviour as DialogDismissListener: dismiss the photo popup once, then clear it.
		if (activity.takePhotoPopup != null) {
			activity.takePhotoPopup.dismiss();
			activity.takePhotoPopup = null;
		}
	}
}
