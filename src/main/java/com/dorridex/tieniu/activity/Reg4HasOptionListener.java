/*
 * "Has partner" option in the partner popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

/**
 * 有对象按钮点击事件
 */
class Reg4HasOptionListener implements View.OnClickListener {
    private final Reg4Activity activity;
    Reg4HasOptionListener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.partnerText.setText(activity.resources.getString(R.string.has));
        // The label and userInfo.partner get the same resource string, so the value saved matches
        // the one shown.
        activity.userInfo.partner = activity.resources.getString(R.string.has);
        // The popup is closed after the value is stored, and only while it is still open.
        if (activity.partnerPopup != null) {
            activity.partnerPopup.dismiss();
            activity.partnerPopup = null;
        }
    }
}
