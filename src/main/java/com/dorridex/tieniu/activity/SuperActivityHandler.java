/*
 * Shared message codes for the base activity. Code 100 shows the stored error message, 101 the
 * generic data error, and 102 a network timeout that also closes the progress dialog.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;

import com.dorridex.tieniu.R;

/**
 * 基类Handler
 */
class SuperActivityHandler extends Handler {
    private final SuperActivity activity;
    SuperActivityHandler(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // A null or empty errorMessage falls back to the dataError string, which is also
                // written back into the field.
                if (activity.errorMessage == null || activity.errorMessage.length() == 0) {
                    activity.errorMessage = activity.resources.getString(R.string.dataError);
                }
                activity.showToast(activity.errorMessage);
                break;
            case 101:
                activity.showToast(R.string.dataError);
                break;
            case 102:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.showToast("联网超时");
                break;
        }
        super.dispatchMessage(msg);
    }
}
