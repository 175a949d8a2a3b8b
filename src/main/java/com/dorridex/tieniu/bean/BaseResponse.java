/*
 * Common reply fields: a success flag, false by default, and fallback error text.
 */
package com.dorridex.tieniu.bean;

public class BaseResponse {
	
	public boolean success;
	
	/**
	 * 错误消息
	 */
	public String errorMessage = "数据错误";	

}
