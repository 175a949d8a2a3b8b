/*
 * Moves the tab indicator to the page index whenever a page is selected; scroll offsets and scroll
 * state changes are ignored.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.view.ViewPager;

class NiuManPageChangeListener implements ViewPager.OnPageChangeListener {

	final NiuManActivity activity;
	
	NiuManPageChangeListener(NiuManActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.moveIndicatorTo(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
