/*
 * Closes the time popup without confirming; the field is cleared so that a second tap finds
 * nothing to dismiss.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class PersistentExecCancelListener implements View.OnClickListener {
	
	final PersistentExecActivity activity;
	
	PersistentExecCancelListener(PersistentExecActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		if(activity.timePopup != null){
			
			activity.timePopup.dismiss();
			activity.timePopup = null;
		}
	}
	
}
