/*
 * Confirms the chosen time, records in preferences that a time has been set, then closes the
 * popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.prefs.PrefsStore;

class PersistentExecConfirmListener implements View.OnClickListener {

	final PersistentExecActivity activity;
	
	PersistentExecConfirmListener(PersistentExecActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.confirmTimeSelection();
		// Stored as the text true under isSetTime.
		PrefsStore.setPref(activity, "isSetTime", "true");
		
		if(activity.timePopup != null){
			
			activity.timePopup.dismiss();
			activity.timePopup = null;
		}
	}
	
}
