package com.cyroria.tongshi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.entity.ImageInfo;
import com.milelix.tongshi.entity.ImageItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import galbeza.client.CsCommon;

/**
 * A picture of a new post sent to the upload server by the helper the publish screen uses.
 */
public class UploadImageHelperTest extends AppTestCase {

	private static final String PHONE = "13800000001";

	private ArrayList<ImageInfo> mUploaded;
	private String mFailure;
	private int mFailMethod = -1;

	/** A picked photo: a real PNG file, 64 x 48, some KB of noise. */
	private File photo() throws IOException {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	private void upload(File photo) {
		ImageItem item = new ImageItem(null);
		item.setImagePath(photo.getPath());
		item.setBitmapPath(photo.getPath());
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		UploadImageHelper helper = new UploadImageHelper(RuntimeEnvironment.getApplication(), items, "",
				items.size(), "阿明", CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_POST);
		helper.setOnUploadImageListener(new UploadImageHelper.onUploadImageListener() {
			@Override
			public void onUploadStart() {
			}

			@Override
			public void onUploadProgress(int successCount, int sendmediaCount) {
			}

			@Override
			public void onUploadSuccess(ArrayList<ImageInfo> imageInfos) {
				mUploaded = imageInfos;
			}

			@Override
			public void onUploadFail(String error, int code) {
				mFailure = error;
			}

			@Override
			public void onUploadMethodFail(String error, int method, int hasFailCount) {
				mFailure = error;
				mFailMethod = method;
			}
		});
		helper.excute(null);
		waitUntil(() -> mUploaded != null || mFailure != null);
	}

	/** Signs in and waits for the home screen to fetch the openid that uploads are sent with. */
	private void signIn() {
		signedIn(PHONE, "阿明");
		home();
		waitUntil(() -> !UserInfoManager.getOpenid().isEmpty());
	}

	@Test
	public void refusedUploadFailsWithTheServersMessage() throws IOException {
		signIn();
		// signed in again on another phone: this session is gone
		server().enroll(PHONE, DOMAIN_ID, "阿明");
		upload(photo());

		assertNull(mUploaded);
		assertEquals("登录已失效，请重新登录", mFailure);
		assertEquals(UploadImageHelper.ERROR_JSON, mFailMethod);
		// kept as not sent
		assertEquals(1, DatabaseManager.getMediaDao().queryBuilder()
				.where(MediaDao.Properties.UpLoadState.eq(0)).count());
	}
}
