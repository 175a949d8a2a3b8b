/*
 * Reply with a raw reply list, empty rather than null by default.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class ReplyListResponse extends BaseResponse{
	
	public ArrayList replies = new ArrayList();

}
