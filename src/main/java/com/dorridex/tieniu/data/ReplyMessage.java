package com.dorridex.tieniu.data;

/**
 * 评论消息: a comment on one of the user's posts.
 */
public class ReplyMessage {
	public String userId = "";
	/**
	 * CommentMessageAdapter appends this path to its host and skips loading when it is empty.
	 */
	public String avatarUrl = "";
	public String nickname = "";
	public String time = "";
	public String content = "";
	public String postId = "";
}
