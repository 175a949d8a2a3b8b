/*
 * Calls the feedback activity's success step when a code 0 message arrives; other codes only reach
 * the normal Handler dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
	
	final FeedbackActivity activity;
	
	FeedbackHandler(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			
			activity.onFeedbackSuccess();
			break;

		}
		super.dispatchMessage(msg);
	}
}
