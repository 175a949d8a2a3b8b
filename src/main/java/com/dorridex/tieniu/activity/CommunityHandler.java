/*
 * Routes messages posted to the community screen's handler onto that activity: code 0 rebuilds the
 * view, 1 refreshes message badges and 30 advances the ad scroller, after which the default
 * dispatch still runs.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class CommunityHandler extends Handler{
	
	final CommunityActivity activity;

	CommunityHandler(CommunityActivity activity) {
		super();
		this.activity = activity;
	}	
	
	@Override
	public void dispatchMessage(Message msg) {
		
		switch(msg.what){
			case 0: //动态、专栏版块初始化
				activity.updateView();
				break;
			case 1: //刷新未读消息
				activity.updateMessageBadges();
				break;
			case 30: //滚动广告视图
				activity.autoScrollAd();
				break;
		}

		
		super.dispatchMessage(msg);
	}	

}
