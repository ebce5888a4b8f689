/*
 * Shows a swipeable full-screen gallery of Media items taken from the launching intent. A post
 * (src "postdetailactivity") supplies an array and a comment (src "comment") supplies one item,
 * while any other src leaves the gallery empty. Each page takes its image address from the stored
 * source address, from a network address rewritten to the 640x960 variant, or from a local file
 * path, and loads it through ImageLoader. When the Wi-Fi preference and network check allow it, or
 * when the user taps the view-original button, the full-size address is loaded and saved back
 * through MediaManager, so later pages use it directly. After a page loads, a long press offers to
 * save the bitmap to the gallery or to report the image.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.utils.AlbumHelper;
import com.cyroria.tongshi.utils.CheckNetWorkUtils;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.ZoomImageView;
import com.cyroria.tongshi.zoom.ViewPagerFixed;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends Activity implements
		ActivityConst {

	private AlbumHelper helper;
	private Intent intent;
    /**
     * Id of the post or comment the images belong to, sent as the extra parameter of a report;
     * stays null when src matches neither case.
     */
    private String reportid=null;
    /**
     * When true, every page loads the full-size address straight away and hides the view-original
     * button.
     */
    private boolean isLoadSrcPic = false;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;

	public List<Media> mMedias = new ArrayList<Media>();
	private ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_show_picture);
        // The preference defaults to true when never set; full-size mode also needs getNetworkType
        // to return 1.
        Boolean isWifiLoadPicOpen = PrefUtils.getBoolean("isWifiLoadPicOpen", true, this);
        //if WiFi and WiFi_toggle is open
        if (isWifiLoadPicOpen && CheckNetWorkUtils.getNetworkType()==1){
            isLoadSrcPic=true;
            Log.e("isWiFI",""+isLoadSrcPic);
        }
		intent = getIntent();
        String src = intent.getStringExtra("src");
        // Page to open first; defaults to 0, the first image.
        int id = intent.getIntExtra("ID", 0);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
        if ("postdetailactivity".equals(src)){
            // The medias extra arrives as an Object array and each element is cast to Media; the
            // array must be present when src is postdetailactivity.
            Object[] cobjs = (Object[]) intent.getSerializableExtra("mMedias");
            for (int i = 0; i < cobjs.length; i++) {
                Media media=(Media) cobjs[i];
                mMedias.add(media);
            }
            reportid = intent.getStringExtra("postid");
        }else if("comment".equals(src)){
            Media media=(Media)intent.getSerializableExtra("mMedia");
            // A missing media leaves the list empty, but the page still opens.
            if (null!=media)
                mMedias.add(media);
            reportid = intent.getStringExtra("commentid");
        }
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		int pageMargin = getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip);
		pager.setPageMargin(pageMargin);
		// Set after the adapter is attached, so the pager has pages to move to.
		pager.setCurrentItem(id);
	}


	/**
     * 关闭时播放退出动画
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.activity_pic_out, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so the picture exit animation replaces the default close
		// transition.
		overridePendingTransition(0, R.anim.activity_pic_out);
	}

    void updataDatabase(Media media ,String srcUrl) {
        // Storing the full-size address as SrcMediaId means that the next time this media is
        // shown, instantiateItem takes its first branch and loads it directly without the button.
        media.setSrcMediaId(srcUrl);
        MediaManager.upDataMedia(media);
    }
    void reportExt(String url) {
        // The image address is the report target and reportid ties it to its post or comment; only
        // success shows a toast.
        new ReportExtHttpTask(){
            @Override
            public void onSuccess(ReportExtHttpTask task) {
                ToastUtil.showToast("举报成功");
            }
        }.setReqTargetId(url).setReqTargetType(3)
                .setReqReason(103).setReqParameter0(reportid).execute();
    }

	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mMedias.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
			// reports a change.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
            final LayoutInflater layoutInflater = getLayoutInflater();
			// Inflated without a parent, added to the container below and removed again in
			// destroyItem.
			View view = layoutInflater.inflate( R.layout.viewpager_photo_choose, null);
			ZoomImageView photoView=(ZoomImageView) view.findViewById(R.id.iv_photo);
            final TextView btnGetLargePic = (TextView) view.findViewById(R.id.bt_photo_size);
            final FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.progress_frame);

			final Media media = mMedias.get(position);
            String url = "";

            // A stored source address wins over everything else; blank or whitespace-only values
            // are ignored.
            if (media.getSrcMediaId() != null && !media.getSrcMediaId().trim().isEmpty()) {
                btnGetLargePic.setVisibility(View.GONE);
                url=media.getSrcMediaId();
            } else if(media.getIsNetUrl()) {
                // The button appears only for images wider than 640 or taller than 960: a 1080x720
                // image shows it, a 640x480 one does not; the label shows getMediaSize with a kb
                // suffix.
                if ((media.getMediaWidth()>640)||(media.getMediaHeight()>960))  {
                    btnGetLargePic.setVisibility(View.VISIBLE);
                    btnGetLargePic.setText("查看原图(" + mMedias.get(position).getMediaSize()+"kb)");
                }else {
                    btnGetLargePic.setVisibility(View.GONE);
                }
                url=TongshiApplication.UPLOAD_URL+media.getMediaId();
                // For example, mediaId abc_150x150.jpg becomes UPLOAD_URL plus abc_640x960.jpg;
                // ids without _150x150 are left as they are.
                url=url.replace("_150x150","_640x960").trim();

            } else {
                btnGetLargePic.setVisibility(View.GONE);
                // Local media are loaded from the file path in mediaId through a file scheme.
                url="file://"+media.getMediaId().trim();
            }
            // Removing _640x960 gives the full-size address, for example UPLOAD_URL plus abc.jpg
            // from the case above; addresses without that suffix stay unchanged.
            final String srcUrl = url.replace("_640x960", "");
            String loadUrl = url;
            if (isLoadSrcPic){
                loadUrl =srcUrl;
                btnGetLargePic.setVisibility(View.GONE);
                updataDatabase(media, srcUrl);
            }
            // Reports use url, the address before any full-size swap, even when the full-size
            // image is what was loaded.
            final String reportUrl = url ;
            ImageLoader.getInstance().displayImage(loadUrl, photoView, ImageLoaderCfg.options ,new ImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            flLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            flLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete (String imageUri, final View view, final Bitmap loadedImage) {
                            flLoading.setVisibility(View.GONE);
                            final Bitmap bm=loadedImage;
                            // The long-press menu is attached only once an image has loaded, so a
                            // failed or cancelled load offers no save or report option.
                            view.setLongClickable(true);
                            view.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    new AlertDialog.Builder(ShowPictureActivity.this)
                                            .setItems(new String[]{"保存图片","举报"}, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    switch (i){
                                                        case 0:
                                                            // bm is the bitmap delivered by this page's first
                                                            // load.
                                                            FileUtils.saveImageToGallery(ShowPictureActivity.this,bm);
                                                            ToastUtil.showToast("保存成功");
                                                            break;
                                                        case 1:
                                                            reportExt(reportUrl);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                    return true;
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            flLoading.setVisibility(View.GONE);
                        }
                    }
            );

            final ImageView largePhotoView = photoView;
            btnGetLargePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View showBigBtn) {
                    // Loads the full-size address into the same view, replacing the sized image
                    // once the load completes.
                    ImageLoader.getInstance().displayImage(srcUrl, largePhotoView, ImageLoaderCfg.options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                                    // Only a completed load hides the button and records the
                                    // full-size address; after a failed load the button stays
                                    // visible and can be tapped again.
                                    btnGetLargePic.setVisibility(View.GONE);
                                    updataDatabase(media, srcUrl);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            }
                            , new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            // Integer arithmetic: current 300 of total 1200 gives 300*100/1200 =
                            // 25%.
                            btnGetLargePic.setText("加载进度："+current*100/total+"%");
                        }

                    }
                    );
                }
            });

            container.addView(view);
            return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Scales the view from half to full size around its centre over 400 ms and keeps the final
	 * size after the animation ends.
	 */
	public void setImageScaleAnimation(View v) {
		ScaleAnimation anim1 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim1.setDuration(400);
		anim1.setFillAfter(true);
		v.setAnimation(anim1);
	}
}
