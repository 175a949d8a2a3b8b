package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for one comment-message row.
 */
public final class MessageViewHolder3 {
	final MessageAdapter2 owner;
	ImageView headerImage;
	TextView nicknameView;
	TextView contentView;
	TextView timeView;
	
	public MessageViewHolder3(MessageAdapter2 adapter) {
		this.owner = adapter;
	}

}
