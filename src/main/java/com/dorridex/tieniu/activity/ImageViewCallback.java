/*
 * Shows each loaded bitmap, unchanged, in the one ImageView given at construction, whatever url it
 * came from.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.util.ImageCallback;

class ImageViewCallback implements ImageCallback {

	final CommunityActivity activity;

	private final ImageView imageView;

	ImageViewCallback(CommunityActivity activity, ImageView imageView) {
		super();
		this.activity = activity;
		
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		imageView.setImageBitmap(bitmap);
	}
}
