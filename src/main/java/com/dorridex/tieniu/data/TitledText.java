package com.dorridex.tieniu.data;

/**
 * 标题和内容
 */
public class TitledText {
	/**
	 * Both default to empty strings.
	 */
	public String title = "";
	public String content = "";
}
