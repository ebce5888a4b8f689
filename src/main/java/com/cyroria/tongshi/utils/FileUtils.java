package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Saves bitmaps as JPEG files, deletes files and gives the app's storage folders.
 */
public class FileUtils {

	/**
	 * Folder of the compressed copies that are uploaded; saveBitmap writes SDPATH + name + ".JPEG".
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/TongShiApp/upload/";

	/**
	 * External storage when mounted, else the app's own files folder.
	 */
	public static String getinnerpath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}

	public static void saveBitmap(Bitmap bm, String picName) {
		writeJpeg(bm, new File(SDPATH, picName + ".JPEG"));
	}

	/**
	 * Saves into the TongShiApp picture folder and returns the file's absolute path.
	 */
	public static String saveBmToTongshi(Bitmap bm, String picName) {
		File dir = new File(getinnerpath(ApplicationHolder.getApplication()), "TongShiApp");
		File file = new File(dir, picName + ".jpg");
		writeJpeg(bm, file);
		return file.getAbsolutePath();
	}

	public static void delFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Saves into the public Pictures/TongShiApp folder and asks the media scanner to add it to the
	 * gallery. Returns false when the file could not be written.
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bm) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TongShiApp");
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		if (!writeJpeg(bm, file)) {
			return false;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean writeJpeg(Bitmap bm, File file) {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
