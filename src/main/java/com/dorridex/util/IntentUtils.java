package com.dorridex.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开文件的Intent工具类
 */
public class IntentUtils {
	/** 扩展名与MIME类型的对照表 */
	private static final String[][] MIME_TYPES = {
			{".apk", "application/vnd.android.package-archive"},
			{".jpg", "image/*"}, {".jpeg", "image/*"}, {".png", "image/*"}, {".gif", "image/*"},
			{".mp3", "audio/*"}, {".wav", "audio/*"},
			{".mp4", "video/*"}, {".3gp", "video/*"},
			{".txt", "text/plain"}, {".htm", "text/html"}, {".html", "text/html"}};

	/**
	 * 获取用于打开指定文件的Intent，按扩展名确定MIME类型
	 * @param path 文件的完整路径
	 * @return
	 */
	public static Intent openFileIntent(String path) {
		String type = "*/*";
		String lowerPath = path.toLowerCase();
		for (int i = 0; i < MIME_TYPES.length; i++) {
			if (lowerPath.endsWith(MIME_TYPES[i][0])) {
				type = MIME_TYPES[i][1];
				break;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}
