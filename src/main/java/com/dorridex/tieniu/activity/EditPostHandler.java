/*
 * Hands code 0 to the post editor's success routine on the thread the handler was created on;
 * other codes only reach the default dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class EditPostHandler extends Handler{
	
	final EditPostActivity activity;

	EditPostHandler(EditPostActivity activity) {
		super();
		this.activity = activity;
	}	
	
	@Override
	public void dispatchMessage(Message msg) {
		
		switch(msg.what){
			case 0:
				activity.onPostSuccess();
				break;
		}

		
		super.dispatchMessage(msg);
	}	

}
