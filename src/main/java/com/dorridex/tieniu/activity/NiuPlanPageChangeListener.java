package com.dorridex.tieniu.activity;

import android.support.v4.view.ch;

/**
 * Marks the dot for the new page, then redraws so the marker moves.
 */
class NiuPlanPageChangeListener implements ch {

	final NiuPlanActivity activity;
	
	NiuPlanPageChangeListener(NiuPlanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		
		activity.dotAdapter.setSelectedPosition(position);
		activity.dotAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void b(int state) {
		
	}
	
}
