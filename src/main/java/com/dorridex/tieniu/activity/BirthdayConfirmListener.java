/*
 * Applies the chosen birthday and then closes its popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

class BirthdayConfirmListener implements View.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	BirthdayConfirmListener(PersonalCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Applied before dismissal, while the popup and its selection still exist.
		activity.applyBirthday();
		
		if(activity.birthdayPopup != null){
			
			activity.birthdayPopup.dismiss();
			activity.birthdayPopup = null;
		}
	}
}
