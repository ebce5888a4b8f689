package com.cyroria.tongshi.utils;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyroria.tongshi.task.UIThreadTask;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures (a path, with or without "file://") into image views off the main thread,
 * keeping the decoded bitmaps in a memory cache. Pending loads run newest first (LIFO) or oldest
 * first (FIFO). A recycled view gets only the picture last asked for it.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader sInstance;

	private final LruCache<String, Bitmap> mCache;
	private final ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Type mType;

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * The loader made by the first call; later calls get it whatever they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (sInstance == null) {
			sInstance = new ImageLoader(threadCount, type);
		}
		return sInstance;
	}

	public static ImageLoader getInstance() {
		return getInstance(1, Type.LIFO);
	}

	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		addTask(new Runnable() {
			@Override
			public void run() {
				String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
				final Bitmap bitmap = Bimp.getSmallBitmap(file);
				if (bitmap == null) {
					return;
				}
				mCache.put(path, bitmap);
				UIThreadTask.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Drops the pending loads and the cached bitmaps.
	 */
	public synchronized void clear() {
		mTasks.clear();
		mCache.evictAll();
	}

	private synchronized void addTask(Runnable task) {
		mTasks.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = takeTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable takeTask() {
		return mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
	}
}
