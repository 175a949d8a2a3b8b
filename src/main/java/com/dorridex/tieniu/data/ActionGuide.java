/*
 * Holds one exercise's display data and joins its key points into a bulleted text of several
 * lines.
 */
package com.dorridex.tieniu.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ActionGuide {
	public String name = "";
	public String cover = "";
	public int minutes;
	public int seconds;
	public int sets;
	public String description = "动作要点内容";
	public Bitmap image;
	public ArrayList keyPoints = new ArrayList();
	public int index;
	public String videoUrl = "";
	public ArrayList tips = new ArrayList();  //技巧、提示
	public String[] steps;
	public boolean hasVideo;
	public boolean flag;
	
	//生成按时间和组数区分的关键点字符串描述
	public String buildKeyPointsText() {
		StringBuffer sbText = new StringBuffer();
		for (int i = 0; i < keyPoints.size(); i++) {
			// Each element must be a SetDescription, or the cast throws.
			sbText.append("·  ").append(((SetDescription)keyPoints.get(i)).toString());
			// A newline goes only between entries, so two points give "·  A\n·  B" with no
			// trailing break, and an empty list gives an empty string.
			if (i != keyPoints.size() - 1) {
				sbText.append('\n');
			}
		}
		return sbText.toString();
	}
}
