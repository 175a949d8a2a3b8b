/*
 * Once an animation ends, moves the post list's view pager to the page index fixed at
 * construction, so the page switch follows the animation. The start and repeat events do nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.animation.Animation;

class PostListAnimationListener implements Animation.AnimationListener {
	final PostListActivity activity;
	private final int position;

	PostListAnimationListener(PostListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.viewPager.setCurrentItem(this.position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
