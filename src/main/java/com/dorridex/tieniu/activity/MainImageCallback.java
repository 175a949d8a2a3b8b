/*
 * Shows a loaded image in the main header as a circle.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class MainImageCallback implements ImageCallback {
	
	final MainActivity activity;
	
	MainImageCallback(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		// The image is first scaled to half the screen width, such as 540 on a 1080-wide screen,
		// then cut to a circle with 32 padding; the url is ignored.
		activity.mainHeaderImage.setImageBitmap(
				
				BitmapUtil.toCircleWithPadding(
						BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth/2), 32)
				
		);
	}
	
}
