/*
 * Calls applyLoadedTopList on this handler's thread for message 0, which TopListFragment sends
 * after a non-empty successful reply.
 */
package com.dorridex.tieniu.fragment;

import android.os.Handler;
import android.os.Message;

class TopListHandler extends Handler {
	final TopListFragment owner;

	TopListHandler(TopListFragment fragment) {
		owner = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.applyLoadedTopList();
			break;
		}
		super.handleMessage(msg);
	}
}
