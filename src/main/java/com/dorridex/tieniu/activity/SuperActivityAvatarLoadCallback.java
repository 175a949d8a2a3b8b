/*
 * Image-loader callback that turns a downloaded avatar into a bordered circle for the base
 * activity's header image.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class SuperActivityAvatarLoadCallback implements ImageCallback {
    private final SuperActivity activity;
    SuperActivityAvatarLoadCallback(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        // The target width is one fifth of screenWidth, so a 1080 px screen gives 216; the circle
        // is cut after scaling.
        bitmap = BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth/5);
        bitmap = BitmapUtil.toCircleWithBorder(bitmap);
        activity.headerImage.setImageBitmap(bitmap);
    }
}
