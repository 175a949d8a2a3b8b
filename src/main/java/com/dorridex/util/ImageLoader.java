/*
 * Looks up bitmaps in three levels: a synchronized memory map of soft references, then the disk
 * cache in BitmapUtil, then a network download on an ImageDownloadThread. A memory or disk hit
 * returns the bitmap at once. A miss returns null, and the bitmap later reaches the ImageCallback
 * through a BitmapHandler.
 */
package com.dorridex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Static but replaced by each constructor, so all ImageLoader instances share whichever list
	 * was created last.
	 */
	private static ArrayList<String> loadingUrls;
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; a cleared entry reads as
	 * null and falls through to the disk lookup.
	 */
	Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	Bitmap currentBitmap;

	public ImageLoader() {
		loadingUrls = new ArrayList<String>();
	}

	/**
	 * 下载位图
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		
		if (url != null && url.length() > 0){
			try {
				URL imageUrl = new URL(url);
				// openStream: on a desktop JVM getContent gives an AWT image source, not the bytes
				InputStream stream = imageUrl.openStream();
				bitmap = BitmapFactory.decodeStream(stream);
				
				//缓存到磁盘
				if (bitmap != null) {
					BitmapUtil.saveToDisk(url, bitmap);
				}
				stream.close();
			} catch (Exception e) {
				bitmap = null;
			}
		}
		
		// Runs on success and on failure alike, so the URL can be requested again afterwards.
		loadingUrls.remove(url);
		return bitmap;
	}

	/**
	 * 加载位图
	 * @param url
	 * @param callback
	 * @return
	 */
	public Bitmap loadBitmap(String url, final ImageCallback callback) {
		return loadBitmap(url, callback, false);
	}

	/**
	 * @param url
	 * @param callback
	 * @return
	 */
	public Bitmap loadBitmap(final String url, final ImageCallback callback, boolean resaveExisting) {
		this.currentBitmap = null;
		
		// 取一级缓存
		SoftReference<Bitmap> cachedImage = null;
		if (cache.containsKey(url)){
			cachedImage = cache.get(url);
			this.currentBitmap = cachedImage.get();
		}
		
		// 如果内存中已有，直接加载
		if (this.currentBitmap != null) {
			return currentBitmap;
		} 

		// 如果内存中没有，继续取二级缓存，也就是硬盘
		final BitmapHandler handler = new BitmapHandler(this, callback, url);
		this.currentBitmap = BitmapUtil.loadFromDisk(url);
		
		// 如果硬盘中没有，从网上下载
		if (this.currentBitmap == null){
			boolean loading = false;
			
			for (int i = 0; i < loadingUrls.size(); i++){
				 String loadingUrl = loadingUrls.get(i) ;
				 if (loadingUrl != null && loadingUrl.equals(url)){
					 loading = true;
				 }
			}
			
			// A URL already in loadingUrls starts no second download; returning null means any
			// result arrives later through the callback.
			if (!loading) {
				new ImageDownloadThread(this, url, handler).start();
			}
			return null;
		}
		else {
			// Disk hits are promoted into the memory cache so the next call returns without file
			// access.
			cache.put(url, new SoftReference<Bitmap>(this.currentBitmap));
			return this.currentBitmap;
		}				
	}
}
