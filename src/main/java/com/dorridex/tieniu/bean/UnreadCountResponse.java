/*
 * Unread counts per message kind plus a total, all starting at zero.
 */
package com.dorridex.tieniu.bean;

public class UnreadCountResponse extends BaseResponse{
	
	public int activityCount;
	
	public int systemCount;
	
	public int commentCount;
	
	public int messageCount;
	
	public int total;

}
