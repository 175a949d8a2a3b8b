/*
 * Caches the icon, name and intro views of one community row for reuse.
 */
package com.dorridex.tieniu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CommunityViewHolder {
	final CommunityAdapter owner;
	ImageView iconView;
	TextView nameView;
	TextView introView;
	
	public CommunityViewHolder(CommunityAdapter adapter) {
		this.owner = adapter;
	}

}
