package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message codes: 0 intro, 1 download finished, 2 progress, 3 video ready; other codes are ignored.
 */
class IntroHandler extends Handler {
	
	final ExecItemIntroActivity activity;
	
	IntroHandler(ExecItemIntroActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void dispatchMessage(Message msg) {
	
		switch(msg.what){
		case 0:

			activity.showIntro();
			break;

		case 1:
			
			activity.onDownloadFinished();
			break;
		case 2:

			activity.onDownloadProgress();
			break;
		case 3:

			activity.onVideoReady();
			break;
		}
		super.dispatchMessage(msg);
	}
	
}
