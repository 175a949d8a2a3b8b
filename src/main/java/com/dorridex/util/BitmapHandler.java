/*
 * Delivers a downloaded bitmap to an ImageCallback on the thread whose Looper created this
 * Handler; a message with a null bitmap is ignored.
 */
package com.dorridex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler {
	final ImageLoader loader;
	private final ImageCallback callback;
	private final String url;
	
	BitmapHandler(ImageLoader loader, ImageCallback callback, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	public void handleMessage(Message message) {
		if (message.obj != null) {
			callback.onImageLoaded((Bitmap)message.obj, url);
		}
	}
}
