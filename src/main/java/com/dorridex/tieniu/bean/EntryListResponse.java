/*
 * Reply with a raw entry list, starting empty rather than null.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class EntryListResponse extends BaseResponse{
	
	public ArrayList entries = new ArrayList();

}
