/*
 * Code 0 shows the plan data and code 1 updates the power value from the summary, both on the
 * handler's looper.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class MyExecPlanHandler extends Handler {
	
	final MyExecPlanActivity activity;
	
	MyExecPlanHandler(MyExecPlanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			activity.showPlanData();
			break;
			
		case 1:
			activity.updatePowerFromSummary();
			break;
			
		}
		super.dispatchMessage(msg);
	}
}
