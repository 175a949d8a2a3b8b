package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Code 0 sets up message views and 1 saves the login state.
 */
class LogoHandler extends Handler {
	
	final LogoActivity activity;
	
	LogoHandler(LogoActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:

			activity.initMessageViews();
			break;
		case 1:
			
			activity.saveLoginState();
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
