/*
 * Reply with one text value that defaults to empty, not null.
 */
package com.dorridex.tieniu.bean;

public class TextResponse extends BaseResponse{
	
	public String text = "";

}
