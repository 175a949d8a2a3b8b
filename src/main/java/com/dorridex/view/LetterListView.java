/*
 * Draws the 26 letters A to Z in equal rows down the view and reports the letter under the finger
 * to the listener while it is pressed or dragged. touchedIndex remembers the last reported row, so
 * a drag inside one row reports it only once. Any action other than down or move resets
 * touchedIndex, so the next press reports its letter even if it is the same one.
 */
package com.dorridex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 字母索引条，按下或滑过时报告所触字母
 */
public class LetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnLetterSelectedListener letterSelectedListener;
	private Paint paint;
	private int touchedIndex = -1;

	public LetterListView(Context context) {
		super(context);
		initPaint();
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		paint.setColor(Color.DKGRAY);
	}

	public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
		this.letterSelectedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down until the glyphs sit centred in their row.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Turns y into a row index, e.g. y 130 on a 260-pixel view gives 130 / 260 * 26 = 13,
			// letter N. A y at or below the bottom edge gives 26 or more, which the check below
			// ignores.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length && index != touchedIndex) {
				touchedIndex = index;
				if (letterSelectedListener != null) {
					letterSelectedListener.onLetterSelected(LETTERS[index]);
				}
			}
			break;
		default:
			touchedIndex = -1;
			break;
		}
		return true;
	}
}
