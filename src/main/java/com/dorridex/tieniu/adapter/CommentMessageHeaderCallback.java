/*
 * Draws a downloaded avatar into the ImageView in the adapter's list whose tag equals the loaded
 * URL, scaled to one eighth of the screen width and made round; when no view carries that URL,
 * nothing is drawn.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class CommentMessageHeaderCallback implements ImageCallback {
	final CommentMessageAdapter adapter;

	CommentMessageHeaderCallback(CommentMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bmp, String url) {
		ImageView image = (ImageView)this.adapter.listView.findViewWithTag(url);
		if (image!=null) {
			image.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bmp, TieniuApplication.screenWidth/8)));
		}
	}
	
}
