/*
 * Routes messages for the add-post screen. Code 0 calls onPostSuccess on the activity, and every
 * message then goes on to the standard dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class AddPostHandler extends Handler {
	final AddPostActivity activity;

	AddPostHandler(AddPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				activity.onPostSuccess();
				break;
			default:
				break;
		}
		// Because dispatchMessage is overridden, onPostSuccess runs before super.dispatchMessage
		// hands the message to any callback or handleMessage.
		super.dispatchMessage(message);
	}
}
