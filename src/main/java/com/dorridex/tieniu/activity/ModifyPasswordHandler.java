/*
 * Runs the activity's password-changed step for a code 0 message, then lets normal Handler
 * dispatch continue.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class ModifyPasswordHandler extends Handler {
	
	final ModifyPasswordActivity activity;
	
	ModifyPasswordHandler(ModifyPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			
			activity.onPasswordChanged();
			
		}
		super.dispatchMessage(msg);
	}
	
}
