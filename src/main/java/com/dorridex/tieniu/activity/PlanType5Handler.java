/*
 * Message codes for the type 5 exec intro screen: 0 refreshes the option state, 3 calls
 * advanceOption, and 40 reports a successful check-in. All other codes go straight to the standard
 * dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PlanType5Handler extends Handler {
	final PlanType5ExecIntroActivity activity;

	PlanType5Handler(PlanType5ExecIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				activity.refreshOptionState();
				break;
			case 3:
				activity.advanceOption();
				break;
			case 40:
				activity.onCheckInSuccess();
				break;
			default:
				break;
		}
		super.dispatchMessage(message);
	}
}
