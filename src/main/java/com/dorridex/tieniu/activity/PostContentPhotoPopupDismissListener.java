/*
 * Behaves exactly like the photo popup close listener, so a different view can also close the same
 * photoPopup, guarded by the same null check.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentPhotoPopupDismissListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentPhotoPopupDismissListener(PostContentActivity activity) {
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
