/*
 * Copies the reply box's whole text into the application's commentDraft after every edit, so the
 * draft always matches the box; the other two callbacks are left empty.
 */
package com.dorridex.tieniu.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 回复输入框的输入监听，把输入的草稿保存在 app.commentDraft 中，再次打开帖子时恢复
 */
class PostContentTextWatcher implements TextWatcher {
	final PostContentActivity activity;

	PostContentTextWatcher(PostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.app.commentDraft = s.toString();
	}
}
