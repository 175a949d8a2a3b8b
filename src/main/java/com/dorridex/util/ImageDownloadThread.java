/*
 * Downloads one URL off the calling thread and stores the bitmap as a soft reference in the
 * loader's memory cache. It then posts the bitmap to the handler. A failed download posts nothing,
 * so the callback never runs.
 */
package com.dorridex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageDownloadThread extends Thread {
	final ImageLoader loader;
	private final String url;
	private final Handler handler;
	
	ImageDownloadThread(ImageLoader loader, String url, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		Bitmap bitmap = ImageLoader.downloadBitmap(url);
		if (bitmap != null) {
			loader.cache.put(url, new SoftReference<Bitmap>(bitmap));
			Message msg = handler.obtainMessage(0, bitmap);
			handler.sendMessage(msg);
		}
	}
}
