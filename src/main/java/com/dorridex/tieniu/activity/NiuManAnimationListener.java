/*
 * Moves the pager to a stored page when an animation ends.
 */
package com.dorridex.tieniu.activity;

import android.view.animation.Animation;

class NiuManAnimationListener implements Animation.AnimationListener {
	
	final NiuManActivity activity;

	private final int position;
	
	NiuManAnimationListener(NiuManActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		// The page changes only after the animation completes; the start and repeat events need no
		// action.
		activity.viewPager.setCurrentItem(position);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
