/*
 * Watchdog for the base activity's current request.
 */
package com.dorridex.tieniu.activity;

import android.os.Looper;

/**
 * 等待请求完成，超过40秒未完成则取消请求并发送超时消息
 */
class SuperActivityTimeoutThread extends Thread {
    private final SuperActivity activity;
    SuperActivityTimeoutThread(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        int i = 0;
        try {
            while (i < 40) {
                Thread.sleep(1000);
                // Polls once a second. Finding the request done ends the thread with no timeout
                // message; a null request keeps the count going.
                if (activity.currentRequest != null && activity.currentRequest.done) {
                    return;
                }
                i++;
            }
        } catch (Exception e) {
            // 被中断时按超时处理
        }
        // Reached after 40 ticks or an interrupt. The request is flagged cancelled and code 102 is
        // posted, which SuperActivityHandler treats as a network timeout.
        if (activity.currentRequest != null) {
            activity.currentRequest.cancelled = true;
        }
        activity.handler.sendEmptyMessage(102);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
