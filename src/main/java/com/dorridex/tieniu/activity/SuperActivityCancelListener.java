/*
 * Dialog cancel hook.
 */
package com.dorridex.tieniu.activity;

import android.content.DialogInterface;

/**
 * 取消监听
 */
class SuperActivityCancelListener implements DialogInterface.OnCancelListener {
    private final SuperActivity activity;
    SuperActivityCancelListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.currentRequest != null) {
            // Only the cancelled flag on the current request is set; nothing here stops the
            // request directly.
            activity.currentRequest.cancelled = true;
        }
    }
}
