/*
 * Closes the add-post photo popup on click and clears the activity's reference to it.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 拍照对话框消失监听
 */
class AddPostPopupDismissListener implements View.OnClickListener {
    private final AddPostActivity activity;
    AddPostPopupDismissListener(AddPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoPopup != null) {
            activity.photoPopup.dismiss();
            // Nulling the field makes a repeat click a no-op instead of a second dismiss.
            activity.photoPopup = null;
        }
    }
}
