/*
 * Code 0 refreshes the clock display and code 1 shows check-in success, both on the handler's
 * looper.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PersistentExecHandler extends Handler {
	
	final PersistentExecActivity activity;
	
	PersistentExecHandler(PersistentExecActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			activity.updateClockDisplay();
			break;
			
		case 1:
			activity.showCheckInSuccess();
			break;
		}
		// Handler's own handleMessage does nothing, so this call adds no work.
		super.handleMessage(msg);
		
	}
	
}
