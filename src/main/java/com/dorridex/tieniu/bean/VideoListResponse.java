package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class VideoListResponse extends BaseResponse{
	
	/**
	 * Raw list of videos, empty until filled.
	 */
	public ArrayList videos = new ArrayList();

}
