/*
 * Sends code 0 to the third registration activity's onEditSuccess, then lets super.dispatchMessage
 * deliver the message as usual. Other codes are only passed on.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class Reg3Handler extends Handler {
	final Reg3Activity activity;

	Reg3Handler(Reg3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				this.activity.onEditSuccess();
				break;
			default:
				break;
		}
		super.dispatchMessage(message);
	}
}
