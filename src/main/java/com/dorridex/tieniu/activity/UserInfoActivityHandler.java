/*
 * User profile messages, handled before super.dispatchMessage so regular delivery still follows.
 * Code 0 calls applyFetchedUser and code 1 calls toggleFollow.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class UserInfoActivityHandler extends Handler {

    private final UserInfoActivity activity;

    UserInfoActivityHandler(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.applyFetchedUser();
                break;
            case 1:
                activity.toggleFollow();
                break;
        }
        super.dispatchMessage(msg);
    }
}
