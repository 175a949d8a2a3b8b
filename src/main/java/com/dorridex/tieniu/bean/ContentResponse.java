package com.dorridex.tieniu.bean;

/**
 * Adds only content to what BaseResponse carries.
 */
public class ContentResponse extends BaseResponse{
	
	/**
	 * Content starts empty, never null.
	 */
	public String content = "";

}
