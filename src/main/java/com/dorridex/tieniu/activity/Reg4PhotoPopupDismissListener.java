/*
 * Another close control for the same photo popup, with identical behavior: it dismisses the popup
 * once and clears the reference.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 弹窗关闭按钮
 */
class Reg4PhotoPopupDismissListener implements View.OnClickListener {
    private final Reg4Activity activity;

    Reg4PhotoPopupDismissListener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoPopup != null) {
            activity.photoPopup.dismiss();
            activity.photoPopup = null;
        }
    }
}
