/*
 * Message codes from a user's post list: 0 ends the pull-to-refresh animation, guarded against a
 * null list view, and 1 calls appendPosts; other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class UserPostListHandler extends Handler {

    private final UserPostListActivity activity;
    UserPostListHandler(UserPostListActivity activity) {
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
                activity.appendPosts();
                break;

        }
        super.handleMessage(msg);
    }
}
