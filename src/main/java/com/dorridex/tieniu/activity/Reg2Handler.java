/*
 * On message 0, the second registration activity runs saveAndNavigateNext before the base
 * dispatch. Messages with other what values pass straight through.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class Reg2Handler extends Handler {
	final Reg2Activity activity;

	Reg2Handler(Reg2Activity activity) {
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
