package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull from the start reloads from page 1; otherwise the current page is loaded.
 */
class MessageListRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final MessageListActivity activity;
	
	MessageListRefreshListener(MessageListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if(activity.listView != null){
			
			// initialLoad tells the loader whether to replace or add to the list.
			if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
				activity.initialLoad = true;
				activity.loadMessages(1);
			}else{
				activity.initialLoad = false;
				activity.loadMessages(activity.page);
			}
		}
	}
}
