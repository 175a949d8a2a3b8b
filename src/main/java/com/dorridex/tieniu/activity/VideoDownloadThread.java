package com.dorridex.tieniu.activity;

import android.os.Environment;
import android.os.Looper;

import com.dorridex.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves the current item's video under the Tieniu/Video folder and reports progress through the
 * activity's intro handler.
 */
class VideoDownloadThread extends Thread {
	
	final ExecItemIntroActivity activity;
	
	VideoDownloadThread(ExecItemIntroActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		 Looper.prepare();  
		 FileOutputStream fileout = null;
		 InputStream input = null;
		 File file = null;
		 try { 
			 // The video path is added straight after the host, so it needs its own leading slash.
			 URL url = new URL("http://bbs.fitclub.example"+this.activity.app.actionGuide.videoUrl);
			 
			 String fileName = AppUtils.getFileName(
					 activity.app.actionGuide.videoUrl);
			 
			 File dir = new File(Environment.getExternalStorageDirectory()
					 +"/Tieniu/Video/");
			 if(!dir.exists()){
				 dir.mkdirs();
			 }
			 
			 file = new File(dir, fileName);
			 // The name is rejected unless the resolved path stays inside the video folder.
			 if(!file.getCanonicalPath().startsWith(
					 dir.getCanonicalPath() + File.separator)){
				 throw new IOException("Invalid video file name: " + fileName);
			 }
			 fileout = new FileOutputStream(file);
			 URLConnection connection = url.openConnection();
			 input = connection.getInputStream();

				//get size
			activity.total = connection.getContentLength();
				
			byte[] buffer = new byte[1024];
			
			int len = input.read(buffer);
			
			while(len != -1){
				activity.downloaded += len;
				fileout.write(buffer, 0, len);
				
				//send file size
				activity.introHandler.sendEmptyMessage(2);
					 
				len = input.read(buffer);
			}	 
			fileout.close();
			
			// Finish is sent only after the file is closed; any exception skips it and sends the
			// failure instead.
			activity.introHandler.sendEmptyMessage(1);
		 
		 } catch (Exception e) { 
			 e.printStackTrace();
			 // A partly written file would later be played as the whole video, so it is removed.
			 if(fileout != null){
				 file.delete();
			 }
			 activity.downloadHandler.sendEmptyMessage(1);
		 } finally {
			 try { if(fileout != null) fileout.close(); } catch (IOException e) { }
			 try { if(input != null) input.close(); } catch (IOException e) { }
		 } 
		 
		 Looper.myLooper().quit(); 
	}
}
