package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull from the start reloads from page 1; otherwise the current page is loaded.
 */
class NoticeRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final NoticeListActivity activity;
	
	NoticeRefreshListener(NoticeListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if(activity.listView != null){
			
			if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
				
				
				activity.refreshing = true;
								
				activity.loadNotices(1);
			}else{
				
				activity.refreshing = false;
				
				activity.loadNotices(activity.page);
			}
		}
	}
	
}
