/*
 * Reply with six group counts, zero by default, and a raw ad list.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class GroupCountsResponse extends BaseResponse{
	
	public int counts[] = new int[6];	

	public ArrayList ads = new ArrayList();

}
