/*
 * Drives the pre-exercise countdown on a background thread, posting codes to execHandler a second
 * apart: 0 (cue sound), 1 to 3, then 4 to start.
 */
package com.dorridex.tieniu.activity;

import android.os.Looper;

class DelayedMessageThread extends Thread{

	final ExecItemExecActivity activity;

	DelayedMessageThread(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run(){
        Looper.prepare();

		try {
			
			int beginIndex = 1;
				
			// With mode 1 or less, i starts at 1, so no cue code 0 is sent.
			if(activity.app.setDescription.mode > 1){
				beginIndex = 0;
			}
		
			//i = 0时播放准备声音
			//i = 1、2、3依次倒数
			//i = 4开始
			for(int i = beginIndex; i < 4; i++){
				Thread.sleep(1000);

				// Checked after every sleep, so a stop ends the thread within about a second.
				if(!activity.isRunning){
					//已停止运行，即返回
					return;
				}				

				activity.execHandler.sendEmptyMessage(i);
			}
			
			//倒数结束
			Thread.sleep(1000);

			if(!activity.isRunning){
				return;
			}		
			
			activity.execHandler.sendEmptyMessage(4);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	     Looper.myLooper().quit();
	}
	
}
