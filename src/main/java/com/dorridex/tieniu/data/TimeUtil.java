/*
 * Holds one timed session's record and formats second counts as minutes and seconds.
 */
package com.dorridex.tieniu.data;

public class TimeUtil {
	public String name = ""; //名称
	public String date = ""; //日期
	public int objTime;    //目标时间（秒）
	public int persistentSecond;    //坚持时间（秒）
	public int longTime;  //最长时间（秒）
	public int pauseTimes;    //暂停次数
	public int finish;     //完成标志
	public boolean done;    //完成
	
	public static String formatDuration(int duration) {
		String text = "";
		int minutes = duration / 60;
		if (minutes > 0)
			text = minutes + "分";
		// Seconds show when they are nonzero or when there are no minutes: 0 gives 0秒, 120 gives
		// 2分 and 125 gives 2分5秒.
		if (text.length() == 0 || duration % 60 != 0) {
			text += (duration % 60) + "秒";
		}
		return text;
	}
}
