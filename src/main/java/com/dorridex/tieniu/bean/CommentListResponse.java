/*
 * Reply carrying a raw comment list, empty rather than null by default.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class CommentListResponse extends BaseResponse{
	
	public ArrayList comments = new ArrayList();

}
