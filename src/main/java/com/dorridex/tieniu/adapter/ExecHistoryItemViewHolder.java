/*
 * Holds the name and count views of one nested history entry row.
 */
package com.dorridex.tieniu.adapter;

import android.widget.TextView;

public final class ExecHistoryItemViewHolder {
	final ExecHistoryItemAdapter owner;
	TextView nameView;
	TextView timesView;

	public ExecHistoryItemViewHolder(ExecHistoryItemAdapter adapter) {
		this.owner = adapter;
	}

}
