/*
 * Caches the views of one comment-message row so the adapter can rebind a recycled row without
 * looking them up again.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CommentMessageViewHolder {
	final CommentMessageAdapter owner;
	ImageView headerImage;
	TextView nicknameView;
	TextView contentView;
	TextView timeView;
	
	public CommentMessageViewHolder(CommentMessageAdapter adapter) {
		this.owner = adapter;
	}

}
