package com.dorridex.tieniu.bean;

public class TitleResponse extends BaseResponse{
	
	/**
	 * Title starts empty, never null.
	 */
	public String title = "";

}
