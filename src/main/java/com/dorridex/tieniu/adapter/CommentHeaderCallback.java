/*
 * Delivers a downloaded avatar to the comment row whose ImageView still has the tag given at
 * construction, drawing it as a circle one eighth of the screen wide; if no view in the list has
 * that tag, the bitmap is not drawn.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class CommentHeaderCallback implements ImageCallback {
	final CommentAdapter adapter;
	private final String tag;

	CommentHeaderCallback(CommentAdapter adapter, String tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public void onImageLoaded(Bitmap bmp, String url) {
		ImageView image = (ImageView)this.adapter.listView.findViewWithTag(tag);
    	if (image!=null) {
    		image.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bmp, TieniuApplication.screenWidth/8)));
    	}
	}
	
}
