/*
 * Shows the images in Bimp.tempSelectBitmap in a swipeable zoomable pager, opening at the index
 * passed in the "ID" extra, and lets the user delete the page on screen after confirming in a
 * dialog. dataList is the same list object as Bimp.tempSelectBitmap, so a delete here also changes
 * the selection that other screens read. After each delete, MyPageAdapter rebuilds its pages
 * because it reports every page as changed. When the last image goes, the shared selection and
 * Bimp.max are reset and the screen closes. The left button and the OK button both close with the
 * swipe-back finish.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.views.ZoomImageView;
import com.cyroria.tongshi.zoom.ViewPagerFixed;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GridviewGalleryActivity extends BaseActivity implements ActivityConst{

	
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private ImageView right_btn;
	private ImageView left_btn;
	private TextView ok_number;
	private Button  ok_button;
	private int currentPosition = 0;
	private Intent  intent;
	/**
	 * The empty list is replaced in onCreate before the adapter exists; the adapter reads this
	 * field on every call, so it sees later removals.
	 */
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The action bar is hidden; the layout's own left, right and OK buttons take its place.
		getActionBar().hide();
		setContentView(R.layout.activity_gridview_gallery);
		intent = getIntent();
		// Start page, 0 when the caller passed no "ID" extra.
		currentPosition = intent.getIntExtra("ID", 0);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ok_number = (TextView) findViewById(R.id.ok_number);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		ok_button = (Button) findViewById(R.id.ok_button);		
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		pager.setOnPageChangeListener(pageChangeListener);
		// Assigns the reference, not a copy, so removing from dataList removes from
		// Bimp.tempSelectBitmap too.
		dataList = Bimp.tempSelectBitmap;
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil dialogUtil = new DialogUtil();
				dialogUtil.ShowChooseDialog(GridviewGalleryActivity.this, "确定删除该图片吗？");
				dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {					
					@Override
					public void OnPositiveButtonClicked() {
						// remove(int) deletes by index. Example: with three images and page 1
						// showing, the second image is removed and getCount drops to 2.
						if(dataList.size()>0){
							dataList.remove(pager.getCurrentItem());							
							// Because getItemPosition returns POSITION_NONE, every live page is
							// destroyed and re-instantiated, so the deleted bitmap's page
							// disappears.
							adapter.notifyDataSetChanged();
							// Once nothing is left, the shared selection list and its counter
							// Bimp.max are reset before the screen closes.
							if (dataList.size() == 0) {
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								finish();								
							}							
						}
					}
				});
			}
		});
		
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		// Gap between pages, taken from the ui_10_dip dimension.
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		// Called after setAdapter so the pager has pages to select.
		pager.setCurrentItem(currentPosition);
	}
	
	
	public void setOkNumber(int pos){
		// 0 hides the count badge; any other value shows it as text and plays the scale animation.
		if (pos == 0) {
			ok_number.setVisibility(View.GONE);
		}else{
			ok_number.setVisibility(View.VISIBLE);				
			ok_number.setText(""+pos);
			ok_number.setAnimation(selectScaleAnimation());
		}
	}
	
	/**
	 * Builds a set of two scale animations about the view's centre (0.7 to 1.2, then 1.2 to 1.0),
	 * each 200 ms and kept at its end value. Passing true makes both share the set's interpolator.
	 */
	public AnimationSet selectScaleAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation anim = new ScaleAnimation(0.7f, 1.2f, 0.7f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		anim.setDuration(200);
		anim.setFillAfter(true);
		animSet.addAnimation(anim);
		anim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		anim.setDuration(200);
		anim.setFillAfter(true);
		animSet.addAnimation(anim);
		return animSet;
	}

	public class MyPageAdapter  extends PagerAdapter  {

		@Override
		public int getCount() {
			return dataList.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that no existing page keeps its place, forcing fresh
			// pages on every notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The inflated page view is itself the key object returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = getLayoutInflater();
			// Inflated with no parent and then added to the container by hand, so the pager owns
			// its placement.
			View view = inflater.inflate(R.layout.viewpager_photo_choose,null);
			ZoomImageView imageView =(ZoomImageView) view.findViewById(R.id.iv_photo);
			imageView.setImageBitmap(dataList.get(position).getBitmap());
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the same view that instantiateItem added for this position.
			container.removeView((View)object);		
	}

	}	
	
	/**
	 * Only records the selected index; the delete handler reads pager.getCurrentItem() directly.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentPosition = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
}
