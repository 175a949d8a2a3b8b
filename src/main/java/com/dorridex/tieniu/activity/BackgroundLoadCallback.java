/*
 * Once the image loader reports a bitmap, it becomes the background of the personal center's
 * homepage layout without scaling. The return tag is ignored.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorridex.util.ImageCallback;

class BackgroundLoadCallback implements ImageCallback {
	final PersonalCenterActivity activity;

	BackgroundLoadCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		activity.homepageLayout.setBackground(new BitmapDrawable(bitmap));
	}
}
