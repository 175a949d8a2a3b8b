package com.dorridex.tieniu.data;

import java.util.ArrayList;

public class ExerciseData {
	public int count;      //次数
	public boolean enabled;     //是否可用
	public String text = "";    //文本内容
	public int position;        //位置
	/**
	 * Starts null, unlike the list fields in other data classes.
	 */
	public ArrayList list;      //对象数据
	public String[] tags;       //标签
}
