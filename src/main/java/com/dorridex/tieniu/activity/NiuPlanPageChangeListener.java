/*
 * Highlights the dot that matches the selected pager page.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.view.ViewPager;

class NiuPlanPageChangeListener implements ViewPager.OnPageChangeListener {

	final NiuPlanActivity activity;
	
	NiuPlanPageChangeListener(NiuPlanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		
		activity.dotAdapter.setSelectedIndex(position);
		// The adapter is told its data changed so that the dot list redraws with the new
		// selection.
		activity.dotAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
