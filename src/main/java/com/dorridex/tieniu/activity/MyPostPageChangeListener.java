/*
 * Keeps the tab indicator in step with swipes: selecting a page moves it to that index, while
 * scroll progress and scroll state are ignored.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.view.ViewPager;

class MyPostPageChangeListener implements ViewPager.OnPageChangeListener {

	final MyPostListActivity activity;
	
	MyPostPageChangeListener(MyPostListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// This passes a page index, whereas the radio listener passes a view id.
		activity.moveIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
