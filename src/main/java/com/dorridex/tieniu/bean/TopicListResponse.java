package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class TopicListResponse extends BaseResponse{
	
	/**
	 * Raw list of topics, empty until filled.
	 */
	public ArrayList topics = new ArrayList();

}
