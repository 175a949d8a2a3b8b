package com.dorridex.tieniu.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.h;

/**
 * A pull that z() reports true reloads from page 1; otherwise the current page is loaded.
 */
class NoticeRefreshListener implements h {
	
	final NoticeListActivity activity;
	
	NoticeRefreshListener(NoticeListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(PullToRefreshBase refreshView) {
		if(activity.listView != null){
			
			if(refreshView.z()){
				
				
				activity.refreshing = true;
								
				activity.loadNotices(1);
			}else{
				
				activity.refreshing = false;
				
				activity.loadNotices(activity.page);
			}
		}
	}
	
}
