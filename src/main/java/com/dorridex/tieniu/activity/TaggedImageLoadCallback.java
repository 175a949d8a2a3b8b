/*
 * Does the same lookup as the height variant but scales by width: the view under albumLayout
 * tagged returnTag gets the bitmap at screenWidth / 6 pixels wide, so a 720-pixel screen gives
 * 120. If no view matches, nothing changes.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class TaggedImageLoadCallback implements ImageCallback {
	final PersonalCenterActivity activity;

	TaggedImageLoadCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		ImageView imageView = (ImageView) activity.albumLayout.findViewWithTag(returnTag);
		if (imageView != null) {
			imageView.setImageBitmap(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 6));
		}
	}
}
