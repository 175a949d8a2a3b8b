/*
 * Dispatches messages for the type 4 plan screen. Code 0 refreshes its stats before
 * super.dispatchMessage runs the normal callback or handleMessage.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PlanType4Handler extends Handler {
	final PlanType4Activity activity;

	PlanType4Handler(PlanType4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				activity.refreshStats();
				break;
			default:
				break;
		}
		super.dispatchMessage(message);
	}
}
