/*
 * Formats a timed or set-based exercise target as one labelled line.
 */
package com.dorridex.tieniu.data;

/**
 * 时间和组数
 */
public class SetDescription {
	public int mode;      //组数，0表示按时间计
	public int value;     //次数或时间（秒）
	public String label = ""; //说明
	public String extra = ""; //补充说明
	
	@Override
	public String toString() {
		String text = "";
		if (mode == 0) {
			if (value < 60) {
				text = label + "：" + value + " 秒";
			} else {
				// For example, value 125 gives "label：2 分钟5 秒", while exactly 120 leaves out the
				// seconds part.
				int minutes = value / 60;
				text = label + "：" + minutes + " 分钟";
				if (value % 60 != 0) {
					text += (value % 60) + " 秒";
				}
			}
		} else {
			if (mode == 1) {
				text = label + "：" + mode + " 组，" + value + " 次";
			} else {
				text = label + "：" + mode + " 组，各" + value + " 次";
			}
			// extra is appended only for set-based entries, never for timed ones.
			if (extra.length() > 0) {
				text += "（" + extra + "）";
			}
		}
		return text;
	}
}
