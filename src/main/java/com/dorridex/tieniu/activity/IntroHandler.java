/*
 * Turns messages from background work into calls on the exercise intro screen, run on the looper
 * the handler is bound to.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message codes: 0 intro, 1 download finished, 2 progress, 3 level upgraded; other codes are ignored.
 */
class IntroHandler extends Handler {
	
	final ExecItemIntroActivity activity;
	
	IntroHandler(ExecItemIntroActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		// By the code, 0 applies the option, 1 plays the video, 2 updates progress and 3 selects
		// the next option.
		switch(msg.what){
		case 0:

			activity.applyOption();
			break;

		case 1:
			
			activity.playVideo();
			break;
		case 2:

			activity.updateProgress();
			break;
		case 3:

			activity.selectNextOption();
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
