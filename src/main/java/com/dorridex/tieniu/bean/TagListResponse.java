package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class TagListResponse extends BaseResponse{
	
	/**
	 * Raw list of tags, empty until filled.
	 */
	public ArrayList tags = new ArrayList();

}
