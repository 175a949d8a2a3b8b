/*
 * Closes the height popup without saving the wheel choice; clearing the field means a repeated tap
 * finds no popup and does nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class HeightCancelListener implements View.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	HeightCancelListener(PersonalCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.heightPopup != null){
			
			activity.heightPopup.dismiss();
			activity.heightPopup = null;
		}
	}
	
}
