/*
 * Caches the avatar, nickname, time, content and delete-button views of one conversation row,
 * stored as the row view's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class MessageListViewHolder {
    ImageView headerImage;
    TextView nicknameText;
    TextView timeText;
    TextView contentText;
    Button deleteButton;

    final MessageListAdapter adapter;

    public MessageListViewHolder(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
