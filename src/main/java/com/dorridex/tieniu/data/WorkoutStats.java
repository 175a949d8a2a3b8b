package com.dorridex.tieniu.data;

public class WorkoutStats {
	/**
	 * Plain counters with no relation enforced among them.
	 */
	public int times;      //第几次
	public int pauseSecond;     //暂停时间（秒）
	public int maxSecond;       //最长坚持时间（秒）
	public int persistentSecond;  //坚持时间（秒）
	public String date = ""; //日期
	public boolean active; //激活
}
