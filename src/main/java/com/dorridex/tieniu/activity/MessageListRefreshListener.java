package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.h;

/**
 * A pull that z() reports true reloads from page 1; otherwise the current page is loaded.
 */
class MessageListRefreshListener implements h {
	
	final MessageListActivity activity;
	
	MessageListRefreshListener(MessageListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(PullToRefreshBase refreshView) {
		if(activity.listView != null){
			
			// initialLoad tells the loader whether to replace or add to the list.
			if(refreshView.z()){
				activity.initialLoad = true;
				activity.loadMessages(1);
			}else{
				activity.initialLoad = false;
				activity.loadMessages(activity.page);
			}
		}
	}
}
