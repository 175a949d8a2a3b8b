/*
 * Turns timestamp strings into display text: a relative label such as minutes, hours or days ago,
 * a full date, or just the hour and minute. Unparsable input is caught: formatRelativeTime then
 * returns it unchanged, and formatTime returns an empty string.
 */
package com.dorridex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  时间工具类
 *
 */
public class TimeUtils {
	public static String formatRelativeTime(String startTime) {
		String result = startTime;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(startTime);

			long interval = 0;
			
			// Elapsed seconds; a future time gives a negative value and so takes the first, "just
			// now" branch.
			interval = (System.currentTimeMillis() - date.getTime()) / 1000;
			
			if (interval <= 60) { // 时间在1分钟以内取"刚刚"
				result = "刚刚";
			}
			else if (interval > 5184000) {
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
				result = sdf2.format(date);
			}
			else if (interval > 7200) {
				if (interval < 172800){
					result = interval / 60 / 60 + "小时前";
				}
				else {
					result = (interval / 60 / 60) / 24 + "天前";
				}
			}
			else if (interval > 3600) { // 大于1小时但不超过2小时, 则取"1小时前"
				result = "1小时前";
			}
			else if (interval > 30 * 60) {
				result = "30分钟前";
			}
			else if (interval > 20 * 60) {
				result = "20分钟前";
			}
			else if (interval > 10 * 60) {
				result = "10分钟前";
			}
			else if (interval > 5 * 60) {
				result = "5分钟前";
			}
			else if (interval > 4 * 60) {
				result = "4分钟前";
			}
			else if (interval > 3 * 60) {
				result = "3分钟前";
			}
			else if (interval > 2 * 60) {
				result = "2分钟前";
			}
			else if (interval > 60) {
				result = "1分钟前";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 格式化为小时和分钟
	 * @param dateTime
	 * @return
	 */
	public static String formatTime(String dateTime) {
		String result = "";
		try {
			// Month and day may have one digit; a time of 08:30:15 returns "08:30".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
			Date date = sdf.parse(dateTime);
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			result = sdf2.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
