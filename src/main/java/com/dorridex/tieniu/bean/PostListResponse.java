package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class PostListResponse extends BaseResponse{
	
	/**
	 * Raw list of posts, empty until filled.
	 */
	public ArrayList posts = new ArrayList();

}
