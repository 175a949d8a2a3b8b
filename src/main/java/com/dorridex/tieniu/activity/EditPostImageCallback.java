/*
 * When an attachment image loads, finds the view in the attachment layout tagged with the same url
 * and shows the bitmap scaled to one sixth of the screen width.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class EditPostImageCallback implements ImageCallback {

	final EditPostActivity activity;

	EditPostImageCallback(EditPostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {		
		
		ImageView imageView = (ImageView)activity.attachLayout.findViewWithTag(url);		
		// Null means no view in the layout carries that url as its tag, so the bitmap is not
		// shown.
		if(imageView!=null){
			imageView.setImageBitmap(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 6));
		}
		
	}
}
