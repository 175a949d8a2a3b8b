/*
 * Caches the title and time TextViews of one system-message row, stored as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class SystemMessageViewHolder {
	TextView titleText;
    TextView timeText;

    final SystemMessageAdapter adapter;

    public SystemMessageViewHolder(SystemMessageAdapter adapter) {
        this.adapter = adapter;
    }
}
