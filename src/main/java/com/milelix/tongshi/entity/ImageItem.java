/*
 * Serializable image entry whose bitmap lives in the supplied ImageCacheManager, keyed by
 * imagePath. getBitmap reads that cache and fills it on a miss; setBitmap writes to it, first
 * assigning a key if imagePath is null. equals and hashCode also use imagePath, so reassigning it
 * changes the item's identity in hash collections.
 */
package com.milelix.tongshi.entity;

import android.graphics.Bitmap;

import com.cyroria.tongshi.manager.ImageCacheManager;
import com.cyroria.tongshi.utils.Bimp;

import java.io.IOException;
import java.io.Serializable;

public class ImageItem implements Serializable {

	public int isSelected = 0;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public String imageName;
	private String bitmapPath;
	private Bitmap bitmap;

	ImageCacheManager mImageCacheManager;

	public ImageItem(ImageCacheManager imageCacheMgr) {
		mImageCacheManager = imageCacheMgr;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getBitmapPath() {
		return bitmapPath;
	}

	public void setBitmapPath(String bitmapPath) {
		this.bitmapPath = bitmapPath;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getSelected() {
		return isSelected;
	}

	public void setSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public Bitmap getBitmap() {
		Bitmap btp = null;
		if (imagePath == null) {
			btp = null;
		} else {
			// On a cache miss it decodes from imagePath via Bimp.revitionImageSize; a non-null
			// result is cached, so the next call returns it directly.
			btp = mImageCacheManager.getBitmapFromMemCache(imagePath);

			if (btp == null) {
				try {
					btp = Bimp.revitionImageSize(imagePath);
					if (btp != null)
						mImageCacheManager.addBitmapToMemoryCache(imagePath, btp);
				} catch (IOException e) {
					// A failed decode is only printed; the method then returns null, just as it
					// does when imagePath is null.
					e.printStackTrace();
				}
			}
		}

		return btp;
	}

	public void setBitmap(Bitmap btp) {
		if (imagePath == null) {
			// With no path yet, the current time in milliseconds as a string becomes the key, so a
			// later getBitmap finds this bitmap in the cache rather than decoding a file.
			imagePath = System.currentTimeMillis() + "";
		}
		mImageCacheManager.addBitmapToMemoryCache(imagePath, btp);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageItem) {
			ImageItem p = (ImageItem) o;
			if (imagePath.equals(p.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}

}
