/*
 * Pull-to-refresh callback for the message list. Every pull, in either direction, asks the
 * activity to reload its messages.
 */
package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AllMessageListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final AllMessageListActivity activity;
    AllMessageListRefreshListener(AllMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.loadMessages();
    }
}
