/*
 * Caches the avatar, nickname, gender icon and signature views of one user row, stored as the
 * row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class UserViewHolder {
    ImageView headerImage;
    TextView nicknameText;
    ImageView sexIcon;
    TextView signatureText;

    final UserListAdapter adapter;

    public UserViewHolder(UserListAdapter adapter) {
        this.adapter = adapter;
    }
}
