/*
 * Draws a downloaded comment thumbnail into the ImageView whose tag is the one stored at
 * construction, scaled to one sixth of the screen width in height; when no view has that tag, the
 * bitmap is not used.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class CommentPicCallback implements ImageCallback {
	final CommentAdapter adapter;
	private final String tag;

	CommentPicCallback(CommentAdapter adapter, String tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public void onImageLoaded(Bitmap bmp, String url) {
		ImageView image = (ImageView)this.adapter.listView.findViewWithTag(tag);
		if (image!=null) {
			image.setImageBitmap(BitmapUtil.scaleToHeight(bmp, TieniuApplication.screenWidth/6));
		}
	}
	
}
