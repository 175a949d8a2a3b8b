/*
 * Draws a downloaded community icon into the ImageView whose tag equals the loaded URL, scaled to
 * one seventh of the screen width in height; nothing is drawn if no such view is present.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class CommunityIconCallback implements ImageCallback {
	final CommunityAdapter adapter;

	CommunityIconCallback(CommunityAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bmp, String url) {
		ImageView image = (ImageView)this.adapter.listView.findViewWithTag(url);
		if (image!=null) {
			image.setImageBitmap(BitmapUtil.scaleToHeight(bmp, TieniuApplication.screenWidth/7));
		}
	}
	
}
