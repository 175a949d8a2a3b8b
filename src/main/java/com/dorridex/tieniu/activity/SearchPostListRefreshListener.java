/*
 * Pull-to-refresh callback for search results.
 */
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
        // 未搜索过时没有关键字，和搜索按钮一样不发空搜索，只收起加载
        if (activity.keyword.length() == 0) {
            activity.postListView.onRefreshComplete();
            return;
        }
        // With a keyword present, either pull direction repeats the search for that same keyword
        // through requestSearchPage.
        activity.requestSearchPage(activity.keyword);
    }
}
