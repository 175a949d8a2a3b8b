package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PostContentRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final PostContentActivity activity;

	PostContentRefreshListener(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		// Pulling up from the end loads the next page of comments.
		this.activity.requestComments();
	}
}
