/*
 * Shows one post image full screen with pinch zoom, loading a small or middle thumbnail and then a
 * middle or original-size picture with Universal Image Loader. The media, flags and report id come
 * in through the arguments that newInstance builds and onCreate reads. initurl turns the media id
 * into small, middle and large URLs, and onActivityCreated chooses which ones to load. Once the
 * main picture has loaded, a long press offers saving or reporting. For large network images a
 * button can also fetch the original, whose URL is then written back to the media record.
 */
package com.cyroria.tongshi.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {

    private ImageView mImageView;
    private ProgressBar progressBar;
    private TextView btnGetLargePic;

    private PhotoViewAttacher mAttacher;

    private Media mMedia;
    /**
     * True for media on the server. It chooses between a CDN URL and a file URL, and controls
     * whether the thumbnail and the original-size button are used.
     */
    private Boolean isNetUrl;
    private Boolean ispostsinglePic;

    private String smallImageUrl;
    private String middleImageUrl;
    private String largeImageUrl;
    private View all_view;
    private FrameLayout rootview;
    private ImageView image_small;
    private Boolean isLoadSrcPic;
    /**
     * Sent along as the extra parameter when the image is reported.
     */
    private String reportid;

    /**
     * Builds a separate fragment; the receiver's own fields are not used. onCreate reads back the
     * four argument keys.
     */
    public ImageDetailFragment newInstance(Media dbPostMedia, Boolean LoadSrcPic, Boolean postsinglePic, String reportid) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putSerializable("media", dbPostMedia);
        args.putBoolean("isLoadSrcPic", LoadSrcPic);
        args.putBoolean("ispostsinglePic", postsinglePic);
        args.putString("reportid", reportid);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadSrcPic = getArguments() != null ? getArguments().getBoolean("isLoadSrcPic") : false;
        ispostsinglePic = getArguments() != null ? getArguments().getBoolean("ispostsinglePic") : false;
        reportid = getArguments() != null ? getArguments().getString("reportid") : null;
        mMedia = getArguments() != null ? (Media) getArguments().getSerializable("media") : null;
        isNetUrl = mMedia.getIsNetUrl();

    }

    /**
     * Sets the three image URLs. For a non-empty network media id the large-picture button is
     * hidden. An id starting with "http" is used as is, any other network id gets the CDN base
     * prepended, a local id becomes a file URL, and an empty id gives empty URLs. The
     * middle and large URLs are derived from the small one: "a_150x150.jpg" becomes
     * "a_640x960.jpg" and "a.jpg". A URL without "_150x150" is used unchanged for all three.
     */
    public void initurl() {
        if (mMedia.getMediaId() == null || mMedia.getMediaId().trim().isEmpty()) {
            smallImageUrl = "";
            middleImageUrl = "";
            largeImageUrl = "";
        } else if (!isNetUrl) {
            smallImageUrl = "file:///" + mMedia.getMediaId().trim();
        } else {
            btnGetLargePic.setVisibility(View.GONE);
            String mediaId = mMedia.getMediaId();
            if (mediaId.startsWith("http")) {
                smallImageUrl = mediaId;
            } else {
                smallImageUrl = TongshiApplication.CDN_BASE_URL + mMedia.getMediaId();
            }
        }
        if (!smallImageUrl.isEmpty()) {
            middleImageUrl = smallImageUrl.replace("_150x150", "_640x960");
            largeImageUrl = smallImageUrl.replace("_150x150", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        rootview = (FrameLayout) v.findViewById(R.id.rootview);
        btnGetLargePic = (TextView) v.findViewById(R.id.bt_photo_size);
        all_view = v.findViewById(R.id.all_view);

        // btnGetLargePic must already be found here, because initurl hides it for network media.
        initurl();

        // The overlay closes the viewer on a tap until the main picture has loaded; after that it
        // is hidden and a tap on the photo closes the viewer instead.
        all_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        image_small = (ImageView) v.findViewById(R.id.image_small);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setMaximumScale(10);

        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initurl runs again here. It gives the same URLs, since it depends only on the media and
        // isNetUrl.
        initurl();

        String loadurl;

        // The thumbnail is the middle-size picture for a post with a single picture and the small
        // one otherwise.
        if (ispostsinglePic) {
            loadurl = middleImageUrl;
        } else {
            loadurl = smallImageUrl;
        }
        LogUtils.e("imagedetafragmentsmall", smallImageUrl);

        // 大图地址：原图或中图
        String bigLoadUrl;
        // When the original was requested, it is loaded at once, the button is hidden and the
        // large URL is stored on the media record before loading ends.
        if (isLoadSrcPic) {
            bigLoadUrl = largeImageUrl;
            btnGetLargePic.setVisibility(View.GONE);
            updataDatabase(mMedia, largeImageUrl);
        } else {
            bigLoadUrl = middleImageUrl;
        }
        // Local files have no separate thumbnail, so only the main image is loaded for them.
        if (isNetUrl) {
            ImageLoader.getInstance().displayImage(loadurl, image_small, ImageLoaderCfg.options3);
        }
        final String srcLoadUrl = bigLoadUrl;
        ImageLoader.getInstance().displayImage(bigLoadUrl, mImageView, ImageLoaderCfg.options3, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Each failure type gets its own toast text. The spinner is hidden whatever the
                // cause.
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }

                ToastUtil.showToast(message);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The long-press menu is set up only now, because it needs the bitmap that was
                // loaded.
                savepicture(loadedImage);

                showLoadSrcBtn(srcLoadUrl);
                progressBar.setVisibility(View.GONE);
                image_small.setVisibility(View.GONE);
                all_view.setVisibility(View.GONE);
                // The attacher recomputes its zoom matrix for the new drawable; without this the
                // scale would fit the earlier image.
                mAttacher.update();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        btnGetLargePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the original into the same view, replacing the middle-size picture. While
                // it loads, the button text shows the percentage, for example 512 of 2048 units
                // gives 512*100/2048 = 25%. On success the button is hidden and the large URL is
                // stored.
                ImageLoader.getInstance().displayImage(largeImageUrl, mImageView, ImageLoaderCfg.options3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        btnGetLargePic.setVisibility(View.GONE);
                        updataDatabase(mMedia, largeImageUrl);
                        mAttacher.update();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        btnGetLargePic.setText("加载进度：" + current * 100 / total + "%");
                    }
                });
            }
        });
    }

    /**
     * Acts only for network media whose loaded picture was not already the original. The button is
     * hidden when the picture fits 640x960 or its size is null or 0. Otherwise the label treats
     * the size as kilobytes: 800 gives "800K", and 1500 gives 1500/1024 = 1 by integer division,
     * shown as "1M".
     */
    void showLoadSrcBtn(String loadurl) {

        if (isNetUrl && !loadurl.equals(largeImageUrl)) {
            if (mMedia.getMediaWidth() <= 640 && mMedia.getMediaHeight() <= 960) {
                btnGetLargePic.setVisibility(View.GONE);
                return;
            }

            btnGetLargePic.setVisibility(View.VISIBLE);

            Integer mediaSize = mMedia.getMediaSize();

            if (mediaSize == null || mediaSize == 0) {
                btnGetLargePic.setVisibility(View.GONE);
                return;
            }
            if (mediaSize < 1024) {
                btnGetLargePic.setText("查看原图(" + mediaSize + "K)");
            } else {
                mediaSize = mediaSize / 1024;
                btnGetLargePic.setText("查看原图(" + mediaSize + "M)");
            }
        }
    }

    /**
     * A media type of -1 is logged and never stored. Any other media gets the URL as its source
     * id, which changes the object passed in, and is then saved through MediaManager.
     */
    void updataDatabase(Media media, String srcUrl) {
        if (media.getMediaType() != null && media.getMediaType() == -1) {
            LogUtils.d("网络图,不存数据库");
            return;
        }

        media.setSrcMediaId(srcUrl);
        MediaManager.upDataMedia(media);
    }

    /**
     * A long press opens a two-item menu: index 0 saves the loaded bitmap to the gallery, and
     * index 1 reports the image by its small URL. The indexes must stay in step with the order of
     * str.
     */
    public void savepicture(final Bitmap bm) {
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String[] str = {"保存图片", "举报"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setItems(str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        FileUtils.saveImageToGallery(getActivity(), bm);
                                        ToastUtil.showToast("保存成功");
                                        break;
                                    case 1:
                                        reportExt(smallImageUrl);
                                        break;
                                }
                            }
                        });

                builder.show();
                return true;
            }
        });

    }

    /**
     * Sends the report with fixed target type and reason codes and the post report id as the extra
     * parameter. Only success gives feedback, a toast.
     */
    void reportExt(String targetId) {
        new ReportExtHttpTask() {
            @Override
            public void onSuccess(ReportExtHttpTask task) {
                ToastUtil.showToast("举报成功");
            }
        }.setReqTargetId(targetId)
                .setReqTargetType(3)
                .setReqReason(103)
                .setReqParameter0(reportid)
                .execute();
    }

    @Override
    public void onDestroyView() {
        // Detaches drawables and child views before the view hierarchy is released.
        unbindDrawables(rootview);
        super.onDestroyView();
    }

    /**
     * Clears each background's drawable callback and empties every ViewGroup, working from the
     * root downward. AdapterView is skipped because it does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
