/*
 * Horizontal scroller that shows the left arrow while content lies off its left edge and the right
 * arrow while content lies off its right edge. The arrows are recomputed on every scroll and
 * layout, but only after setNavViews has supplied the views and only while the activity is not
 * finishing.
 */
package com.dorridex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 导航栏横向滚动条：随滚动位置显示或隐藏左右两侧的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private RelativeLayout navLayout;
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity activity;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param nav 滚动的导航内容
	 * @param left 左箭头，左边还有内容时显示
	 * @param right 右箭头，右边还有内容时显示
	 */
	public void setNavViews(RelativeLayout nav, ImageView left, ImageView right, Activity activity) {
		this.navLayout = nav;
		this.leftImage = left;
		this.rightImage = right;
		this.activity = activity;
		updateArrows(getScrollX());
	}

	private void updateArrows(int scrollX) {
		if (activity == null || activity.isFinishing() || navLayout == null
				|| leftImage == null || rightImage == null) {
			return;
		}
		// The furthest scroll position, e.g. content 900 wide in a 600-wide view gives 300, so the
		// right arrow hides at scrollX 300; narrower content gives a negative value and no right
		// arrow.
		int hidden = navLayout.getWidth() - getWidth();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX < hidden ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows(getScrollX());
	}
}
