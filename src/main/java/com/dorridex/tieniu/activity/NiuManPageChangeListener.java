package com.dorridex.tieniu.activity;

import android.support.v4.view.ch;

/**
 * Only the page-selected call is used, to move the tab indicator.
 */
class NiuManPageChangeListener implements ch {

	final NiuManActivity activity;
	
	NiuManPageChangeListener(NiuManActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		activity.moveIndicatorTo(position);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void b(int state) {
		
	}
	
}
