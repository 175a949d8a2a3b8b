/*
 * Routes personal-center events: 0 edit success, 1 user info loaded and 2 capacity refresh.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PersonalCenterHandler extends Handler {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterHandler(PersonalCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		
		switch(msg.what){
		case 0:
			activity.onEditSuccess();
			break;
			
		case 1:
			activity.onUserInfoLoaded();
			break;
			
		case 2:
			activity.refreshCapacity();
			break;
		}
		// Called after the switch, so message callbacks and handleMessage still run.
		super.dispatchMessage(msg);
	}
	
}
