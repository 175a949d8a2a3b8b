/*
 * Caches the eight views of one ranking row, including both the medal icon and the text rank, so
 * getView can toggle between them on recycled rows.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RankingViewHolder {
    final RankingAdapter adapter;

    public RankingViewHolder(RankingAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView icon;
    TextView position;
    ImageView header;
    TextView nickname;
    TextView signature;
    TextView info0;
    TextView days;
    TextView info1;
}
