/*
 * Receives the one-letter string of the touched row.
 */
package com.dorridex.view;

/**
 * 字母索引条选中字母的监听
 */
public interface OnLetterSelectedListener {
	void onLetterSelected(String letter);
}
