/*
 * When the avatar bitmap arrives, it is scaled to a quarter of the screen width, cropped to a
 * circle, and shown in the personal center's avatar view.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class AvatarLoadCallback implements ImageCallback {
	final PersonalCenterActivity activity;

	AvatarLoadCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		// Integer division sets the width: on a 1080-pixel-wide screen the bitmap is scaled to 270
		// pixels wide before the circle crop.
		activity.avatarImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 4)));
	}
}
