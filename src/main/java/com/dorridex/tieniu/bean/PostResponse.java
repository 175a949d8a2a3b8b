/*
 * Reply carrying one Post, null until assigned.
 */
package com.dorridex.tieniu.bean;

import com.dorridex.tieniu.data.Post;

public class PostResponse extends BaseResponse{
	
	public Post post;

}
