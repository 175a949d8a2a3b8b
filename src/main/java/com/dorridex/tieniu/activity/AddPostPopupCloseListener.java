/*
 * Click handler that dismisses the add-post activity's photo popup. Clearing the field afterwards
 * means a second click finds null and does nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class AddPostPopupCloseListener implements View.OnClickListener {
	final AddPostActivity activity;

	AddPostPopupCloseListener(AddPostActivity addPostActivity) {
		this.activity = addPostActivity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.photoPopup != null) {
			this.activity.photoPopup.dismiss();
			this.activity.photoPopup = null;
		}
	}
}
