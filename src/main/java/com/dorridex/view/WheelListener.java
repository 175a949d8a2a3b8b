/*
 * Told of a selection change with the old and the new index.
 */
package com.dorridex.view;

/**
 * 滚轮选择项改变的监听
 */
public interface WheelListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
