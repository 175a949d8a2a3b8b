package com.dorridex.tieniu.bean;

public class TokenResponse extends BaseResponse{
	
	/**
	 * Starts empty, never null.
	 */
	public String token = "";

}
