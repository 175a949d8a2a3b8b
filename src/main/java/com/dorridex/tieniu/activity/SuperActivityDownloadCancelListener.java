/*
 * Cancelling the download dialog shows a toast and sets downloadCancelled, which the download
 * thread's read loop checks before each chunk.
 */
package com.dorridex.tieniu.activity;

import android.content.DialogInterface;

class SuperActivityDownloadCancelListener implements DialogInterface.OnCancelListener {
    private final SuperActivity activity;
    SuperActivityDownloadCancelListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showToast("下载已取消");
        activity.downloadCancelled = true;
    }
}
