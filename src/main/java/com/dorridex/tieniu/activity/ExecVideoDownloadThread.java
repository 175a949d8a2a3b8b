/*
 * Downloads the exercise guide video to external storage on a background thread and reports
 * through the activity's handlers. The remote path is appended to a fixed host, the local file is
 * named from that path and checked to stay inside the Video folder, and each chunk read adds to
 * downloadedSize and posts code 52. A complete copy posts 51 to execHandler; any exception deletes
 * a started file and posts 1 to downloadHandler instead.
 */
package com.dorridex.tieniu.activity;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.dorridex.util.AppUtils;

/**
 * 下载视频线程，带进度
 */
class ExecVideoDownloadThread extends Thread{
	
	final ExecItemExecActivity activity;

	ExecVideoDownloadThread(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run(){
		
        Looper.prepare();
		
		FileOutputStream fos = null;
		InputStream is = null;
		File videoFile = null;
		try {
			URL url=new URL("http://bbs.videohost.example" + activity.app.actionGuide.videoUrl);
			
			String fileName = AppUtils.getFileName(activity.app.actionGuide.videoUrl);
			File dir = new File(Environment.getExternalStorageDirectory() + "/Tieniu/Video/");
			if(!dir.exists()){
				// If the folder cannot be created, the FileOutputStream constructor throws and the
				// failure path runs.
				dir.mkdirs();
			}
			videoFile = new File(dir, fileName);
			// A name with segments such as ../ would resolve outside dir; comparing canonical
			// paths with a trailing separator rejects it before anything is written.
			if(!videoFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)){
				throw new IOException("Invalid video file name: " + fileName);
			}
			fos = new FileOutputStream(videoFile);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			
			// URLConnection gives -1 when the server sends no length, so totalSize can be
			// negative.
			activity.totalSize = conn.getContentLength();
			byte[] buff=new byte[1024];
			int bytesRead = is.read(buff);
			
			while(bytesRead!=-1){
				// Added to, not reset, here, so the count builds on whatever value the activity
				// already held.
				activity.downloadedSize = activity.downloadedSize + bytesRead;	
				
				fos.write(buff,0,bytesRead);
				// One message per read: a 1 MB video posts at least 1024 progress messages, since
				// each read returns at most 1024 bytes.
				activity.execHandler.sendEmptyMessage(52);
				
				bytesRead = is.read(buff);
			}
			fos.close();
			// Sent only after a full copy; on any exception the failure is sent instead.
			activity.execHandler.sendEmptyMessage(51);
			
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file would later be played as the whole video, so it is removed.
			if(fos != null){
				// fos is set only after videoFile is assigned and opened, so this guard means a
				// file exists to delete.
				videoFile.delete();
			}
			activity.downloadHandler.sendEmptyMessage(1);
		} finally {
			// On the success path fos was already closed; closing a FileOutputStream again has no
			// effect.
			try { if(fos != null) fos.close(); } catch (IOException e) { }
			try { if(is != null) is.close(); } catch (IOException e) { }
		}
		
		
        Looper.myLooper().quit();
	}
}
