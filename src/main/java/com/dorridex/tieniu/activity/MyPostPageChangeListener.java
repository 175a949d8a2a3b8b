package com.dorridex.tieniu.activity;

import android.support.v4.view.ch;

/**
 * Only the page-selected call is used, to move the tab indicator.
 */
class MyPostPageChangeListener implements ch {

	final MyPostListActivity activity;
	
	MyPostPageChangeListener(MyPostListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		activity.moveIndicator(position);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void b(int state) {
		
	}

}
