package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class PhotoListResponse extends BaseResponse{
	
	/**
	 * Raw list of photos, empty until filled.
	 */
	public ArrayList photos = new ArrayList();

}
