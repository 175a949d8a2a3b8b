/*
 * Shows the loaded header image as a circle scaled to one eighth of the screen width. For example,
 * a 1080-pixel screen gives a width of 135 pixels. The tag is not used.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class PostContentImageCallback implements ImageCallback {
	final PostContentActivity activity;

	PostContentImageCallback(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		this.activity.imageViewHeader.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 8)));
	}
}
