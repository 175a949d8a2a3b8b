/*
 * Holds one message and copies it to and from JSON, with the read flag stored under the key
 * "isRead".
 */
package com.dorridex.tieniu.data;

import org.json.JSONObject;

//消息数据类
public class MessageInfo {
	public String id = "";
	public String title = "";
	public String time = "";
	public String content = "";
	public String intro = "";
	public boolean read;
	
	public MessageInfo() {
	}
	public MessageInfo(JSONObject obj) {
		parseJson(obj);
	}
	private void parseJson(JSONObject obj) {
		try {
			id = obj.getString("id");
			title = obj.getString("title");
			time = obj.getString("time");
			content = obj.getString("content");
			intro = obj.getString("intro");
			// read is parsed last, so a missing isRead leaves the strings set and read false; a
			// missing earlier key skips everything after it.
			read = obj.getBoolean("isRead");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("title", title);
			json.put("time", time);
			json.put("content", content);
			json.put("intro", intro);
			json.put("isRead", read);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
