/*
 * Close button of the partner popup. It dismisses the popup without choosing a value and nulls the
 * reference so repeat clicks are skipped.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 对象选择弹窗关闭按钮
 */
class Reg4PartnerPopupDismissListener implements View.OnClickListener {
    private final Reg4Activity activity;

    Reg4PartnerPopupDismissListener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.partnerPopup != null) {
            activity.partnerPopup.dismiss();
            activity.partnerPopup = null;
        }
    }
}
