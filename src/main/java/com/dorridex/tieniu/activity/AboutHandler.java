/*
 * Sends message code 0 to the about screen's updateUpgradeView on this handler's thread, then
 * gives every message the default dispatch.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

class AboutHandler extends Handler
{
	final AboutTieniuActivity activity;

	AboutHandler(final AboutTieniuActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void dispatchMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0:
			activity.updateUpgradeView();
			break;
		}
		super.dispatchMessage(msg);
	}
}
