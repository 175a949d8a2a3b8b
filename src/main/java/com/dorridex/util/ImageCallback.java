/*
 * Receives a bitmap, with its source URL, once an asynchronous load finishes.
 */
package com.dorridex.util;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(Bitmap bitmap, String url);
}
