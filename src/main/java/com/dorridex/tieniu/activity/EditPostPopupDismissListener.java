/*
 * Dismisses the editor's photo popup on click and nulls the activity field; the null check makes a
 * second click, or one after the popup is gone, do nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 弹出菜单关闭侦听器
 */
class EditPostPopupDismissListener implements View.OnClickListener{	
	
	final EditPostActivity activity;	

	EditPostPopupDismissListener(EditPostActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 菜单单击事件
	 */		
	@Override
	public void onClick(View v) {				
		
		if(activity.photoPopup!=null){
			
			activity.photoPopup.dismiss();
			activity.photoPopup = null;
		
		}
		
	}	
	
}
