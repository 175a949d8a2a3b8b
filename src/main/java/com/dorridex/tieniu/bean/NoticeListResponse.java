package com.dorridex.tieniu.bean;

import java.util.ArrayList;

/**
 * Starts non-null, so an empty result is an empty list.
 */
public class NoticeListResponse extends BaseResponse{
	
	/**
	 * Raw list of notices, empty until filled.
	 */
	public ArrayList notices = new ArrayList();

}
