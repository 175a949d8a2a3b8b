package com.dorridex.tieniu.bean;

public class StatsResponse extends BaseResponse{
	
	/**
	 * All counters default to 0.
	 */
	public int wins;
	
	public int losses;
	
	public int draws;
	
	public int rank;
	
	public int score;

}
