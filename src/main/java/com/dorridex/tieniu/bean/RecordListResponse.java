/*
 * Reply with a raw record list, empty rather than null by default.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class RecordListResponse extends BaseResponse{
	
	public ArrayList records = new ArrayList();

}
