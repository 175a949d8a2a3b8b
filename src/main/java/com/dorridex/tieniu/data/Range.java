package com.dorridex.tieniu.data;

/**
 * 范围数据
 */
public class Range {
	/**
	 * No ordering between start and end is enforced.
	 */
	public int start;
	public int end;
}
