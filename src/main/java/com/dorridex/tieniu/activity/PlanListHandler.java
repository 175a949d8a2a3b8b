/*
 * Receives plan list messages on the handler's thread. Code 1 reports a successful modification,
 * and other codes are ignored before the default handling runs.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PlanListHandler extends Handler {
	final PlanListActivity activity;

	PlanListHandler(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				activity.refreshList();
				break;
			case 1:
				activity.onModifySuccess();
				break;
			default:
				break;
		}
		super.handleMessage(message);
	}
}
