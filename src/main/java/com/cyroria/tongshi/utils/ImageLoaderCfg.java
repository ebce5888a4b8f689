/*
 * Holds shared Universal Image Loader display presets as static fields that callers pass to
 * ImageLoader.displayImage. Every preset decodes to RGB_565, applies EXIF orientation, keeps the
 * view's current image while loading, and shows the defaultbg drawable for an empty URI. The
 * presets differ only in loading placeholder, memory caching, scale type and displayer. The last
 * preset, options5, draws the bitmap with rounded corners of radius 10 pixels. The fields are
 * public and not final, so reassigning one changes it for every later caller.
 */
package com.cyroria.tongshi.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.milelix.tongshi.R;

public class ImageLoaderCfg {
    /**
     * Default preset: shows a placeholder while loading and caches in both memory and on disk. No
     * scale type is set here, so the library's default applies.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.imgpreloader)
            .cacheInMemory(true).cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();

    /**
     * Caches on disk only, so the bitmap is decoded again from disk on each display. IN_SAMPLE_INT
     * downsamples by a whole-number factor to fit the target view.
     */
    public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.imgpreloader)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();

    /**
     * Same as options2 but with no loading placeholder. NickNameAndAvatarUtil uses this preset for
     * avatars.
     */
    public static DisplayImageOptions options3 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
    /**
     * Cached in memory and on disk, downsampled by an integer factor, and shows the loading
     * placeholder.
     */
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.imgpreloader)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
    /**
     * EXACTLY scales the decoded image down to the target size itself, rather than only by the
     * whole-number factors that IN_SAMPLE_INT uses.
     */
    public static DisplayImageOptions options4 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
    // 圆角显示的图片
    public static DisplayImageOptions options5 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.defaultbg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

}
