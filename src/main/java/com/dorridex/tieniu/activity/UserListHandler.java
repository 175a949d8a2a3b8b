/*
 * Message codes from user list loading: 0 ends the pull-to-refresh animation, guarded against a
 * null list view, and 1 calls appendUsers; other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class UserListHandler extends Handler {
    private final UserListActivity activity;

    UserListHandler(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.pullListView != null) {
                    activity.pullListView.onRefreshComplete();
                }
                break;
            case 1:
                activity.appendUsers();
                break;
        }
        super.handleMessage(msg);
    }
}
