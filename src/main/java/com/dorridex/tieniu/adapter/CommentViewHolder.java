/*
 * Caches every view of one comment row, including the quote block and the ten thumbnail slots, so
 * CommentAdapter can rebind a recycled row without calling findViewById again.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CommentViewHolder {
	final CommentAdapter owner;
	ImageView headerImage;
	TextView nicknameView;
	ImageView hostBadge;
	ImageView levelIcon;
	TextView timeView;
	TextView floorView;
	TextView contentView;
	LinearLayout quoteLayout;
	TextView quoteNicknameView;
	TextView quoteTimeView;
	TextView quoteFloorView;
	TextView quoteContentView;
	ImageView picView0;
	ImageView picView1;
	ImageView picView2;
	ImageView commentImage;
	ImageView[] commentPics;

	public CommentViewHolder(CommentAdapter adapter) {
		this.owner = adapter;
		// The fixed length of 10 matches the ten thumbnail ids that CommentAdapter looks up.
		this.commentPics = new ImageView[10];
	}

}
