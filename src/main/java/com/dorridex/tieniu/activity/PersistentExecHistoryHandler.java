/*
 * Renders the history summary when a code 0 message arrives; other codes go only to the default
 * handleMessage, which does nothing.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PersistentExecHistoryHandler extends Handler {
	
	final PersistentExecHistoryActivity activity;
	
	PersistentExecHistoryHandler(PersistentExecHistoryActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			
			activity.renderSummary();
			break;
			
		}
		super.handleMessage(msg);
		
	}
	
}
