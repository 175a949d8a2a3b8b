package com.dorridex.tieniu.bean;

import com.dorridex.tieniu.data.Course;

public class PostResponse extends BaseResponse{
	
	/**
	 * Null until set.
	 */
	public Course post;

}
