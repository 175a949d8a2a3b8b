package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentDialogDismissListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentDialogDismissListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismisses the photo popup and nulls it so a repeat click does nothing.
		if (this.activity.photoPopup != null) {
			this.activity.photoPopup.dismiss();
			this.activity.photoPopup = null;
		}
	}
}
