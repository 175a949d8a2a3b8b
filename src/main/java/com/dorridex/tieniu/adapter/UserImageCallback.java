/*
 * Delivers a finished avatar load to the view in the adapter's list that is still tagged with that
 * URL. The bitmap is scaled to an eighth of the screen width and made circular. A gone or
 * re-tagged row is skipped.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class UserImageCallback implements ImageCallback {

    final UserListAdapter adapter;

    UserImageCallback(UserListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String key) {
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(key);
        if (imageView != null) {
            imageView.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 8)));
        }
    }
}
