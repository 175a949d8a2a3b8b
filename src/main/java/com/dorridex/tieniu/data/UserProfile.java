package com.dorridex.tieniu.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

//用户概貌信息
public class UserProfile {
	/**
	 * Defaults to "1", not empty, so an unset profile is indistinguishable from one with id "1".
	 */
	public String id = "1";
	public String username = "";     //用户名
	public String nickname = "";   //昵称
	public String gender = "男";   //性别
	public Bitmap avatarBitmap;   //头像图标
	public Bitmap thumbnail;      //缩略图
	public int width;       //宽度
	public int height;      //高度
	public String birthday = "";   //生日
	public String address = "";    //地址
	public String city = "";       //居住城市
	public String password = "";      //密码
	public String email = "";      //电子邮件
	public ArrayList friends = new ArrayList();    //朋友
	public String signature = "";  //签名
	/**
	 * score, rank and rating are strings defaulting to "0"; parse before doing arithmetic.
	 */
	public String score = "0";   //评分
	public String rank = "0";    //排名
	public int count; //次数
	public int level; //级别
	/**
	 * Defaults to "无" rather than empty, so an empty check will not detect an unset status.
	 */
	public String status = "无"; //状态
	public String remark = "";   //备注
	public String rating = "0";  //名次
	public String hobby = "";
	public String language = "";
	public String occupation = ""; //职业
	public String website = "";
	public String bio = "";
	public String planName = ""; //当前训练计划名称
	public int age; //年龄
	public boolean checked;
	public UserProfile() {
	}
	
	/**
	 * Only username and password are set; every other field keeps its default.
	 */
	public UserProfile(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
