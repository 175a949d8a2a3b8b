/*
 * Reads and writes strings in one app-private SharedPreferences file; a missing key reads as "",
 * and commit() writes synchronously before setPref returns.
 */
package com.dorridex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 属性存储类
 */
public class PrefsStore {
	public static String getPref(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences("Tieniu", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static void setPref(Context context, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences("Tieniu", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
