package com.dorridex.tieniu.bean;

import java.util.ArrayList;

/**
 * Entries are untyped, so each one must be cast when read.
 */
public class SubTopicListResponse extends BaseResponse{
	
	/**
	 * Raw list of sub-topics (Tag), empty until filled.
	 */
	public ArrayList subTopics = new ArrayList();

}
