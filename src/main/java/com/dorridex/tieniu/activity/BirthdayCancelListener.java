/*
 * Closes the birthday popup without applying the choice.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class BirthdayCancelListener implements View.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	BirthdayCancelListener(PersonalCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.birthdayPopup != null){
			
			// Clearing the field marks that no popup is open, so a repeated tap does nothing.
			activity.birthdayPopup.dismiss();
			activity.birthdayPopup = null;
		}
	}
	
}
