/*
 * Reply with a raw row list, empty rather than null by default.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class RowListResponse extends BaseResponse{
	
	public ArrayList rows = new ArrayList();

}
