package com.dorridex.tieniu.data;

public class ItemState {
	public String name = "";
	public int times;
	/**
	 * The raw isFinish value; finished is true whenever it is nonzero.
	 */
	public int finishStatus;
	public boolean finished;
}
