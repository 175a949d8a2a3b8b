/*
 * Keeps a dot indicator in step with a ViewPager by marking each newly selected page in the
 * activity's dot adapter; scroll events are ignored.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.view.ViewPager;

/**
 * 页面切换侦听器
 */
class CommunityPageListener implements ViewPager.OnPageChangeListener{	
	
	final CommunityActivity activity;	

	CommunityPageListener(CommunityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.dotAdapter.setSelectedIndex(position);
		// Without this notify the dots keep showing the previous page.
		activity.dotAdapter.notifyDataSetChanged();				
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {					
	}	
	
}
