/*
 * Pairs a tag id with its display name, both empty by default.
 */
package com.dorridex.tieniu.data;

//标签类
public class Tag {
	public String id = "";
	public String name = "";
}
