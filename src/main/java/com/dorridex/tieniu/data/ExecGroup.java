package com.dorridex.tieniu.data;

/**
 * 组数据: one finished group of an exercise, sent as groupNum and times.
 */
public class ExecGroup {
	/**
	 * No relation between groupNum and times is enforced.
	 */
	public int groupNum;
	/**
	 * An unfilled group reads as group 0 with 0 times.
	 */
	public int times;
}
