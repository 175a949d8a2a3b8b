/*
 * Message codes from system message loading: 0 ends the pull-to-refresh animation, guarded against
 * a null list view, and 1 calls appendMessages; other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class SystemMessageListHandler extends Handler {
    private final SystemMessageListActivity activity;

    SystemMessageListHandler(SystemMessageListActivity activity) {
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
                activity.appendMessages();
                break;

        }
        super.handleMessage(msg);
    }
}
