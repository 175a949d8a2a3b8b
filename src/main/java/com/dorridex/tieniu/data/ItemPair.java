package com.dorridex.tieniu.data;

/**
 * Plain holder pairing a user profile with a chat message; both fields start null.
 */
public class ItemPair {
	public UserProfile primary;
	public ChatMessage secondary;
}
