package com.dorridex.tieniu.bean;

public class CountTextResponse extends BaseResponse{
	
	/**
	 * Text starts empty; count defaults to 0.
	 */
	public String text = "";
	
	public int count;

}
