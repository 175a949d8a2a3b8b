/*
 * Runs the rest-pause countdown on a background thread: up to 30 one-second ticks each lower
 * pauseSecondsLeft and post code 30, then code 31 is posted, unless isPauseCountdown is cleared
 * first.
 */
package com.dorridex.tieniu.activity;

import android.os.Looper;

class CountdownThread extends Thread{

	final ExecItemExecActivity activity;

	CountdownThread(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run(){
        Looper.prepare();

		try {
			for(int i=0;i< 30;i++){
				Thread.sleep(1000);
				activity.pauseSecondsLeft = activity.pauseSecondsLeft - 1;
				
				// The decrement above happens before this check, so a cancelled countdown still
				// loses one second.
				if(!activity.isPauseCountdown){
					return;
				}
				
				activity.execHandler.sendEmptyMessage(30);
			}
			
			activity.execHandler.sendEmptyMessage(31);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	     Looper.myLooper().quit();
	}
	
}
