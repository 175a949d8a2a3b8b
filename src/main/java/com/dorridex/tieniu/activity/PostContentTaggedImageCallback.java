/*
 * Puts a loaded album image into the view under layoutAlbum whose tag matches returnTag, scaled to
 * the full screen width. If no view carries that tag, the bitmap is dropped.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class PostContentTaggedImageCallback implements ImageCallback {
	final PostContentActivity activity;

	PostContentTaggedImageCallback(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String returnTag) {
		// findViewWithTag compares tags with equals, so the tag given to the loader must equal the
		// one set on the ImageView.
		ImageView imageView = (ImageView) this.activity.layoutAlbum.findViewWithTag(returnTag);
		if (imageView != null) {
			imageView.setImageBitmap(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth));
		}
	}
}
