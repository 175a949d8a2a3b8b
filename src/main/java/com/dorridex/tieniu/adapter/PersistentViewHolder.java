/*
 * Keeps the times, held-duration, pause layout and pause-duration views of one workout row for
 * reuse after recycling.
 */
package com.dorridex.tieniu.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class PersistentViewHolder {
    final PersistentAdapter adapter;

    public PersistentViewHolder(PersistentAdapter adapter) {
        this.adapter = adapter;
    }

    TextView times;
    TextView persistentSecond;
    LinearLayout pauseLayout;
    TextView pauseSecond;
}
