/*
 * Opens the activity's upgrade link when the about dialog is clicked; the pressed button is
 * ignored, so any button leads to the same link.
 */
package com.dorridex.tieniu.activity;

import android.content.DialogInterface;

class AboutDialogClickListener implements android.content.DialogInterface.OnClickListener {
	
	final AboutTieniuActivity activity;
	
	AboutDialogClickListener(AboutTieniuActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.openFile(activity.upgradeInfo.updateUrl);
		
	}
	
}
