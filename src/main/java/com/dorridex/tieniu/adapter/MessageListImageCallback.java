/*
 * Delivers a finished avatar load: it looks up, in the adapter's list, the view still tagged with
 * the loaded URL and gives it the scaled, circular bitmap.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class MessageListImageCallback implements ImageCallback {

    final MessageListAdapter adapter;

    MessageListImageCallback(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String key) {
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(key);
        // Null when that row has scrolled away or been reused for another URL.
        if (imageView != null) {
            imageView.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 8)));
        }
    }
}
