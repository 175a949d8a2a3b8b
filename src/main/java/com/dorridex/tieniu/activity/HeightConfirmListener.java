/*
 * Copies the height picked on the wheel into the label and into the user being edited, then closes
 * the popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class HeightConfirmListener implements View.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	HeightConfirmListener(PersonalCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The wheel's current index picks from heightValues; an entry of 170 shows 170CM and
		// stores 170 as text.
		activity.heightText.setText(
				
				activity.heightValues[activity.heightWheel.getCurrentItem()]+"CM");
		activity.editUser.height = activity.heightValues[activity.heightWheel.getCurrentItem()]+"";
		
		if(activity.heightPopup != null){
			
			activity.heightPopup.dismiss();
			activity.heightPopup = null;
		}
	}
	
}
