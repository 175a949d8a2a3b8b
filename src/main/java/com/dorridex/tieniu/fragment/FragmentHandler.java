/*
 * Turns message codes sent by the request callbacks into UI actions on the owning fragment: 100
 * shows the server error, 101 shows dataError, 102 stops refreshing.
 */
package com.dorridex.tieniu.fragment;

import android.os.Handler;
import android.os.Message;

import com.dorridex.tieniu.R;

class FragmentHandler extends Handler {
	final BaseListFragment owner;

	FragmentHandler(BaseListFragment fragment) {
		owner = fragment;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 100: // request answered with an error
			// The fallback text is stored back into errorMessage, so it stays there until the next
			// error replaces it.
			if (owner.errorMessage == null || owner.errorMessage.length() == 0) {
				owner.errorMessage = owner.resources
						.getString(R.string.dataError);
			}
			owner.showToast(owner.errorMessage);
			break;
		case 101: // response could not be parsed
			owner.showToast(R.string.dataError);
			break;
		case 102: // request timed out
			owner.stopRefreshing();
			break;
		}
		super.dispatchMessage(msg);
	}
}
