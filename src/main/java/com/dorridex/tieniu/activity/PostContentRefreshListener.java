package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PostContentRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final PostContentActivity activity;

	PostContentRefreshListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		// A pull-to-refresh rebuilds the message views.
		this.activity.initMessageViews();
	}
}
