/*
 * Dismisses the post content popup when clicked. The field is not cleared, so later clicks call
 * dismiss on the same window again.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentDismissListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentDismissListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.contentPopup != null) {
			this.activity.contentPopup.dismiss();
		}
	}
}
