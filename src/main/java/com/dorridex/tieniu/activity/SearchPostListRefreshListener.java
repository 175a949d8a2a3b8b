package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新监听器
 */
class SearchPostListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final SearchPostListActivity activity;
    SearchPostListRefreshListener(SearchPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.downloadFile(activity.keyword);
    }
}
