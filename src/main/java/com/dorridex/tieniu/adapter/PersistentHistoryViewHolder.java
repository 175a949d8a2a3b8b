/*
 * Holds the seven views of one history row; they are looked up once when the row is inflated and
 * reused by getView after recycling.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class PersistentHistoryViewHolder {
    final PersistentHistoryAdapter adapter;

    public PersistentHistoryViewHolder(PersistentHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    TextView date;
    ImageView status;
    TextView name;
    TextView objTime;
    TextView persistentSecond;
    TextView pauseTimes;
    TextView longTime;
}
