/*
 * Shows images full screen in a swipeable pager, one ImageDetailFragment per Media. The media list
 * comes from the intent's serialized array when src is "postdetailactivity", or from MediaManager
 * by target id when src is "comment"; any other src leaves the pager empty. Each page also gets a
 * flag for loading the source image, a single-picture flag and a report id. The selected page is
 * saved on rotation and restored over the intent's start index.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.fragments.ImageDetailFragment;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.utils.CheckNetWorkUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.views.HackyViewPager;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {
    /**
     * Bundle key under which the current page survives recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String mTargetid;
    private HackyViewPager mPager;
    private int pagerPosition;
    	/**
    	 * Id passed to every page; it is taken from the "postid" extra for posts or the
    	 * "commentid" extra for comments.
    	 */
    	private String reportid =null;
    	private boolean isLoadSrcPic=false;//加载原图  的标志
    	private boolean ispostsinglePic=false;//标记帖子的 单张图片，后期加载 是否加载原图要用到
    	private List<Media> mMedias = new ArrayList<Media>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager); 
    	
        // Defaults to true when the preference has never been set.
        Boolean isWifiLoadOpen = PrefUtils.getBoolean("isWifiLoadPicOpen", true, this);
        if (isWifiLoadOpen) {//允许wifi 加载原图
            // Source images load only when the preference is on and CheckNetWorkUtils reports
            // network type 1.
            if (CheckNetWorkUtils.getNetworkType()==1) { 
            	isLoadSrcPic=true;  
            }
		}       

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String src = getIntent().getStringExtra("src");
        if ("postdetailactivity".equals(src)) {
            // The serializable extra arrives as an Object[], so each element is cast to Media and
            // copied into mMedias.
            Object[] cobjs = (Object[]) (Object[])getIntent().getSerializableExtra("mMedias");
            for (Object cobj:cobjs) {
                Media media = (Media)cobj;
                mMedias.add(media);
            }
            // true only when the post has exactly one image.
            ispostsinglePic = (mMedias.size()==1);
            reportid = getIntent().getStringExtra("postid");
        } else if ("comment".equals(src)) {
        	mTargetid=getIntent().getStringExtra("targetid");
        	if (!TextUtils.isEmpty(mTargetid)) {
				// Replaces the list with the one MediaManager holds for this target. With an empty
				// target id the list stays empty.
				mMedias = MediaManager.getMediasById(mTargetid);
			}
    		reportid = getIntent().getStringExtra("commentid");
        }
        
        mPager = (HackyViewPager) findViewById(R.id.pager);
        // Built after mMedias is final for this launch, so the adapter sees the list chosen above.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mMedias);
        mPager.setAdapter(mAdapter);
        // A saved position from an earlier instance overrides the intent's start index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page on screen so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<Media> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<Media> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
        	Media media = fileList.get(position);
        	ImageDetailFragment imageUrl = new ImageDetailFragment();
            // newInstance is called on a fresh instance; the returned fragment carries the media,
            // the source-image flag, the single-picture flag and the report id.
            return imageUrl.newInstance(media,isLoadSrcPic,ispostsinglePic,reportid);
        }

		/**
		 * Runs FragmentStatePagerAdapter's own removal, so pages scrolled away are removed and
		 * their state is kept.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
    }
	@Override
	public void finish() {
		super.finish();
		// No enter animation for the screen below; this one leaves with activity_pic_out.
		overridePendingTransition(0, R.anim.activity_pic_out);
	}
}
