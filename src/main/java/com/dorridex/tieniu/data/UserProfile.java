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
	public String city = "";   //城市
	public String gender = "男";   //性别
	public Bitmap backgroundBitmap;   //主页背景图
	public Bitmap avatarBitmap;      //头像
	public int followCount;       //关注数
	public int fansCount;      //粉丝数
	public String birthday = "";   //生日
	public String signature = "";    //签名
	public String avatarPath = "";       //头像地址
	public String password = "";      //密码
	public String nickname = "";      //昵称
	public ArrayList album = new ArrayList();    //相册图片
	public String backgroundPath = "";  //主页背景图地址
	/**
	 * height, weight and currCapacity are strings defaulting to "0"; parse before doing arithmetic.
	 */
	public String height = "0";   //身高
	public String weight = "0";    //体重
	public int count; //次数
	public int level; //级别
	/**
	 * Defaults to "无" rather than empty, so an empty check will not detect an unset partner.
	 */
	public String partner = "无"; //有无同伴
	public String sportsStatus = "";   //运动状态
	public String currCapacity = "0";  //当前战斗力
	public String execObj = "";  //锻炼目标
	public String career = "";  //职业
	public String objCapacity = ""; //目标战斗力
	public String execTime = "";
	public String bio = "";
	public String planName = ""; //当前训练计划名称
	public int days; //天数
	public boolean followed;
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
