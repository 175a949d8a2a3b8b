/*
 * Reply with a total plus raw day and item lists, both starting empty.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class PersistentSummaryResponse extends BaseResponse{
	
	public int total;
	
	public ArrayList days = new ArrayList();
	
	public ArrayList items = new ArrayList();

}
