package com.dorridex.tieniu.bean;

import com.dorridex.tieniu.data.Course;

public class ProfileResponse extends BaseResponse{
	
	/**
	 * Null until set.
	 */
	public Course profile;

}
