/*
 * Moves the tab indicator when a radio button in the group is checked, passing the checked view id
 * rather than a page index.
 */
package com.dorridex.tieniu.activity;

import android.widget.RadioGroup;

class MyPostCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final MyPostListActivity activity;
	
	MyPostCheckedListener(MyPostListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.moveIndicator(checkedId);
	}

}
