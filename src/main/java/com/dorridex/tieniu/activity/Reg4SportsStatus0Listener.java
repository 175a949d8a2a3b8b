/*
 * First sports-status option in the sports popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

/**
 * 选择运动状态点击事件
 */
class Reg4SportsStatus0Listener implements View.OnClickListener {
    private final Reg4Activity activity;
    Reg4SportsStatus0Listener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sportsText.setText(activity.resources.getString(R.string.sportsStatus0));
        // The label and userInfo.sportsStatus receive the same sportsStatus0 string, so what is
        // shown is what gets registered.
        activity.userInfo.sportsStatus = activity.resources.getString(R.string.sportsStatus0);
        // The popup is closed only if it is still open, and then its reference is cleared.
        if (activity.sportsPopup != null) {
            activity.sportsPopup.dismiss();
            activity.sportsPopup = null;
        }
    }
}
