/*
 * Settings screen messages, handled before super.dispatchMessage so regular delivery still runs.
 * Code 0 opens the confirm screen with the update prompt text and request code 2002, and code 1
 * calls updateMessageBadges.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

import com.dorridex.tieniu.R;

/**
 * 设置界面handler
 */
class SettingActivityHandler extends Handler {
    private final SettingActivity activity;

    SettingActivityHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.startConfirmActivity(activity.resources.getString(R.string.updateInfo), 2002);
                break;
            case 1:
                activity.updateMessageBadges();
                break;
        }
        super.dispatchMessage(msg);
    }
}
