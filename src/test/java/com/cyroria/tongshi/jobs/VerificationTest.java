package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.ChooseBuildingActivity;
import com.cyroria.tongshi.activities.ChooseCheckTypeActivity;
import com.cyroria.tongshi.activities.ChooseCompanyActivity;
import com.cyroria.tongshi.activities.ChooseStationActivity;
import com.cyroria.tongshi.activities.GetVerifyCodeActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;
import com.cyroria.tongshi.activities.OpenCompanyActivity;
import com.cyroria.tongshi.activities.OutLocationActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.RegistrationOkActivity;
import com.cyroria.tongshi.activities.ShowPicActivity;
import com.cyroria.tongshi.activities.TakePhotoActivity;
import com.cyroria.tongshi.activities.VerifyListActivity;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * A shared post link, applying for a new company, and the other ways to verify
 * the company (a mail sent from the company mailbox, a work card, the office location), an office
 * reported from out of the area, and cancelling; each from the launcher against the stand-in.
 */
public class VerificationTest extends AppTestCase {

	/** The card screen of the test: it polls its record on a timer thread until it stops. */
	private ShowPicActivity mCardScreen;

	/**
	 * Stops the card screen as the device would once it is left, and lets a poll under way end
	 * before the app's state is emptied.
	 */
	@After
	public void stopCardScreen() throws InterruptedException {
		if (mCardScreen != null) {
			InstrumentationRegistry.getInstrumentation().callActivityOnStop(mCardScreen);
			Thread.sleep(1100);
		}
	}

	/** A link to a post (checked by its MD5 token) opens home, then the post. */
	@Test
	public void sharedPostLinkOpensThePost() {
		signedIn("13800000001", "阿明");
		String id = publish(server().enroll("13800000002", DOMAIN_ID, "小林"), 1, 0, "周五聚餐", "一起去吗");
		Intent link = postLink(id, false);
		assertEquals(LoginStartActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);

		HomeActivity home = next(Robolectric.buildActivity(LoginStartActivity.class, link).setup().get(), HomeActivity.class);
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		assertEquals(id, detail.getIntent().getStringExtra("post"));
		assertEquals("周五聚餐", DatabaseManager.getPostDao().load(id).getTitle());
	}

	/** A link whose token does not match opens home and no post. */
	@Test
	public void linkWithABadTokenOpensHomeOnly() {
		signedIn("13800000001", "阿明");
		String id = publish(server().enroll("13800000002", DOMAIN_ID, "小林"), 1, 0, "周五聚餐", "一起去吗");
		final HomeActivity home = next(Robolectric.buildActivity(LoginStartActivity.class, postLink(id, true))
				.setup().get(), HomeActivity.class);
		assertEquals("post", home.getIntent().getStringExtra("path"));
		assertNull(home.getIntent().getStringExtra("postid"));
		final long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertTrue(started == null || !PostDetailActivity.class.getName().equals(started.getComponent().getClassName()));
	}

	/** A link to a post that is gone opens home and no post. */
	@Test
	public void linkToAMissingPostOpensHomeOnly() {
		signedIn("13800000001", "阿明");
		final HomeActivity home = next(Robolectric.buildActivity(LoginStartActivity.class, postLink("gone", false))
				.setup().get(), HomeActivity.class);
		assertEquals("gone", home.getIntent().getStringExtra("postid"));
		final long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(View.GONE, home.findViewById(R.id.fl_pb_loading).getVisibility());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** No community for the company yet; the application is sent and waits for an admin. */
	@Test
	public void applicationForANewCompanyIsKept() {
		final ChooseCompanyActivity screen = smsCode(phoneScreen(R.id.btn_regist), "13900000011", ChooseCompanyActivity.class);
		type(screen, R.id.search_key, "南山");
		waitUntil(() -> text(screen, "申请开通我的公司") != null);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		OpenCompanyActivity open = next(screen, OpenCompanyActivity.class);
		type(open, R.id.et_company_name, "南山制药");
		type(open, R.id.et_email, "hr@nanshan.example");
		click(open, R.id.btn_registration);
		RegistrationOkActivity ok = next(open, RegistrationOkActivity.class);
		assertEquals("南山制药", textOf(ok, R.id.tv_company_name));
		assertEquals("hr@nanshan.example", textOf(ok, R.id.tv_email));
		assertTrue(server().pending().contains("application: 南山制药 <hr@nanshan.example>, uid " + UserInfoManager.getUid()));
	}

	/**
	 * The screen shows a code and an address; the colleague mails the code from the
	 * company mailbox, says so, and on coming back to the app finds the verification passed.
	 */
	@Test
	public void mailFromTheCompanyMailboxVerifies() {
		VerifyListActivity methods = verifyList("13900000012");
		click(methods, R.id.aty_verifylist_btn_mail);
		final GetVerifyCodeActivity screen = mailCode(next(methods, ChooseCheckTypeActivity.class), "ada");
		waitUntil(() -> textOf(screen, R.id.tv_code).length() == 6);
		idle(Duration.ofSeconds(61));
		assertTrue(screen.findViewById(R.id.btn_hassend).isShown());
		click(screen, R.id.btn_hassend);
		waitUntil(() -> screen.findViewById(R.id.tv_remaind).isShown());
		assertTrue(PrefUtils.getBoolean("hasSendEmail", false, screen));

		assertTrue(server().receiveMail("ada@northwind.example", textOf(screen, R.id.tv_email), "同事社区验证",
				textOf(screen, R.id.tv_code)));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		next(screen, ChooseStationActivity.class);
		assertEquals(DOMAIN_ID, UserInfoManager.getDomain().getDomainId().intValue());
	}

	/** The card photo is taken, watermarked, uploaded and reviewed; approved, the colleague goes on. */
	@Test
	public void workCardIsApprovedByAnAdmin() {
		ShowPicActivity screen = submitWorkCard("13900000013");
		assertEquals("北风 工卡审核中", textOf(screen, R.id.tv_title));
		assertTrue(server().pending().get(0).startsWith("record " + UserInfoManager.getRecordid() + ": method 4"));
		server().review(UserInfoManager.getRecordid(), true, "");
		next(screen, ChooseStationActivity.class);
		assertEquals(DOMAIN_ID, UserInfoManager.getDomain().getDomainId().intValue());
	}

	/** A rejected card shows the admin's reason; the record and the photo are dropped. */
	@Test
	public void rejectedWorkCardIsCleared() {
		final ShowPicActivity screen = submitWorkCard("13900000014");
		server().review(UserInfoManager.getRecordid(), false, "照片中看不清工牌");
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("照片中看不清工牌", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> screen.isFinishing());
		assertEquals(0, UserInfoManager.getRecordid());
		assertFalse(PrefUtils.getBoolean("hasSubmitPic", false, screen));
		assertFalse(cameraFile().exists());
	}

	/** A card under review is cancelled: gone on the server, the record and photo cleared. */
	@Test
	public void pendingVerificationIsCancelled() {
		ShowPicActivity screen = submitWorkCard("13900000015");
		click(screen, R.id.tv_cancel);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(screen, VerifyListActivity.class);
		waitUntil(() -> "取消验证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().pending().isEmpty());
		assertEquals(0, UserInfoManager.getRecordid());
		assertFalse(PrefUtils.getBoolean("hasSubmitPic", false, screen));
		assertFalse(cameraFile().exists());
	}

	/** At the office (within its radius) the location verifies the colleague. */
	@Test
	public void officeLocationVerifies() {
		deviceAt(31.2310, 121.4745);
		VerifyListActivity methods = verifyList("13900000016");
		click(methods, R.id.aty_verifylist_btn_loacl);
		final ChooseBuildingActivity map = next(methods, ChooseBuildingActivity.class);
		waitUntil(() -> map.findViewById(R.id.btn_getverify).isEnabled());
		click(map, R.id.btn_getverify);
		next(map, ChooseStationActivity.class);
		assertEquals(DOMAIN_ID, UserInfoManager.getDomain().getDomainId().intValue());
	}

	/**
	 * Out of the area (-5035) the colleague reports the office; a location there then waits
	 * for review, and the next start resumes the location screen.
	 */
	@Test
	public void outOfAreaTheOfficeIsReported() {
		deviceAt(31.3000, 121.6000);
		VerifyListActivity methods = verifyList("13900000017");
		click(methods, R.id.aty_verifylist_btn_loacl);
		final ChooseBuildingActivity map = next(methods, ChooseBuildingActivity.class);
		waitUntil(() -> map.findViewById(R.id.btn_getverify).isEnabled());
		click(map, R.id.btn_getverify);
		OutLocationActivity out = next(map, OutLocationActivity.class);
		assertEquals("位置超出北风办公区域", textOf(out, R.id.tv_group));
		click(out, R.id.btn_report);
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("上报成功！", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(server().pending().get(0).startsWith("place: 北风贸易 at 31.3"));

		click(map, R.id.btn_getverify);
		waitUntil(() -> "正在处理中,请等待通知".equals(ShadowToast.getTextOfLatestToast()));
		ChooseBuildingActivity resumed = next(startApp(), ChooseBuildingActivity.class);
		assertTrue(resumed.getIntent().getBooleanExtra("fromStartActivity", false));
	}

	/** A new user signed in by phone who chose 北风贸易: its verification methods. */
	private VerifyListActivity verifyList(String phone) {
		return chooseCompany(smsCode(phoneScreen(R.id.btn_regist), phone, ChooseCompanyActivity.class), "北风", 0);
	}

	/** Through the card method: the camera's photo, confirmed on ShowPicActivity and under review. */
	private ShowPicActivity submitWorkCard(String phone) {
		VerifyListActivity methods = verifyList(phone);
		click(methods, R.id.aty_verifylist_btn_card);
		TakePhotoActivity take = next(methods, TakePhotoActivity.class);
		Robolectric.setupContentProvider(DevicePictures.class, "media");
		click(take, R.id.btn_take_photo);
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		assertEquals(camera, shadowOf(take).getNextStartedActivity());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		photo.getGraphics().fillRect(40, 40, 200, 120);
		try {
			ImageIO.write(photo, "jpg", cameraFile());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		final ShowPicActivity screen = next(take, ShowPicActivity.class);
		mCardScreen = screen;
		click(screen, R.id.btn_confirm);
		waitUntil(() -> screen.findViewById(R.id.tv_cancel).isShown());
		assertTrue(PrefUtils.getBoolean("hasSubmitPic", false, screen));
		return screen;
	}

	/** Where TakePhotoActivity asks the camera to write. */
	private static File cameraFile() {
		return new File(Environment.getExternalStorageDirectory(), "workcard_temp.jpg");
	}

	/** The device's location provider has a fix there, and the app may read it. */
	private static void deviceAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * tongshi://open/post as a shared page links it: param0 is the post id and the timestamp's last
	 * four digits in Base64, param1 the strategy, param2 the group, token their MD5.
	 */
	private static Intent postLink(String postId, boolean badToken) {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String param0 = Base64.encodeToString((postId + timestamp.substring(timestamp.length() - 4)).getBytes(),
				Base64.NO_WRAP);
		String token = FileUtils.getMD5(param0 + "1" + "1" + timestamp);
		Uri uri = new Uri.Builder().scheme("tongshi").authority("open").path("/post")
				.appendQueryParameter("param0", param0).appendQueryParameter("param1", "1")
				.appendQueryParameter("param2", "1").appendQueryParameter("timestamp", timestamp)
				.appendQueryParameter("token", badToken ? FileUtils.getMD5(token) : token).build();
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	private void idle(Duration duration) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(duration);
	}

}
