package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * Closes the birthday popup without changing the birthday.
 */
class PersonalCenterCancelListener implements View.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterCancelListener(PersonalCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.birthdayPopup != null){
			
			activity.birthdayPopup.dismiss();
			activity.birthdayPopup = null;
		}
	}
	
}
