package com.dorridex.tieniu.data;

import java.util.ArrayList;

//帖子数据类
public class Post {
	public String id = "";
	public String name = "";
	public String cover = "";  //封面图标
	public String level = "";  //课程级别
	public String category = "";  //课程类别
	public String tag = "";       //课程标签
	public ArrayList chapters = new ArrayList();
	/**
	 * A fresh UserProfile per post, so author is non-null by default and carries the default id
	 * "1".
	 */
	public UserProfile author = new UserProfile();
	public String summary = "";
	public ArrayList sections = new ArrayList();
	public boolean hidden;
	public int totalLessons;
	public int progress;
	public boolean finished;
	public boolean free;
	public boolean locked;
	public boolean edited;  //帖子已编辑，显示时需重新绑定
}
