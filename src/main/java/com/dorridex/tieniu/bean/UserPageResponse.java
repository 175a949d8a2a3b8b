package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class UserPageResponse extends BaseResponse{
	
	/**
	 * Holds two separate lists; total applies to neither by the code alone.
	 */
	public int total;
	
	public ArrayList users = new ArrayList();
	
	public ArrayList messages = new ArrayList();

}
