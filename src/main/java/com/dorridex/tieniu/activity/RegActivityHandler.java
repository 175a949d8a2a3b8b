/*
 * Message 0 from registration work calls onRegSuccess. The switch runs before
 * super.dispatchMessage, so the normal callback and handleMessage delivery still follow.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 注册界面handler
 */
class RegActivityHandler extends Handler {
    private final RegActivity activity;
    RegActivityHandler(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.onRegSuccess();
                break;
        }
        super.dispatchMessage(msg);
    }
}
