package com.dorridex.tieniu.bean;

import java.util.ArrayList;

/**
 * The element type is not fixed, so readers must cast each entry.
 */
public class ChatListResponse extends BaseResponse{
	
	/**
	 * Raw list of chats, empty until filled.
	 */
	public ArrayList chats = new ArrayList();

}
