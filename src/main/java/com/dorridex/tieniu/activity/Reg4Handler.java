/*
 * The fourth registration step's handler calls onEditSuccess for what equal to 0. Afterwards
 * super.dispatchMessage processes every message the normal way.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class Reg4Handler extends Handler {
	final Reg4Activity activity;

	Reg4Handler(Reg4Activity activity) {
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
