/*
 * Handler for the post list screen. Its switch has no cases, so every message only gets the base
 * handleMessage.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PostListHandler extends Handler {
	final PostListActivity activity;

	PostListHandler(PostListActivity postListActivity) {
		this.activity = postListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		}
		super.handleMessage(message);
	}
}
