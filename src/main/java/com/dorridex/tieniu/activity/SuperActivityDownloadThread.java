/*
 * Downloads a URL into /Tieniu/ on external storage, writing first to the name plus ".tmp". It
 * streams 1 KB chunks, posts progress percents to downloadHandler in steps of at least ten, and
 * stops early once downloadCancelled is set. It posts code 2 with the file name only when the byte
 * count equals the expected total; errors post code 1.
 */
package com.dorridex.tieniu.activity;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 /Tieniu/ 目录，并通过 handler 通知进度和结果
 */
class SuperActivityDownloadThread extends Thread {
    private final SuperActivity activity;
    private final String url, fileName;
    SuperActivityDownloadThread(SuperActivity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Looper.prepare();

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            URL remoteUrl = new URL(url);
            connection = (HttpURLConnection) remoteUrl.openConnection();
            inputStream = connection.getInputStream();
            int size;
            String dir = Environment.getExternalStorageDirectory() + "/Tieniu/";
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdirs();
            }
            // Writing under a .tmp name keeps a partial download from carrying the final name; the
            // handler renames it after code 2.
            File file = new File(path, this.fileName + ".tmp");
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int downNum = -1;
            int lastPercent = 0, total = 0, curPercent = 0;

            connection.connect();
            if (connection.getResponseCode() < 400) {
                System.out.println("contentLength:" + connection.getContentLength());
                total = connection.getContentLength();
                // A reported length under 1000, including -1 when unknown, is replaced by
                // available(), the bytes readable without blocking, as an estimate.
                if (total < 1000) {
                    System.out.println("available:" + inputStream.available());
                    total = inputStream.available();
                }
                downNum = 0;
                // Cancellation is checked before each read, so it takes effect within one chunk; a
                // read returning 0 or -1 also ends the loop.
                while (!activity.downloadCancelled) {
                    if (inputStream != null && (size = inputStream.read(b)) > 0) {
                        fos.write(b, 0, size);
                        downNum += size;
                        if (total > 0) {
                            // Using 100L keeps the product in long so large files cannot overflow
                            // int; 512000 of 1024000 bytes gives 50.
                            curPercent = (int) (100L * downNum / total);
                            if (curPercent >= 100) {
                                curPercent = 100;
                            }
                            // A percent is posted only after a rise of 10 points or at 100, for
                            // example 0, 10, 20, rather than on every chunk.
                            if ((curPercent - lastPercent) >= 10 || curPercent == 100) {
                                Message message = new Message();
                                message.what = 0;
                                message.arg1 = curPercent;
                                activity.downloadHandler.sendMessage(message);
                                lastPercent = curPercent;
                            }
                        }
                    }else {
                        break;
                    }
                }
            } else {
                activity.downloadHandler.sendEmptyMessage(1);
                activity.showToast("连接超时");
            }

            connection.disconnect();
            fos.close();
            inputStream.close();

            System.out.println("total:" + total + " downNum:" + downNum);
            // Any mismatch, whether from cancellation, a short read or an estimated total, sends
            // no completion message.
            if (total == downNum) {
                Message message = new Message();
                message.what = 2;
                message.obj = fileName;
                activity.downloadHandler.sendMessage(message);
            }

        } catch (Exception e) {
            activity.downloadHandler.sendEmptyMessage(1);
            e.printStackTrace();
        } finally {
            // These closes cover the exception path; errors from closing streams already closed
            // above are swallowed.
            try { if (fos != null) fos.close(); } catch (IOException e) { }
            try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
            if (connection != null) connection.disconnect();
        }
        Looper.myLooper().quit();
    }
}
