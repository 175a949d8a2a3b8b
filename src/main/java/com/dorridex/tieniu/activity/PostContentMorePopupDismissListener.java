/*
 * Closes the post content's more popup when it exists. The field is not cleared afterwards, so it
 * keeps pointing at the same window.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PostContentMorePopupDismissListener implements View.OnClickListener {
	final PostContentActivity activity;

	PostContentMorePopupDismissListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.morePopup != null) {
			this.activity.morePopup.dismiss();
		}
	}
}
