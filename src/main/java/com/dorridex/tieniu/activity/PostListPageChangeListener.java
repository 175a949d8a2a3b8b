/*
 * Keeps the tab indicator in step with swipes: when a page is selected, its index is passed to
 * moveIndicator. Scroll progress and scroll state changes are ignored.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.view.ViewPager;

class PostListPageChangeListener implements ViewPager.OnPageChangeListener {
	final PostListActivity activity;

	PostListPageChangeListener(PostListActivity postListActivity) {
		this.activity = postListActivity;
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.moveIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
