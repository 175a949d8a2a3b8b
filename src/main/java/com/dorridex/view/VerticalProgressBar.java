/*
 * A ProgressBar drawn rotated by -90 degrees so it fills from bottom to top. The measure and size
 * callbacks swap width and height, so the parent class lays out a horizontal bar whose length is
 * this view's height.
 */
package com.dorridex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 竖直方向的进度条：把横向进度条旋转 90 度绘制，从下往上增长
 */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context) {
		super(context);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public void setProgressDrawable(Drawable d) {
		super.setProgressDrawable(d);
		// 新的进度图也按旋转后的宽高设置边界
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the rotation the bar would be drawn above the view; shifting it by minus the
		// height brings it back inside, with progress 0 at the bottom edge.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}
}
