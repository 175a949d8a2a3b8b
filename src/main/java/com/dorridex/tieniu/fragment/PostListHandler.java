/*
 * Runs PostListFragment's UI work on this handler's thread: message 0 ends the pull-to-refresh, if
 * its view exists, and message 1 applies the parsed posts.
 */
package com.dorridex.tieniu.fragment;

import android.os.Handler;
import android.os.Message;

class PostListHandler extends Handler {
	final PostListFragment owner;

	PostListHandler(PostListFragment fragment) {
		owner = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (owner.pullRefreshList != null) {
				owner.pullRefreshList.onRefreshComplete();
			}
			break;

		case 1:
			owner.applyLoadedPosts();
			break;
		}
		super.handleMessage(msg);
	}
}
