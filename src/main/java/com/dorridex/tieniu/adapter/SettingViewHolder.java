/*
 * Caches the label TextView of one settings row, stored as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class SettingViewHolder {
	TextView nameText;

    final SettingListAdapter adapter;

    public SettingViewHolder(SettingListAdapter adapter) {
        this.adapter = adapter;
    }
}
