/*
 * Both strings start empty rather than null.
 */
package com.dorridex.tieniu.data;

/**
 * 键值对类（key-value）
 */
public class KeyValue {
	public String key = "";
	public String value = "";
}
