/*
 * Starts the camera or the gallery for a result. The camera writes its photo to the fixed file
 * tempPhotoPath under request code 0, and the gallery answers with the picked image's Uri under
 * code 1, so onActivityResult must tell the two apart by request code.
 */
package com.dorridex.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照和从相册选图：拍照结果写入 tempPhotoPath（请求码 0），相册结果在 data.getData()（请求码 1）
 */
public class CameraUtils {
	public static String tempPhotoPath = Environment.getExternalStorageDirectory() + "/Tieniu/images/temp_photo.jpg";

	public static void takePhoto(Activity activity) {
		File file = new File(tempPhotoPath);
		// Creates the parent folders first so the camera has a directory to write into; if they
		// already exist, mkdirs just returns false.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// 同时作为 ClipData 给出（targetSdk 30 起系统即如此处理），文件 Uri 不再经媒体扫描转换
		intent.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
		activity.startActivityForResult(intent, 0);
	}

	public static void pickFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}
}
