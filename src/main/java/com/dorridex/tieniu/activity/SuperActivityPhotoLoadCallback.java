/*
 * Image-loader callback that fits a loaded photo to the screen width and puts it into the given
 * zoomable PhotoView.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

import uk.co.senab.photoview.PhotoView;

class SuperActivityPhotoLoadCallback implements ImageCallback {
    private final PhotoView photoView;
    private final SuperActivity activity;
    SuperActivityPhotoLoadCallback(SuperActivity activity, PhotoView photoView) {
        this.activity = activity;
        this.photoView = photoView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        // The target width is the full screenWidth, for example 1080 px, with no circle cut,
        // unlike the avatar callbacks.
        bitmap = BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth);
        photoView.setImageBitmap(bitmap);
    }
}
