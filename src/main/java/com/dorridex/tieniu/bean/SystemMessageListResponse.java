package com.dorridex.tieniu.bean;

import java.util.ArrayList;

/**
 * Starts as an empty list, so callers can iterate without a null check.
 */
public class SystemMessageListResponse extends BaseResponse{
	
	/**
	 * Raw list of system messages, empty until filled.
	 */
	public ArrayList messages = new ArrayList();

}
