/*
 * Holds the date, status icon and nested list of one history group row.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public final class ExecHistoryViewHolder {
	final ExecHistoryAdapter owner;
	TextView dateView;
	ImageView statusIcon;
	ListView itemsList;

	public ExecHistoryViewHolder(ExecHistoryAdapter adapter) {
		this.owner = adapter;
	}

}
