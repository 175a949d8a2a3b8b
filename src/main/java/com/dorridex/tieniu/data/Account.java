package com.dorridex.tieniu.data;

//账号
public class Account {
	public String id = "";
	public String name = "";  //账号名称
	public String avatar = "";  //头像的地址
	/**
	 * Selection flag for display; not tied to any other account.
	 */
	public boolean selected;
}
