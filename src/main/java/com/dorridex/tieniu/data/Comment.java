package com.dorridex.tieniu.data;

import java.util.ArrayList;

/**
 * 评论: one comment on a post, with the comment it quotes.
 */
public class Comment {
	public String id = "";
	public String title = "";
	public String subtitle = "";
	public String label = "";
	public UserProfile parentItem;			//父节点的用户数据
	/**
	 * Starts empty; parent links are not kept in step with it here.
	 */
	public ArrayList children = new ArrayList();  //子节点列表
	public Comment parent;				    //父节点
	/**
	 * Depth in the tree; nothing here derives it from parent.
	 */
	public int level;						//层级
	public boolean expanded;			    //展开状态
}
