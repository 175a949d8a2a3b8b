/*
 * Reply with an enabled flag, level, index and six flags, false by default.
 */
package com.dorridex.tieniu.bean;

public class SettingsResponse extends BaseResponse{
	
	public boolean enabled;
	
	public int level;
	
	public int index;
	
	public boolean[] flags = new boolean[6];

}
