package com.dorridex.tieniu.data;

//系统消息
public class SystemMessage {
	/**
	 * Fields start as empty strings, never null.
	 */
	public String id = "";
	public String title = "";  //标题
	public String time = "";  //时间
	/**
	 * Whether the message has been read.
	 */
	public boolean read;
}
