/*
 * Shows a swipeable full-screen preview of the image paths passed in the launching Intent, and
 * lets the user add or remove the visible image in the shared static selection list
 * Bimp.tempSelectBitmap, which is capped at 12. onCreate reads the extras, init builds one
 * ImageItem per path, and the pager adapter puts each item's bitmap in a ZoomImageView. The page
 * listener keeps currentPosition in step with the visible page, so the select toggle and its
 * number badge act on the image on screen. Confirming returns result code 9907, and onDestroy
 * clears the image cache that the items share.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.utils.AlbumHelper;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.views.ZoomImageView;
import com.cyroria.tongshi.zoom.ViewPagerFixed;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements ActivityConst {
	private TextView ok_number, action_bar_number;;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private Button ok_button;
	private AlbumHelper helper;
	private ImageView left_btn;
	private RelativeLayout right_btn_rl;
	private Intent intent;
	private ArrayList<String> mImgs = new ArrayList<String>();
	/**
	 * Index into dataList of the visible page; it starts from the "ID" extra and is updated by
	 * onPageSelected.
	 */
	private int currentPosition = 0;
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	/**
	 * Defaults to true when the extra is absent; when false, the select toggle is hidden and no
	 * badge is shown.
	 */
	boolean isfrompost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		setContentView(R.layout.plugin_camera_gallery);
		intent = getIntent();
		currentPosition = intent.getIntExtra("ID", 0);
		isfrompost = intent.getBooleanExtra("isfrompost", true);
		mImgs = intent.getStringArrayListExtra("mImgs");

		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ok_number = (TextView) findViewById(R.id.ok_number);
		action_bar_number = (TextView) findViewById(R.id.action_bar_number);
		ok_button = (Button) findViewById(R.id.ok_button);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		right_btn_rl = (RelativeLayout) findViewById(R.id.right_btn_rl);
		// Must run after the extras are read and before the listeners fire, because it fills
		// dataList, which every click handler indexes by currentPosition.
		init();
		setOkNumber(Bimp.tempSelectBitmap.size());
		right_btn_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageItem imageItem =dataList.get(currentPosition);
				// Toggle: an absent item is appended only while fewer than 12 are selected, and
				// its badge shows its new 1-based order (with 3 already selected it shows 4);
				// otherwise a dialog explains the cap.
				if(!Bimp.tempSelectBitmap.contains(imageItem)){
					if(Bimp.tempSelectBitmap.size()<12){
						showrightNumber(Bimp.tempSelectBitmap.size()+1);
						Bimp.tempSelectBitmap.add(imageItem);
					}else{
						 DialogUtil dialogUtil=new DialogUtil();
		                dialogUtil.ShowConfirmDialog(GalleryActivity.this, "最多只能选择12张图片");
					}
				}else{
					// Only the current page's badge is hidden; later items shift down one place in
					// the list, and their badges are recomputed when their page is next selected.
					Bimp.tempSelectBitmap.remove(imageItem);
					showrightNumber(0);
				}
				setOkNumber(Bimp.tempSelectBitmap.size());
			}
		});
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing chosen yet: take the image currently shown
				if (Bimp.tempSelectBitmap.size() == 0) {
					// Nothing selected, so the visible image becomes the single selection before
					// returning.
					dataList.get(currentPosition).setSelected(1);
					Bimp.tempSelectBitmap.add(dataList.get(currentPosition));
				}
				setResult(9907);
				finish();
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip));
		// Called after setAdapter so the pager can open the requested page; the badge for that
		// index was already set by init.
		pager.setCurrentItem(currentPosition);
	}
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList.clear();
		for (String url : mImgs) {
			ImageItem imageItem=new ImageItem(helper.getmImageCacheManager());
			imageItem.setImagePath(url);
			dataList.add(imageItem);
		}
		showrightrl(isfrompost);
	}

	private void showrightrl(boolean isfrompost) {
		if(isfrompost){
			// indexOf gives the 0-based selection order, shown 1-based; -1 (not selected) hides
			// the badge.
			int x=Bimp.tempSelectBitmap.indexOf(dataList.get(currentPosition));
			if(x>=0){
				showrightNumber(x+1);
			}else{
				showrightNumber(0);
			}
		}else{
			right_btn_rl.setVisibility(View.GONE);
		}
	}
	public void showrightNumber(int x){
		// Zero or less hides the badge.
		if (x>0) {
			action_bar_number.setVisibility(View.VISIBLE);
			action_bar_number.setText(x+"");
			action_bar_number.setAnimation(selectScaleAnimation());
		} else {
			action_bar_number.setVisibility(View.GONE);
		}
	}
	public void setOkNumber(int number){
		if (number == 0) {
			ok_number.setVisibility(View.GONE);
		} else {
			ok_number.setVisibility(View.VISIBLE);
			// Renders as, for example, "(3/12)" with 3 selected.
			ok_number.setText("(" + number + "/12" + ")");
			ok_number.setAnimation(selectScaleAnimation());
		}
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			currentPosition = position;
			showrightrl(isfrompost);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Existing pages are never repositioned or rebuilt when the adapter is notified of
			// changes.
			return POSITION_UNCHANGED;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated root view returned by instantiateItem, which is why
			// destroyItem can cast it straight back to a View.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View views = getLayoutInflater().inflate(
					R.layout.viewpager_photo_choose, null);
			final ZoomImageView view = (ZoomImageView) views
					.findViewById(R.id.iv_photo);
			
			// An item with no bitmap leaves the page's image empty.
			if (dataList.get(position).getBitmap() != null) {
				view.setImageBitmap(dataList.get(position).getBitmap());
			}
			container.addView(views);
			// Consumes clicks on the photo without doing anything
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	/**
	 * 设置选中的Check的Button缩放效果
	 */
	public AnimationSet selectScaleAnimation() {
		// Both scales pivot on the view's center and have no start offset, so they run together
		// and their factors multiply: 0.84 at the start and 1.2 at the end.
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.2f, 0.7f,
				1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		animSet.addAnimation(scaleAnimation);
		scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		animSet.addAnimation(scaleAnimation);
		return animSet;
	}
	@Override
	protected void onDestroy() {
		// Releases images held by the cache manager that every ImageItem in dataList was built
		// with.
		helper.getmImageCacheManager().clearCache();
		super.onDestroy();
	}
	
}
