package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class PostContentHandler extends Handler {
	final PostContentActivity activity;

	PostContentHandler(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// 0 ends the refresh on scrollView when present, 1 means comments are loaded, 2 shows the
		// no-new-replies toast, 3 means the detail is loaded, 4 that a comment was added, and 5
		// that the favourite succeeded.
		switch (message.what) {
			case 0:
				if (this.activity.scrollView != null) {
					this.activity.scrollView.onRefreshComplete();
					break;
				}
				break;
			case 1:
				this.activity.onCommentsLoaded();
				break;
			case 2:
				this.activity.showToast("无新的回复");
				break;
			case 3:
				this.activity.onPostDetailLoaded();
				break;
			case 4:
				this.activity.onCommentAdded();
				break;
			case 5:
				this.activity.showToast("收藏成功");
				break;
		}
		super.handleMessage(message);
	}
}
