package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Code 0 opens the home screen and 1 saves the login state.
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

			activity.openMainActivity();
			break;
		case 1:
			
			activity.saveLoginState();
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
