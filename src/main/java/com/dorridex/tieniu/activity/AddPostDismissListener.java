package com.dorridex.tieniu.activity;

import android.view.View;

class AddPostDismissListener implements View.OnClickListener {
	final AddPostActivity activity;

	AddPostDismissListener(AddPostActivity addPostActivity) {
		this.activity = addPostActivity;
	}

	@Override
	public void onClick(View view) {
		// Dismisses the photo popup and clears the reference so it is dismissed once.
		if (this.activity.photoPopup != null) {
			this.activity.photoPopup.dismiss();
			this.activity.photoPopup = null;
		}
	}
}
