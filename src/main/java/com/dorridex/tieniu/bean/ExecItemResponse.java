package com.dorridex.tieniu.bean;

public class ExecItemResponse extends BaseResponse{
	
	/**
	 * videoUrl starts empty; optionIndex defaults to 0.
	 */
	public String videoUrl = "";
	
	/**
	 * A value of 0 cannot be told apart from an index that was never set.
	 */
	public int optionIndex;

}
