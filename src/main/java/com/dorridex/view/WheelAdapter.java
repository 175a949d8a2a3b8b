/*
 * Read-only item strings for a wheel; a null array counts as empty, and an out-of-range index
 * gives null.
 */
package com.dorridex.view;

/**
 * 滚轮选择器的数据：一组字符串
 */
public class WheelAdapter {
	private String[] items;

	public WheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}
}
