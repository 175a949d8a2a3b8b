/*
 * Applies message-list events: ends the pull refresh, shows loaded messages, clears the input, or
 * appends new messages.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class MessageListHandler extends Handler {
	
	final MessageListActivity activity;
	
	MessageListHandler(MessageListActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			// Skipped if the list view has not been set up yet.
			if(activity.pullToRefreshList != null){
				
				activity.pullToRefreshList.onRefreshComplete();
			}
			break;

		case 1:
			
			activity.applyLoadedMessages();
			break;
			
		case 2:
			
			activity.clearInput();
			break;
			
		case 3:
			
			// Messages that arrive from polling are dropped once polling is off.
			if(activity.polling){
				activity.appendNewMessages();
			}
			break;
		}
		super.handleMessage(msg);
	}
	
}
