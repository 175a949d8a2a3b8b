/*
 * Close button for a full-size image popup.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.view.View;

class SuperActivityBitmapCloseListener implements View.OnClickListener {
    private final SuperActivity activity;
    /**
     * The bitmap shown in the popup, held here so it can be recycled when the popup closes.
     */
    private final Bitmap bitmap;
    SuperActivityBitmapCloseListener(SuperActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        if (activity.imagePopup != null) {
            activity.imagePopup.dismiss();
            activity.imagePopup = null;
            // Recycling sits inside the null check, so a second click cannot recycle the bitmap
            // twice.
            bitmap.recycle();
        }
    }
}
