/*
 * Completes login on the activity when a code 0 message is dispatched.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			
			// No break is needed, because this is the last case.
			activity.onLoginSuccess();
			
		}
		super.dispatchMessage(msg);
	}
	
}
