/*
 * Message codes from comment loading: 0 ends the pull-to-refresh animation, guarded because the
 * list view may still be null, and 1 calls appendComments; other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class CommentListHandler extends Handler {
    private final CommentListActivity activity;

    CommentListHandler(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.pullToRefreshListView != null) {
                    activity.pullToRefreshListView.onRefreshComplete();
                }
                break;
            case 1:
                activity.appendComments();
                break;

        }
        super.handleMessage(msg);
    }
}
