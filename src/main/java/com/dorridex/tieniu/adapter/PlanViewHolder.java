/*
 * Caches the name view of one plan row so getView looks it up once per inflated row.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class PlanViewHolder {
    final PlanAdapter adapter;

    public PlanViewHolder(PlanAdapter adapter) {
        this.adapter = adapter;
    }

    TextView name;
}
