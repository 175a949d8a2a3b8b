/*
 * Pull-to-refresh callback for a user's posts. Every pull, in either direction, calls requestPosts
 * with no page argument.
 */
package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UserPostListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final UserPostListActivity activity;
    UserPostListRefreshListener(UserPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.requestPosts();
    }
}
