/*
 * Caches every view of one post row: separator, pinned, essence and has-image icons, sub-topic and
 * title, the album layout with three thumbnails, and the bottom bar's texts. Stored as the row's
 * tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PostViewHolder {
	TextView separatorText;
	ImageView topIcon;
	ImageView essenceIcon;
	ImageView hasImageIcon;
	TextView subTopicText;
	TextView titleText;
    LinearLayout albumLayout;
    ImageView pic0;
    ImageView pic1;
    ImageView pic2;
	LinearLayout bottomLayout;
	TextView nicknameText;
	TextView timeText;
	TextView clickCountText;
	TextView replyCountText;

    final PostListAdapter adapter;

    public PostViewHolder(PostListAdapter adapter) {
        this.adapter = adapter;
    }
}
