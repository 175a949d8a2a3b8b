/*
 * Static helpers used across the app. They read a raw resource as UTF-8 text and take the last
 * path segment of a URL. They send share and browser intents and size a ListView so it shows every
 * row inside a scrolling parent. They also check for a file on mounted external storage.
 */
package com.dorridex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;

/**
 * 应用程序工具类,提供通用的一些方法
 */
public class AppUtils {
	private static long lastClickTime = 0;

	/**
	 * 读取原始资源文件
	 * @param context
	 * @param resId
	 * @return
	 */
	public static String readRawResource(Context context, int resId){
		String text = "";
		InputStream stream = null;
		
		try{
			stream = context.getResources().openRawResource(resId);
			// available() is taken as the whole resource length and read once; any failure leaves
			// the result as an empty string.
			byte[] buffer=new byte[stream.available()];
			stream.read(buffer);
			text = new String(buffer,"UTF-8");
		}
		catch(Exception e){
		}
		finally{
			try{
				stream.close();
			}
			catch(Exception e){
			}
		}
		
		return text;
	}
	
	/**
	 * 提取文件名, 从给定的url地址中
	 * @param url
	 * @return
	 */
	public static String getFileName(String url){
		String fileName = "";
		if (url != null && url.length() > 0){
			int index = url.lastIndexOf('/');
			// Needs a slash after the first character: "dir/a.png" gives "a.png", while "a.png" or
			// "/a.png" give an empty string.
			if (index > 0) {
				fileName = url.substring(index + 1);
			}
		}
		return fileName;
	}

	/**
	 * 分享
	 * @param context
	 * @param message
	 */
	public static void share(Context context, String message){
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, message);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	/**
	 * 重新设置ListView的尺寸，用于ListView有ScrollView嵌套的样式
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView, int extraHeight) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = 0;
			listView.setLayoutParams(params);
			return;
		}

		// calculate height of all items.
		int height = 0;		
 
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);

			// measure(0, 0) passes UNSPECIFIED specs, so each freshly built row reports its
			// natural height.
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 50px with a 2px divider and extraHeight 10 give 150 + 4 + 10 + 20
		// = 184px.
		params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height += extraHeight + 20;

		// set list height.
		listView.setLayoutParams(params);
	}

	/**
	 *  判断SD卡是否可用
	 * @return
	 *		true 			可用状态
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 判断文件是否存在
	 * @param fileName
	 * @return
	 */
	public static boolean fileExists(String path, String fileName) {
		boolean flag = false;
		
        if(AppUtils.isSdCardMounted() && (null != fileName && fileName.length() != 0)) {     
            try {
                // path is joined with no separator, so it must begin and end with "/" to form a
                // valid location.
                String pathname = Environment.getExternalStorageDirectory() + path + fileName;  
                File file = new File(pathname);  
                flag = file.exists();
            }catch(Exception e) {

            }
        }
        return flag;
    }
    
	/**
	 * 用浏览器打开网址
	 * @param url
	 */
	public static void openUrl(Context context, String url){
		if (!url.startsWith("http")){
			url = "http://" + url;
		}
		
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
}
