/*
 * Maps message codes from the message list's loading work onto activity updates on the handler's
 * thread. Code 0 ends the pull-to-refresh animation, 1 calls onMessagesLoaded, 2 removes a deleted
 * item, and other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class AllMessageListHandler extends Handler {

    private final AllMessageListActivity activity;

    AllMessageListHandler(AllMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                break;
            case 1:
                activity.onMessagesLoaded();
                break;
            case 2:
                activity.removeDeletedItem();
                break;
        }
        super.handleMessage(msg);
    }
}
