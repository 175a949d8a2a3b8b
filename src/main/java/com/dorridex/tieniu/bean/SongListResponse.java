package com.dorridex.tieniu.bean;

import java.util.ArrayList;

public class SongListResponse extends BaseResponse{
	
	/**
	 * Raw list of songs, empty until filled.
	 */
	public ArrayList songs = new ArrayList();

}
