package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the avatar and name views for rows of AccountCenterAdapter.
 */
public final class ItemHolder {
    ImageView avatar;
    TextView nameText;

    final AccountCenterAdapter owner;

    public ItemHolder(AccountCenterAdapter owner) {
        this.owner = owner;
    }
}
