/*
 * Reply with text defaulting to empty; names and grid stay null.
 */
package com.dorridex.tieniu.bean;

public class StringMatrixResponse extends BaseResponse{
	
	public String text = "";
	
	public String[] names;
	
	public int[][] grid;

}
