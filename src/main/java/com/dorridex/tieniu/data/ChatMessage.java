package com.dorridex.tieniu.data;

/**
 * 私信消息: one chat message between two users.
 */
public class ChatMessage {
	public String id = "";
	public String time = "";
	public String content = "";
	/**
	 * The sender and receiver ids are plain strings, and nothing ties them to UserProfile objects.
	 */
	public String sendUserId = "";
	public String receiveUserId = "";
}
