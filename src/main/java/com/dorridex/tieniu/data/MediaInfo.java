package com.dorridex.tieniu.data;

import android.graphics.Bitmap;

/**
 * 媒体数据信息
 */
public class MediaInfo {
	public String id = "0";       //编号，"0"表示尚未上传
	public String path = "";       //原图路径
	public String remark = "";    //说明
	public String description = ""; //详细描述
	/**
	 * Not part of any JSON form; set in memory only.
	 */
	public Bitmap bitmap;			//位图数据
	public int index;
	public String thumbPath = "";         //缩略图路径
	
	/**
	 * All strings default to empty and id to "0", so callers can read fields without null
	 * checks.
	 */
	public MediaInfo() {
	}
	public MediaInfo(String path) {
		this.path = path;
	}
}
