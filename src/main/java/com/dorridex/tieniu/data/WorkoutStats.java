package com.dorridex.tieniu.data;

public class WorkoutStats {
	/**
	 * Plain counters with no relation enforced among them.
	 */
	public int total;      //累计
	public int streak;     //连续天数
	public int best;       //最多
	public int completed;  //完成数
	public String label = ""; //标题
	public boolean active; //激活
}
