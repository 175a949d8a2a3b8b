/*
 * When the progress dialog is cancelled, marks the owner's current request as cancelled; it does
 * nothing when there is no request.
 */
package com.dorridex.tieniu.fragment;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final BaseListFragment owner;

	ProgressCancelListener(BaseListFragment fragment) {
		owner = fragment;
	}

	public void onCancel(DialogInterface dialog) {
		if (owner.request != null) {
			owner.request.cancelled = true;
		}
	}
}
