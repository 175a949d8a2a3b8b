package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentDialogDismissAltListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentDialogDismissAltListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same behaviour as the other photo-dismiss listener: dismiss once, then clear.
		if (this.activity.photoPopup != null) {
			this.activity.photoPopup.dismiss();
			this.activity.photoPopup = null;
		}
	}
}
