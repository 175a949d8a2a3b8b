/*
 * Runs the history screen's summary fill when code 0 arrives, on the thread the handler was
 * created on, whichever thread sent it.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class ExecHistoryHandler extends Handler{
	
	final ExecHistoryActivity activity;

	ExecHistoryHandler(ExecHistoryActivity activity) {
		super();
		this.activity = activity;
	}	
	
	@Override
	public void dispatchMessage(Message msg) {
		
		switch(msg.what){
			case 0:
				activity.fillSummary();
				break;
		}

		
		super.dispatchMessage(msg);
	}	

}
