/*
 * Message 0 makes the first registration step call saveAndNavigateNext. Every message, including
 * 0, then gets the standard dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class Reg1Handler extends Handler {
	final Reg1Activity activity;

	Reg1Handler(Reg1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				this.activity.saveAndNavigateNext();
				break;
			default:
				break;
		}
		super.dispatchMessage(message);
	}
}
