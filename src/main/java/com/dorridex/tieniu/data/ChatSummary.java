package com.dorridex.tieniu.data;

/**
 * One chat in the message list: the other user and the last message; both fields start null.
 */
public class ChatSummary {
	/**
	 * Both fields must be checked for null before use.
	 */
	public UserProfile user;
	public ChatMessage lastMessage;
}
