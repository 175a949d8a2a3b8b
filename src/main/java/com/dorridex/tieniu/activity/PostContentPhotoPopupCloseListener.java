/*
 * Dismisses the post content photo popup and nulls the field, so the null check turns any further
 * click into a no-op.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentPhotoPopupCloseListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentPhotoPopupCloseListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.photoPopup != null) {
			this.activity.photoPopup.dismiss();
			this.activity.photoPopup = null;
		}
	}
}
