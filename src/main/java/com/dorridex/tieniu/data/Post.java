package com.dorridex.tieniu.data;

import java.util.ArrayList;

//帖子数据类
public class Post {
	public String id = "";
	public String name = "";
	public String content = "";  //正文
	public String subTopicId = "";  //子话题编号
	public String subTopicName = "";  //子话题名称
	public String url = "";       //网页地址
	/**
	 * pictures and sections start empty and untyped, so readers must cast each element.
	 */
	public ArrayList pictures = new ArrayList();
	/**
	 * A fresh UserProfile per post, so author is non-null by default and carries the default id
	 * "1".
	 */
	public UserProfile author = new UserProfile();
	public String time = "";
	public ArrayList sections = new ArrayList();
	/**
	 * The flags and counters default to false and 0 until set.
	 */
	public boolean hidden;
	public int replyCount;
	public int clickCount;
	public boolean top;
	public boolean isOwner;
	public boolean essence;
	public boolean edited;  //帖子已编辑，显示时需重新绑定
}
