/*
 * Keeps the title, intro and time views of one notice row so getView finds them only once per
 * inflated row.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class NoticeViewHolder {
    final NoticeAdapter adapter;

    public NoticeViewHolder(NoticeAdapter adapter) {
        this.adapter = adapter;
    }

    TextView title;
    TextView intro;
    TextView time;
}
