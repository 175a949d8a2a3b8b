package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull from the start loads the next older page; a pull from the end would reload page 1.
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
			if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
				activity.initialLoad = true;
				activity.loadMessages(1);
			}else{
				activity.initialLoad = false;
				activity.loadMessages(activity.page);
			}
		}
	}
}
