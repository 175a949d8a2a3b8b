/*
 * Reply with a raw user list that starts empty, not null.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class UserListResponse extends BaseResponse{
	
	public ArrayList users = new ArrayList();

}
