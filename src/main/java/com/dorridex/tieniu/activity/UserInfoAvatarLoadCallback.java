/*
 * Image-loader callback that turns a loaded avatar into a circle for the profile header.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class UserInfoAvatarLoadCallback implements ImageCallback {
    private final UserInfoActivity activity;
    UserInfoAvatarLoadCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        // The target width is a quarter of screenWidth, so a 1080 px screen gives 270; unlike the
        // base activity avatar, no border is added.
        bitmap = BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth/4);
        bitmap = BitmapUtil.toCircle(bitmap);
        activity.headerImage.setImageBitmap(bitmap);
    }
}
