package com.dorridex.tieniu.data;

/**
 * 训练计划: a plan's id and name.
 */
public class Plan {
	/**
	 * Both default to empty strings.
	 */
	public String id = "";
	/**
	 * The strings start empty so they can be shown without a null check.
	 */
	public String name = "";
}
