/*
 * Bitmap helpers for proportional scaling, circular cropping with a ring or padding, JPEG and
 * Base64 encoding, and a disk cache under an app folder on external storage. saveToDisk and
 * loadFromDisk both key each file on the text after the URL's last slash. Two URLs ending in the
 * same name therefore share one file. clearCache empties that folder of files.
 */
package com.dorridex.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.Base64;

import com.dorridex.tieniu.TieniuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图工具类
 */
public class BitmapUtil {
	/**
	 * 按给定的宽度缩放位图
	 * @param bitmap
	 * @param width
	 * @return
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		Bitmap result = null;
		if (bitmap == null) {
			return null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight(); 
			
			// One factor for both axes keeps the aspect ratio: a 400x300 bitmap scaled to width
			// 200 gets 0.5 and becomes 200x150.
			float scale = (float) width / w;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return result;
	}
	
	/**
	 * 按给定的高度缩放位图
	 * @param bitmap
	 * @param height
	 * @return
	 */
	public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
		Bitmap result = null;
		if (bitmap == null) {
			return null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			// Example: 400x300 scaled to height 150 gets factor 0.5 and becomes 200x150.
			float scale = (float) height / h;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return result;
	}

    /**
     * 把一个位图变成圆形, 加上白色边框
     */
	public static Bitmap toCircle(Bitmap bitmap){
		// Adds 16px of white on every side, so a 100px image becomes 132px.
		return toCircleWithPadding(bitmap, 16);
	}
	
	public static int[] getResourceSize(Resources resource, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();	
		// Only the header is decoded, so no pixel memory is allocated; the result is {width,
		// height}.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resource, resId, options);
		return new int[] {options.outWidth, options.outHeight};
	}
	
	/**
	 * 从磁盘中读取图片
	 * @param url
	 * @return
	 */
	public static Bitmap loadFromDisk(String url) {
		Bitmap bitmap = null;
		if (url != null && url.length() > 0) {
			try {
				int index = url.lastIndexOf('/');
				// A URL with no slash, a missing file or any decode error leaves the result null.
				if (index != -1) {
					String filename = url.substring(index + 1);
					
					// 先检查缓存中是否有相同的图片
	            	File bmpFile = new File(Environment.getExternalStorageDirectory() + "/Tieniu/images/", filename);
					if (bmpFile.exists()){
						bitmap = BitmapFactory.decodeFile(bmpFile.getPath());
					}
				}
			}
			catch(Exception e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * 清空文件缓存
	 */
	public static void clearCache(){
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			
			if (sdCardExist) {
				// 删除缓存目录下的所有文件
            	String pathName = Environment.getExternalStorageDirectory() + "/Tieniu/images/";
				File bmpDir = new File(pathName);
				File[] fs = bmpDir.listFiles();
				
				// Only plain files are deleted; subdirectories and the folder itself remain.
				if (fs != null && fs.length > 0){
					for (int i=0; i<fs.length; i++) {
						if (fs[i].isFile()) {
							fs[i].delete();
						}
					}
				}
			}
		} 
		catch (Exception e) {
		}
	}
	
	/**
	 * 缓存图片
	 * @param url
	 * @param bitmap
	 */
	public static void saveToDisk(String url, Bitmap bitmap){
		if (url != null && bitmap != null) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (sdCardExist) {
				String pathName = Environment.getExternalStorageDirectory() + "/Tieniu/";
				File dir = new File(pathName);
				
				if (!dir.exists()) {
					// Creates the app folder and then its images subfolder, which is the path
					// loadFromDisk reads.
					dir.mkdirs();
				}
				
				dir = new File(dir, "images");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				try {
					int index = url.lastIndexOf('/');
					if (index != -1) {
						String filename = url.substring(index + 1);
						File bmpFile = new File(dir, filename);
						
						// A URL ending in "/" yields an empty name, and nothing is written.
						if (filename.length() > 0){
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							
							// 保存前把宽于屏幕的图片缩小
							if (bitmap.getWidth() > TieniuApplication.screenWidth){
								// Only wider images shrink, e.g. 1440px on a 720px screen halves
								// both sides; narrower ones keep their size.
								bitmap = BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth);
							}
							
							// Only a ".png" or ".PNG" ending keeps PNG; every other name is
							// written as JPEG at quality 100.
							if (filename.endsWith(".png") || filename.endsWith(".PNG")) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							} else {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							}
							byte[] bits = baos.toByteArray();
		
							FileOutputStream fos = new FileOutputStream(bmpFile);
							fos.write(bits);
							fos.close();
							baos.close();
						}
					}
					
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static byte[] toJpegBytes(Bitmap bitmap){
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// Quality 90, lower than the 100 used for the disk cache.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bs);
		return bs.toByteArray();
	}
	
	public static String encodeBase64(Bitmap bitmap) {
		byte[] bs = toJpegBytes(bitmap);
		// Base64.DEFAULT inserts line breaks into long output.
		return Base64.encodeToString(bs, Base64.DEFAULT);	
	}
	
	
	/**
	 * 变成圆形并加上彩色边框
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toCircleWithBorder(Bitmap bitmap){
		Paint mPainter = new Paint();
		mPainter.setAntiAlias(true);
	    
	    int textureWidth = bitmap.getWidth();
	    // The texture is width x width, so for a bitmap taller than wide only its top square
	    // survives the mask.
	    Bitmap textureBitmap = Bitmap.createBitmap(textureWidth, textureWidth, Bitmap.Config.ARGB_4444);  	  
	    
	    Canvas textureCanvas = new Canvas(textureBitmap);  	    
	    // The SRC_IN mode set next keeps the bitmap only where this opaque disc was drawn,
	    // cropping it to a circle.
	    textureCanvas.drawCircle(textureWidth / 2, textureWidth / 2, textureWidth / 2, mPainter);
	    // 取两层绘制交集 
	    mPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // 绘制图片  
	    textureCanvas.drawBitmap(bitmap, 0, 0, mPainter);
	    
	    
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    
	    int width = bitmap.getWidth();  
	    // Example width 100: size 164. The colored disc has radius 82, and the white disc of
	    // radius 66 leaves a 16px ring. The image circle of radius 50, drawn at offset 32, sits
	    // centered with 16px of white around it.
	    int size = width + 64; // 新的图片， 这里加上边框的空间
	    
	    // ARGB_4444 keeps the transparent corners outside the circles at 4 bits per channel.
	    Bitmap targetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
	    Canvas canvas = new Canvas(targetBitmap);  	    
	    
	    //画新底下的图层
	    paint.setColor(0xFFD4AB77);
	    canvas.drawCircle(size / 2, size / 2, size / 2, paint);
	    
	    //画白色的图层， 让底色只剩一圈边框
	    paint.setColor(Color.WHITE);
	    canvas.drawCircle(size / 2, size / 2, size / 2 - 16, paint);
	    
	    // 画图片  
	    canvas.drawBitmap(textureBitmap, 32, 32, paint);
	    return targetBitmap;
	}
	
	/**
	 * @param bitmap 缩放的图片
	 * @param padding 白色边框的宽度
	 * @return
	 */
	public static Bitmap toCircleWithPadding(Bitmap bitmap, int padding){
		Paint mPainter = new Paint();
		mPainter.setAntiAlias(true);
	    
	    int textureWidth = bitmap.getWidth();
	    Bitmap textureBitmap = Bitmap.createBitmap(textureWidth, textureWidth, Bitmap.Config.ARGB_4444);  	  
	    
	    Canvas textureCanvas = new Canvas(textureBitmap);  	    
	    textureCanvas.drawCircle(textureWidth / 2, textureWidth / 2, textureWidth / 2, mPainter);
	    
	    // 取两层绘制交集 
	    mPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // 绘制图片  
	    textureCanvas.drawBitmap(bitmap, 0, 0, mPainter);
	    
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    
	    int width = bitmap.getWidth();  
	    // Example width 100, padding 16: size 132, with a white disc of radius 66 behind the image
	    // circle of radius 50, inset 16px.
	    int size = width + padding * 2;
	    
	    Bitmap targetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
	    Canvas canvas = new Canvas(targetBitmap);
	    //画白色边框
	    paint.setColor(Color.WHITE);
	    canvas.drawCircle(size / 2, size / 2, size / 2, paint);
	    // 画图片  
	    canvas.drawBitmap(textureBitmap, padding, padding, paint);
	    return targetBitmap;
	}

}
