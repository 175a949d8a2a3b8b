/*
 * Closes the editor's photo popup when clicked and clears the activity's reference, so later
 * clicks find null and do nothing.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

/**
 * 弹出菜单关闭按钮监听器
 */
class EditPostPopupCloseListener implements View.OnClickListener{	
	
	final EditPostActivity activity;	

	EditPostPopupCloseListener(EditPostActivity activity) {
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
