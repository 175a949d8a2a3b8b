/*
 * Close button of the career picker popup, with the same effect as the cancel listener: it
 * dismisses the popup and nulls the reference.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 职业选择对话框关闭按钮
 */
class Reg4CareerPopupDismissListener implements View.OnClickListener {
    private final Reg4Activity activity;

    Reg4CareerPopupDismissListener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.careerPopup != null) {
            activity.careerPopup.dismiss();
            activity.careerPopup = null;
        }
    }
}
