/*
 * Vertical picker that draws the selected item in bold between two lines, with up to two
 * neighbours above and below it. Dragging moves the selection one item for each row height
 * dragged, a short tap moves it by the number of rows between the tap and the centre, and a fling
 * moves it by its speed. Every change goes through setCurrentItem, which wraps indexes when
 * cyclic, ignores out-of-range ones otherwise, and tells listeners only when the index really
 * changes.
 */
package com.dorridex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及上下各两项，上下拖动、快速滑动或点击上/下方切换选中项
 */
public class WheelView extends View {
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private List<WheelListener> changingListeners = new ArrayList<WheelListener>();

	private Paint textPaint;
	private Paint currentPaint;
	private Paint linePaint;
	private float downY;
	private float lastY;
	private float dragOffset;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		super(context);
		initPaints();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		currentPaint = new Paint(textPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Pulls the selection inside a shorter list, e.g. item 12 with 10 items becomes 9;
		// listeners are not told of this change.
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negative indexes too, e.g. -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(WheelListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		int height = getHeight() / VISIBLE_ITEMS;
		// Before layout the height is 0, so each row falls back to twice the text size.
		return height > 0 ? height : (int) (textPaint.getTextSize() * 2);
	}

	/** 按步数移动选中项，非循环时停在两端 */
	private void scrollBy(int steps) {
		int count = getItemsCount();
		if (count == 0 || steps == 0) {
			return;
		}
		int index = currentItem + steps;
		if (!cyclic) {
			// Clamping here makes a move past either end stop at that end, where setCurrentItem
			// alone would ignore it.
			index = Math.max(0, Math.min(count - 1, index));
		}
		setCurrentItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows, each twice the text size.
		int wanted = (int) (textPaint.getTextSize() * 2) * VISIBLE_ITEMS;
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float middle = (textPaint.descent() + textPaint.ascent()) / 2;
		// The two lines are one row apart and frame the centre row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// When cyclic, the rows near either end show items from the other end.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				// dragOffset moves every row with the finger between whole-row steps, and
				// subtracting the text's middle centres each label on its row.
				float y = centerY + i * itemHeight + dragOffset - middle;
				canvas.drawText(text, centerX, y, i == 0 ? currentPaint : textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragOffset = 0;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. with 60-pixel rows, a 130-pixel downward drag loses 60 twice below, moving back
			// two items and leaving a 10-pixel offset on screen.
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动一行显示上一项，向上拖动一行显示下一项
			while (dragOffset >= itemHeight) {
				dragOffset -= itemHeight;
				scrollBy(-1);
			}
			while (dragOffset <= -itemHeight) {
				dragOffset += itemHeight;
				scrollBy(1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			// The tracker is recycled on every up or cancel, so the next down obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			dragOffset = 0;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A movement under a quarter row counts as a tap. Otherwise it is a fling: at
				// -2400 px/s with 60-pixel rows it moves -(int)(-2400 / 240) = 10 items forward.
				if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
					// 点击当前项上方或下方的行
					int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					// E.g. with 60-pixel rows in a 300-pixel view, a tap at y 250 gives round((250
					// - 150) / 60) = 2, so the wheel moves two items forward.
					scrollBy(steps);
				} else {
					// 快速滑动时按速度多滚几行
					scrollBy(-(int) (velocity / (itemHeight * 4)));
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
