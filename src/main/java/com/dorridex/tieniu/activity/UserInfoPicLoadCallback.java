/*
 * Puts each album picture the image loader finishes into the UserInfoActivity view tagged with
 * that picture's URL, scaled by screen width.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

/**
 * Shows a loaded album picture in the UserInfoActivity slot whose tag is its URL.
 */
class UserInfoPicLoadCallback implements ImageCallback {
    private final UserInfoActivity activity;
    UserInfoPicLoadCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        // Searches the whole window for the view tagged with this URL; if no view carries the tag
        // any more, the result is null and the picture is dropped.
        ImageView imageView = (ImageView) activity.getWindow().getDecorView().findViewWithTag(imageUrl);
        if (imageView != null) {
            // The height passed is a sixth of the screen width, e.g. 120 on a 720-pixel-wide
            // screen.
            imageView.setImageBitmap(BitmapUtil.scaleToHeight(bitmap, TieniuApplication.screenWidth / 6));
        }
    }
}
