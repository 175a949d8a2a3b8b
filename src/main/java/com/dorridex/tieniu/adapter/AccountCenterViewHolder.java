package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and name views for rows of AccountCenterAdapter.
 */
public final class AccountCenterViewHolder {
    ImageView iconImage;
    TextView nameText;

    /**
     * The view fields are package-private and start null until assigned.
     */
    final AccountCenterAdapter owner;

    public AccountCenterViewHolder(AccountCenterAdapter owner) {
        this.owner = owner;
    }
}
