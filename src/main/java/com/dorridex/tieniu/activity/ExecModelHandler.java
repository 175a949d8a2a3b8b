/*
 * Routes messages for the model screen: code 0 applies loaded model data and code 1 completes an
 * unlock.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class ExecModelHandler extends Handler {
	
	final ExecModelActivity activity;
	
	ExecModelHandler(ExecModelActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:

			activity.applyModelInfoData();
			break;

		case 1:
			
			activity.onUnlockSuccess();
			break;
		}
		// Runs after the switch, so a message callback or handleMessage still runs as usual.
		super.dispatchMessage(msg);
	}
	
}
