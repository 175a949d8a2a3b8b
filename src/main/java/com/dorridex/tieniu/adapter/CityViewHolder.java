package com.dorridex.tieniu.adapter;

import android.widget.TextView;

/**
 * Holder for a city row (its letter header and the city name); it keeps the adapter that created it.
 */
public final class CityViewHolder {
	/**
	 * Both views start null and must be assigned before use.
	 */
	TextView letterText;
	TextView nameText;
	final CityListAdapter owner;
	
	public CityViewHolder(CityListAdapter adapter) {
		this.owner = adapter;
	}

}
