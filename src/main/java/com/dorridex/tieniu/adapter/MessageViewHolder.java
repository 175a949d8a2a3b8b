/*
 * Caches both halves of one message row, each with a layout, avatar, content and time view, so
 * getView can switch sides on a recycled row without repeating lookups.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MessageViewHolder {
    final MessageAdapter adapter;

    public MessageViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    LinearLayout leftLayout;
    ImageView leftHeader;
    TextView leftContent;
    TextView leftTime;
    LinearLayout rightLayout;
    ImageView rightHeader;
    TextView rightContent;
    TextView rightTime;
}
