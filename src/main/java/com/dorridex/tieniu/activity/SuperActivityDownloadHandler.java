/*
 * Receives download thread messages and updates the UI. Code 0 shows the percent carried in arg1,
 * 1 closes the dialog and reports failure, and 2 closes it, renames the temp file and opens the
 * result. Each dialog step is guarded because the dialog may already be gone.
 */
package com.dorridex.tieniu.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dorridex.util.IntentUtils;

/**
 * 下载进度、失败与完成的处理
 */
class SuperActivityDownloadHandler extends Handler {
    private final SuperActivity activity;
    SuperActivityDownloadHandler(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.downloadDialog != null) {
                    activity.downloadDialog.setMessage("已下载" + msg.arg1 + "%");
                }
                break;
            case 1:
                if (activity.downloadDialog != null) {
                    activity.downloadDialog.dismiss();
                    activity.downloadDialog = null;
                }
                activity.showToast("下载失败");
                break;
            case 2:
                if (activity.downloadDialog != null) {
                    activity.downloadDialog.dismiss();
                    activity.downloadDialog = null;
                }
                // msg.obj carries the base file name. The temp file is renamed before the open
                // intent is built, so the intent points at the final name under /Tieniu/.
                activity.renameTempFile(msg.obj.toString());
                activity.startActivity(IntentUtils.openFileIntent(Environment.getExternalStorageDirectory() + "/Tieniu/" + msg.obj.toString()));
                break;
        }
        super.dispatchMessage(msg);
    }
}
