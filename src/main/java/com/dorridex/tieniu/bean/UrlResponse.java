package com.dorridex.tieniu.bean;

public class UrlResponse extends BaseResponse{
	
	/**
	 * Starts empty, never null.
	 */
	public String url = "";

}
