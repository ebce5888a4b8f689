/*
 * Reads the device's images from MediaStore, groups them by folder and shows one folder at a time
 * in a grid whose first cell is a camera tile. The user's picks go into the shared
 * Bimp.tempSelectBitmap list, not into the result intent, so the caller reads them from there
 * after RESULT_OK. onCreate builds the folders and shows the first, then wires the adapter's
 * choose callback, item clicks (camera, or preview in GalleryActivity) and a folder picker on the
 * title. A taken photo, the top-right button and a finished preview all end the page with
 * RESULT_OK.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyroria.tongshi.adapters.ImageGridViewAdapter;
import com.cyroria.tongshi.utils.AlbumHelper;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.PublicWay;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageBucket;
import com.milelix.tongshi.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：从手机图片中选择（或拍照），结果放在 Bimp.tempSelectBitmap
 */
public class AllAlbumActivity extends BaseActivity {

	private GridView mGridView;
	private ImageGridViewAdapter mAdapter;
	private AlbumHelper helper;
	/**
	 * 位置0是拍照的占位项
	 */
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private boolean isfrompost;
	/**
	 * 最多可选张数：发帖12张，其他1张
	 */
	private int allowSize;
	private String mCameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_album);
		isfrompost = getIntent().getBooleanExtra("isfrompost", false);
		// With a limit of 1, setOkNumber never shows a count, and the camera is refused once one
		// picture is chosen.
		allowSize = isfrompost ? PublicWay.num : 1;
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		setHomeBackEnable(true);
		setAdvRightTextView("完成", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		mGridView = (GridView) findViewById(R.id.gv_album);
		loadBuckets();
		// loadBuckets adds the all-pictures bucket before it queries, so index 0 exists even when
		// the cursor is null, and the grid then holds only the camera tile. mAdapter is still null
		// here, so showBucket skips its notify; the adapter built next wraps this same dataList,
		// which showBucket later clears and refills in place.
		showBucket(buckets.get(0));
		mAdapter = new ImageGridViewAdapter(dataList, this, allowSize);
		mAdapter.setOnChooseBtnClickListener(new ImageGridViewAdapter.OnChooseBtnClickListener() {
			@Override
			public void onChooseBtnClick(TextView tvSelectNum, int pos, boolean isChecked) {
				if (isChecked) {
					// The list stores the ImageItem objects themselves, so remove matches the same
					// instance that was added when the user checked it.
					Bimp.tempSelectBitmap.add(dataList.get(pos));
				} else {
					Bimp.tempSelectBitmap.remove(dataList.get(pos));
				}
				setOkNumber();
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					takePhoto();
				} else {
					// 预览，mImgs 不含拍照占位项
					ArrayList<String> mImgs = new ArrayList<String>();
					// Starting at 1 drops the camera tile, so grid position p is index p-1 in
					// mImgs. For example, tapping position 3 opens the preview at ID 2, the third
					// real image.
					for (int i = 1; i < dataList.size(); i++) {
						mImgs.add(dataList.get(i).imagePath);
					}
					Intent intent = new Intent(AllAlbumActivity.this, GalleryActivity.class);
					intent.putExtra("ID", position - 1);
					intent.putExtra("isfrompost", isfrompost);
					intent.putStringArrayListExtra("mImgs", mImgs);
					startActivityForResult(intent, PRIVIEW_PICTURE);
				}
			}
		});
		// The title dropdown appears only when at least one real folder exists besides the
		// all-pictures bucket.
		if (buckets.size() > 1) {
			setTitleDropdownEnable(true);
			setOnTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseBucket();
				}
			});
		}
		setOkNumber();
	}

	/**
	 * 读取手机中的图片，按文件夹分组；第一组为全部图片
	 */
	private void loadBuckets() {
		ImageBucket all = new ImageBucket();
		all.bucketName = "所有图片";
		all.imageList = new ArrayList<ImageItem>();
		buckets.add(all);
		// A LinkedHashMap keeps folders in first-seen order. Because rows arrive newest first
		// (DATE_ADDED DESC), folders are ordered by their newest image.
		LinkedHashMap<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem(helper.getmImageCacheManager());
			item.setImageId(cursor.getString(0));
			item.setImagePath(cursor.getString(1));
			item.setImageName(cursor.getString(2));
			// Rows with no path are skipped before they are counted, so each bucket's count stays
			// equal to the size of its imageList.
			if (item.getImagePath() == null) {
				continue;
			}
			String bucketName = cursor.getString(3);
			ImageBucket bucket = bucketMap.get(bucketName);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = bucketName;
				bucket.imageList = new ArrayList<ImageItem>();
				bucketMap.put(bucketName, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
			all.imageList.add(item);
			all.count++;
		}
		cursor.close();
		// The folder buckets follow the all-pictures bucket, which stays at index 0.
		buckets.addAll(bucketMap.values());
	}

	private void showBucket(ImageBucket bucket) {
		dataList.clear();
		// Each call adds a fresh empty item at index 0, so position 0 is always the camera tile,
		// whichever folder is shown.
		dataList.add(new ImageItem(helper.getmImageCacheManager()));// 拍照
		dataList.addAll(bucket.imageList);
		setTitle(bucket.bucketName);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void chooseBucket() {
		String[] names = new String[buckets.size()];
		for (int i = 0; i < names.length; i++) {
			// Each entry shows the folder name followed by its count, for example "Camera(12)".
			names[i] = buckets.get(i).bucketName + "(" + buckets.get(i).count + ")";
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showBucket(buckets.get(which));
			}
		}).show();
	}

	private void takePhoto() {
		if (Bimp.tempSelectBitmap.size() >= allowSize) {
			ToastUtil.showToast("最多只能选择" + allowSize + "张图片");
			return;
		}
		// The path is kept in a field because the camera writes to this file and onActivityResult
		// needs the path to check that the file exists and to add it.
		mCameraPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	private void setOkNumber() {
		int size = Bimp.tempSelectBitmap.size();
		if (allowSize > 1 && size > 0) {
			mRightTextView.setText("完成(" + size + "/" + allowSize + ")");
		} else {
			mRightTextView.setText("完成");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PICTURE:
				if (resultCode == RESULT_OK && mCameraPath != null && new File(mCameraPath).exists()) {
					ImageItem item = new ImageItem(helper.getmImageCacheManager());
					item.setImagePath(mCameraPath);
					// The photo is numbered one after the current picks, added, and the page
					// finishes at once: taking a photo completes the selection.
					item.setSelected(Bimp.tempSelectBitmap.size() + 1);
					Bimp.tempSelectBitmap.add(item);
					setResult(RESULT_OK);
					finish();
				}
				break;
			case PRIVIEW_PICTURE:
				// 预览页点了完成
				if (resultCode == TAKE_PHOTO_OK) {
					setResult(RESULT_OK);
					finish();
				} else {
					mAdapter.notifyDataSetChanged();
					setOkNumber();
				}
				break;
		}
	}
}
