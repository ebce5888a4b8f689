/*
 * Builds timestamped JPEG file paths under a TongShiApp folder inside the directory returned by
 * FileUtils.getinnerpath, and asks the media scanner to index saved files. getOutputMediaFile
 * records the folder in picDirPath, and scanDirAsync reads that field. The order of calls
 * therefore matters: get an output file first, then scan the folder.
 */
package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {
	Context mContext;
	private String picDirPath;

	public PhotoUtils(Context cxt) {
		mContext = cxt;
	}

	/**
	 * Broadcasts a scan request for the whole picture folder; the system then handles the scan
	 * asynchronously.
	 */
	public void scanDirAsync() {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(picDirPath)));
		mContext.sendBroadcast(scanIntent);
	}

	/**
	 * Scans one path through MediaScannerConnection. The completion callback is empty, so the
	 * caller gets no notice when indexing ends.
	 */
	public void scandir(String file) {
		/* 开始被MediaScanner扫描 */
		MediaScannerConnection.scanFile(mContext, new String[] { new File(file)
				.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/** Create a Uri for saving an image */
	public Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/** Create a File for saving an image */
	public File getOutputMediaFile() {
		File mediaStorageDir = null;
		try {
			// The leading slash in the child name does no harm, because File joins parent and
			// child with a single separator.
			mediaStorageDir = new File(FileUtils.getinnerpath(mContext),
					"/TongShiApp");
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdir();
			}
			picDirPath = mediaStorageDir.getAbsolutePath();
			LogUtils.e("picDirPath", picDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// This second attempt uses mkdirs, which also creates any missing parent folders. Null
			// is returned if the folder still cannot be made.
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name has only one-second resolution, so two calls within the same second return the
		// same file. Only the path is built here; the file itself is not created.
		String mImageFileName = "IMG_" + timeStamp + ".jpeg";
		String mImageFilePath = mediaStorageDir.getPath();
		File mediaFile = new File(mImageFilePath + File.separator
				+ mImageFileName);

		return mediaFile;
	}
}
