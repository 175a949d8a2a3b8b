/*
 * Holds the icon, name, info, status text and status icon views of one main-list row, so they are
 * looked up once per inflated row.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MainViewHolder {
	final MainAdapter owner;
	ImageView iconView;
	TextView nameView;
	TextView infoView;
	TextView statusView;
	ImageView statusIcon;
	public MainViewHolder(MainAdapter adapter) {
		this.owner = adapter;
	}

}
