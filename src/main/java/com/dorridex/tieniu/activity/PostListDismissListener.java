/*
 * Closes the post list's popup window on click if it exists. The field is not cleared afterwards.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PostListDismissListener implements View.OnClickListener {
	final PostListActivity activity;

	PostListDismissListener(PostListActivity postListActivity) {
		this.activity = postListActivity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.popupWindow != null) {
			this.activity.popupWindow.dismiss();
		}
	}
}
