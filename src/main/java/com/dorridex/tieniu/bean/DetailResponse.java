/*
 * Reply holding one UserProfile detail, null until assigned.
 */
package com.dorridex.tieniu.bean;

import com.dorridex.tieniu.data.UserProfile;

public class DetailResponse extends BaseResponse{
	
	public UserProfile detail;

}
