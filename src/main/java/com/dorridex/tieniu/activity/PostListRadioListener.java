/*
 * Forwards radio group changes to moveIndicator. It passes the checked button's view id as is, not
 * a page position.
 */
package com.dorridex.tieniu.activity;

import android.widget.RadioGroup;

class PostListRadioListener implements RadioGroup.OnCheckedChangeListener {
	final PostListActivity activity;

	PostListRadioListener(PostListActivity postListActivity) {
		this.activity = postListActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		this.activity.moveIndicator(checkedId);
	}
}
