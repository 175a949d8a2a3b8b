package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Code 1 shows the unread counts in the message menu.
 */
class NiuManHandler extends Handler {
	
	final NiuManActivity activity;
	
	NiuManHandler(NiuManActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 1:
			
			activity.updateMessageBadges();
			break;
		}
		// Other codes are ignored here, and every message still reaches the base dispatch.
		super.dispatchMessage(msg);
	}
	
}
