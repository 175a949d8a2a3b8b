/*
 * Sets a loaded bitmap as the profile home layout's background.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorridex.util.ImageCallback;

class UserInfoBackgroundLoadCallback implements  ImageCallback {
    private final UserInfoActivity activity;
    UserInfoBackgroundLoadCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        // No scaling is done here; a BitmapDrawable used as a background is stretched to the
        // layout's bounds.
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        activity.homeLayout.setBackground(drawable);
    }
}
