package com.dorridex.tieniu.data;

public class ItemState {
	public String name = "";
	public int count;
	/**
	 * Plain counters with no check that count stays within limit.
	 */
	public int limit;
	public boolean enabled;
}
