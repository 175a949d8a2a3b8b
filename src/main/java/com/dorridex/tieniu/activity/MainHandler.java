/*
 * Dispatches main-screen updates: counts, message badges, or a confirm screen carrying the update
 * info.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

import com.dorridex.tieniu.R;

class MainHandler extends Handler {
		
	final MainActivity activity;
	
	MainHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:

			activity.refreshCounts();
			break;
		case 1:
			
			activity.updateMessageBadges();
			break;
		case 2:
			
			// Code 2 reads the text from the activity's resources each time and passes 2002 along
			// with it.
			activity.startConfirmActivity(
					activity.resources.getString(R.string.updateInfo), 2002);
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
