/*
 * Puts a loaded album image into the albumLayout view tagged with returnTag. The image is scaled
 * to a height of one sixth of the screen width, for example 180 pixels on a 1080-pixel screen. If
 * no view matches the tag, nothing is set.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class TaggedImageHeightCallback implements ImageCallback {
	final PersonalCenterActivity activity;

	TaggedImageHeightCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		ImageView imageView = (ImageView) activity.albumLayout.findViewWithTag(returnTag);
		if (imageView != null) {
			imageView.setImageBitmap(BitmapUtil.scaleToHeight(bitmap, TieniuApplication.screenWidth / 6));
		}
	}
}
