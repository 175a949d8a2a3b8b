package com.dorridex.tieniu.data;

import java.util.ArrayList;

/**
 * 评论: one comment on a post, with the comment it quotes.
 */
public class Comment {
	public String id = "";
	public String content = "";
	public String time = "";
	public String replyId = "";
	public UserProfile user;			//评论者的用户数据
	/**
	 * Starts empty.
	 */
	public ArrayList pictures = new ArrayList();  //图片列表
	/**
	 * Starts null. Because it is itself a Comment, it can form a chain of quoted comments.
	 */
	public Comment replyTo;				    //引用的评论
	/**
	 * The comment's floor number.
	 */
	public int floor;						//楼层
	public boolean deleted;			    //已删除
}
