/*
 * Reply carrying a user id, an empty string until set.
 */
package com.dorridex.tieniu.bean;

public class UserIdResponse extends BaseResponse{
	
	public String userId = "";

}
