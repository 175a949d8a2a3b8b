/*
 * Reply with a count and a raw item list that starts empty.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class CountListResponse extends BaseResponse{
	
	public int count;
	
	public ArrayList items = new ArrayList();

}
