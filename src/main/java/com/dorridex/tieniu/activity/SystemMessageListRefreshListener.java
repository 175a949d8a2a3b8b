/*
 * Pull-to-refresh callback for system messages.
 */
package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SystemMessageListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final SystemMessageListActivity activity;
    SystemMessageListRefreshListener(SystemMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (activity.listView != null) {
            // Pulling from the start sets refreshing and requests page 1, while pulling from the
            // end clears refreshing and requests the page held in page, loading more.
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                activity.refreshing = true;
                activity.requestMessages(1);
            } else {
                activity.refreshing = false;
                activity.requestMessages(activity.page);
            }
        }
    }
}
