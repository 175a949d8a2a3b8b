/*
 * Message codes from search loading: 0 ends the pull-to-refresh animation, guarded against a null
 * list view, and 1 calls appendPage; other codes reach only super.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 搜索结果界面处理类
 */
class SearchPostListHandler extends Handler {
    private final SearchPostListActivity activity;
    SearchPostListHandler(SearchPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.postListView != null) {
                    activity.postListView.onRefreshComplete();
                }
                break;
            case 1:
                activity.appendPage();
                break;

        }
        super.handleMessage(msg);
    }
}
