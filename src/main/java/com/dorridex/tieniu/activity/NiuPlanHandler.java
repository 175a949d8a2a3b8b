/*
 * Maps codes to plan-screen updates: 0 item info, 1 message badges, 2 item status and 30 the next
 * ad.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class NiuPlanHandler extends Handler {
	
	final NiuPlanActivity activity;
	
	NiuPlanHandler(NiuPlanActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:

			activity.updateItemInfo();
			break;
		case 1:
			
			activity.updateMessageBadges();
			break;
		case 2:
			
			activity.updateItemStatus();
			break;
		// Senders must use exactly 30 to advance the ad.
		case 30:
			
			activity.nextAd();
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
