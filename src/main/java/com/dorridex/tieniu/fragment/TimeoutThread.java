package com.dorridex.tieniu.fragment;

import android.os.Looper;

/**
 * Waits about ten seconds, checking once a second; if the request is not done by then, it
 * dismisses the dialog, cancels the request and reports a timeout.
 */
class TimeoutThread extends Thread {
	final BaseListFragment owner;

	TimeoutThread(BaseListFragment fragment) {
		owner = fragment;
	}

	public void run() {
		// Needs its own looper so that Toast can be used on this background thread.
		Looper.prepare();
		// wait up to ten seconds for the request to finish
		int time = 0;
		while (time < 10) {
			try {
				Thread.sleep(1000);
				// Ends quietly once the request is done.
				if (owner.request != null && owner.request.done) {
					return;
				}
				time++;
			} catch (Exception e) {
				break;
			}
		}
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if (owner.request != null) {
			owner.request.cancelled = true;
		}
		owner.showToast("联网超时");
		owner.uiHandler.sendEmptyMessage(102);
		// The looper is quit before loop(), so loop() returns at once and the thread ends.
		Looper.myLooper().quit();
		Looper.loop();
	}
}
