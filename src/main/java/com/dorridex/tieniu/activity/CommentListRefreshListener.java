/*
 * Pull-to-refresh callback for comments.
 */
package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新监听器
 */
class CommentListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final CommentListActivity activity;
    CommentListRefreshListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (activity.listView != null) {
            // Any pull reloads the page held in pageIndex, and this listener does not change that
            // value.
            activity.loadCommentList(activity.pageIndex);
        }
    }
}
