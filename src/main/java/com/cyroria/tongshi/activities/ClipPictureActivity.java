/*
 * Crops the first picture in Bimp.tempSelectBitmap to its centred square and shows the crop. On
 * confirm, the crop is saved as a new file and the same ImageItem is pointed at that file and
 * bitmap, so the caller finds the crop through the shared list. If nothing is selected or the
 * picture has no bitmap, the page shows a message and finishes without setting a result.
 */
package com.cyroria.tongshi.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

/**
 * 裁剪头像：把 Bimp.tempSelectBitmap 的第一张图片裁成居中的正方形
 */
public class ClipPictureActivity extends BaseActivity {

	private ImageView ivClip;
	private Bitmap mClipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		setTitle("裁剪头像");
		setHomeBackEnable(true);
		ivClip = (ImageView) findViewById(R.id.iv_clip);

		Bitmap bitmap = null;
		if (!Bimp.tempSelectBitmap.isEmpty()) {
			bitmap = Bimp.tempSelectBitmap.get(0).getBitmap();
		}
		if (bitmap == null) {
			ToastUtil.showToast("图片读取失败");
			finish();
			return;
		}
		// 居中的正方形
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For example, an 800x600 picture gives side 600 and offsets (100, 0), so 100 columns are
		// trimmed from each side.
		mClipBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		ivClip.setImageBitmap(mClipBitmap);

		setAdvRightTextView(getString(R.string.home_back_confirm), true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 裁剪结果存为新文件，替换选中图片
				ImageItem item = Bimp.tempSelectBitmap.get(0);
				item.setImagePath(FileUtils.saveBmToTongshi(mClipBitmap, "clip" + System.currentTimeMillis()));
				item.setBitmap(mClipBitmap);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
