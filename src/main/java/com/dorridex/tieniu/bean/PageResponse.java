/*
 * Reply with a total and a raw item list that starts empty.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class PageResponse extends BaseResponse{
	
	public int total;
	
	public ArrayList items = new ArrayList();	

}
