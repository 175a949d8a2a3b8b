/*
 * Puts a loaded bitmap into the image view given at construction, so each image view needs its own
 * callback; the url is ignored.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.util.ImageCallback;

class NiuPlanImageCallback implements ImageCallback {
	
	final NiuPlanActivity activity;
	
	private final ImageView imageView;
	
	NiuPlanImageCallback(NiuPlanActivity activity, ImageView imageView){
		this.activity = activity;
		this.imageView = imageView;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		this.imageView.setImageBitmap(bitmap);
	}
	
}
