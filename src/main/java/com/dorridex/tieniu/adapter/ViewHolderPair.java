package com.dorridex.tieniu.adapter;

import android.widget.TextView;

/**
 * Holder for a two-line row; it keeps the adapter that created it.
 */
public final class ViewHolderPair {
	TextView titleView;
	TextView subtitleView;
	final CityListAdapter owner;
	
	public ViewHolderPair(CityListAdapter adapter) {
		this.owner = adapter;
	}

}
