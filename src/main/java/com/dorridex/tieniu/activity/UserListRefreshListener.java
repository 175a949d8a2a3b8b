/*
 * Pull-to-refresh callback for the user list.
 */
package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UserListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final UserListActivity activity;
    UserListRefreshListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (activity.listView != null) {
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)// 下拉
            {
                // A pull from the start marks a refresh and restarts at page 1.
                activity.refreshing = true;
                activity.requestPage(1);
            } else {
                // A pull from the end clears the refresh flag and requests the page held in page,
                // appending more users.
                activity.refreshing = false;
                activity.requestPage(activity.page);// 上拉
            }
        }
    }
}
