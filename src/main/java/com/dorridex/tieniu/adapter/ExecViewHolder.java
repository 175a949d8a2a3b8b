/*
 * Holds the icon, name and lock views of one grid cell so getView looks them up only once per
 * inflated cell.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ExecViewHolder {
    final ExecGridAdapter adapter;

    ExecViewHolder(ExecGridAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView icon;
    public TextView name;
    public ImageView lock;
}
