/*
 * Maps an image's item id and address to and from JSON, with itemId stored under the key "id".
 */
package com.dorridex.tieniu.data;

import org.json.JSONObject;

public class ImageInfo {
	public String itemId = "";
	public String imageUrl = "";
	
	public ImageInfo() {
	}
	public ImageInfo(JSONObject obj) {
		parseJson(obj);
	}
	private void parseJson(JSONObject obj) {
		// A missing key stops parsing with the exception printed, leaving any later field at its
		// default.
		try {
			itemId = obj.getString("id");
			imageUrl = obj.getString("imageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", itemId);
			json.put("imageUrl", imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
