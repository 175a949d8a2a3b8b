/*
 * On a code 0 message, puts the loaded notice's content into the app's shared message info and
 * then loads the content.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class NoticeContentHandler extends Handler {
	
	final NoticeContentActivity activity;
	
	NoticeContentHandler(NoticeContentActivity activity){
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {
	
		switch(msg.what){
		case 0:
			
			// Copied first, so it is in place by the time loadContent runs.
			activity.app.messageInfo.content = activity.notice.content;
			
			activity.loadContent();
			
			break;
		}
		super.handleMessage(msg);
	}
	
}
