/*
 * Carries a category's id, icon address, name and intro, and reads and writes them as a JSONObject
 * under the same four keys; items is not part of either.
 */
package com.dorridex.tieniu.data;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类别、目录分类数据信息类
 *
 */
public class CategoryInfo {
	public String id = "";		  //编号
	public String iconUrl = "";   //图标的网络地址
	public String name = "";      //名称
	public String intro = "";     //介绍、描述
	public ArrayList items;       //列表项
	
	public CategoryInfo() {
	}
	public CategoryInfo(JSONObject obj) {
		parseJson(obj);
	}
	private void parseJson(JSONObject obj) {
		// getString throws on a missing key, and the exception is only printed, so fields before
		// it keep their parsed values and later ones keep their defaults.
		try {
			id = obj.getString("id");
			iconUrl = obj.getString("iconUrl");
			name = obj.getString("name");
			intro = obj.getString("intro");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("iconUrl", iconUrl);
			json.put("name", name);
			json.put("intro", intro);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
