package com.dorridex.tieniu.data;

import android.graphics.Bitmap;

/**
 * 媒体数据信息
 */
public class MediaInfo {
	public String type = "0";       //分类
	public String title = "";       //标题
	public String subtitle = "";    //副标题
	public String description = ""; //详细描述
	/**
	 * Not part of any JSON form; set in memory only.
	 */
	public Bitmap bitmap;			//位图数据
	public int index;
	public String tag = "";         //标签(Tag)
	
	/**
	 * All strings default to empty and type to "0", so callers can read fields without null
	 * checks.
	 */
	public MediaInfo() {
	}
	public MediaInfo(String title) {
		this.title = title;
	}
}
