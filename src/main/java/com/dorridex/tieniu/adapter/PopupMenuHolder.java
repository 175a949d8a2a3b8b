/*
 * Caches the name TextView of one popup-menu row, stored as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class PopupMenuHolder {
	TextView nameText;

    final PopupMenuAdapter adapter;

    public PopupMenuHolder(PopupMenuAdapter adapter) {
        this.adapter = adapter;
    }
}
