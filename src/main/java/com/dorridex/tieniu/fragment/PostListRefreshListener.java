package com.dorridex.tieniu.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PostListRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final PostListFragment owner;

	PostListRefreshListener(PostListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pulls that arrive before the list view is set up are ignored.
		if (owner.listView != null) {
			// The current mode picks the refresh direction: a pull down reloads page 1, a pull up loads the
			// next page.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				// start again from the first page
				owner.refreshing = true;
				owner.requestPage(1);
			} else {
				owner.refreshing = false;
				owner.requestPage(owner.page);
			}
		}
	}
}
