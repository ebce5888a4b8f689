package com.cyroria.tongshi.utils;

import android.content.Context;

import com.cyroria.tongshi.manager.ImageCacheManager;

/**
 * Shared by the album screens: holds the cache of the pictures they decode.
 */
public class AlbumHelper {

	private static AlbumHelper sInstance;

	private ImageCacheManager mImageCacheManager;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (sInstance == null) {
			sInstance = new AlbumHelper();
		}
		return sInstance;
	}

	/**
	 * Creates the cache on the first call; later calls keep it.
	 */
	public void init(Context context) {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager(context.getApplicationContext());
		}
	}

	public ImageCacheManager getmImageCacheManager() {
		return mImageCacheManager;
	}
}
