/*
 * Code 0 ends the pull refresh and code 1 processes the notice response.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class NoticeListHandler extends Handler {
	
	final NoticeListActivity activity;
	
	NoticeListHandler(NoticeListActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			// Skipped when the list has not been created, so the call is never made on null.
			if(activity.pullRefreshList != null){
				
				activity.pullRefreshList.onRefreshComplete();
			}
			break;
		case 1:
			
			activity.handleNoticeResponse();
			break;
		}
		super.handleMessage(msg);
	}
	
}
