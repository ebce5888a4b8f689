/*
 * Drives the settings tab, the profile and its identities, and the account and system settings in
 * Robolectric, each test starting from a signed-in home screen. The private helpers at the end
 * chain clicks with next(...): settingsTab signs in and opens the tab, then system, identities and
 * personalInfo each step one screen deeper from the screen they are given. Each test then checks
 * three places: the screen's text, the local database row or UserInfoManager value, and the
 * server's own answer read with send over the session from self(). The chains must run in order,
 * since each next(...) takes the screen that launched the following one, and returnTo unwinds them
 * in reverse.
 */
package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AboutUsActivity;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.ChangeNumberActivity;
import com.cyroria.tongshi.activities.ChooseCompanyActivity;
import com.cyroria.tongshi.activities.ChooseJobTypeActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginChooseActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;
import com.cyroria.tongshi.activities.RegisterSecondaryInfoActivity;
import com.cyroria.tongshi.activities.SecondaryChooseStationActivity;
import com.cyroria.tongshi.activities.SettingBottomMenuActivity;
import com.cyroria.tongshi.activities.SettingChangeNameActivity;
import com.cyroria.tongshi.activities.SettingFeedbackActivity;
import com.cyroria.tongshi.activities.SettingIdAndSystemActivity;
import com.cyroria.tongshi.activities.SettingPersonalInfoActivity;
import com.cyroria.tongshi.activities.SettingPictureActivity;
import com.cyroria.tongshi.activities.SettingPushNoticeActivity;
import com.cyroria.tongshi.activities.SettingUserInfoList;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.milelix.tongshi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

/**
 * The settings tab, the profile, the secondary identity and the account settings; each
 * from the start of the app against the in-process stand-in.
 */
public class SettingsTest extends AppTestCase {

	/**
	 * The number settingsTab signs in with; the phone-number test expects it as the starting
	 * number, so it must differ from "13800000099" there and from the colleague "13800000012".
	 */
	private static final String PHONE = "13800000011";

	/** The header's avatar is replaced by the device's picture, uploaded and saved. */
	@Test
	public void avatarIsChangedFromTheDevicePictures() throws Exception {
		HomeActivity home = settingsTab();
		// The old avatar name is kept so the wait below can tell when the upload has replaced it.
		String before = UserInfoManager.getAvatar();
		pickAvatar(home, R.id.setting_header_container);
		waitUntil(() -> !UserInfoManager.getAvatar().equals(before));
		// The saved name carries the 128x128 JPEG suffix of the uploaded picture.
		assertTrue(UserInfoManager.getAvatar().endsWith("_128x128.jpg"));
		// The local user row for the current uid must hold the same avatar as UserInfoManager.
		assertEquals(UserInfoManager.getAvatar(),
				DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getAvatar());
		// The avatar is fetched from the CDN base URL plus the saved name; a 200 shows the
		// uploaded file is served there.
		HttpURLConnection avatar = (HttpURLConnection) new URL(TongshiApplication.CDN_BASE_URL
				+ UserInfoManager.getAvatar()).openConnection();
		assertEquals(200, avatar.getResponseCode());
	}

	/** A random nickname, free on the server, replaces the name; one change is used up. */
	@Test
	public void nicknameIsChangedToARandomOne() {
		SettingPersonalInfoActivity info = personalInfo();
		click(info, R.id.ll_nickname);
		final SettingChangeNameActivity change = next(info, SettingChangeNameActivity.class);
		click(change, R.id.tv_random_name);
		// Waits for both the random name, which must differ from the signed-in "阿明", and the
		// enabled save button, as they may come after the click.
		waitUntil(() -> !textOf(change, R.id.et_nickname).equals("阿明") && change.findViewById(R.id.right_text).isEnabled());
		String nickname = textOf(change, R.id.et_nickname);
		click(change, R.id.right_text);
		// A finishing screen means the save was accepted.
		waitUntil(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Brings the profile back in front so it shows the saved name.
		returnTo(info, change);
		assertEquals(nickname, textOf(info, R.id.et_nickname));
		assertEquals(nickname, DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getNickname());
		// One change is used: 2 remain, and nicknameChangesRunOut spends three over the protocol
		// before its fourth is refused.
		assertEquals(2, UserInfoManager.getNicknameLeftModifyTimes());
	}

	/** A colleague's nickname is refused while typing, and cannot be saved. */
	@Test
	public void takenNicknameCannotBeSaved() {
		// Enrolling a colleague in the same domain first makes "小林" a taken name.
		server().enroll("13800000012", DOMAIN_ID, "小林");
		SettingPersonalInfoActivity info = personalInfo();
		click(info, R.id.ll_nickname);
		final SettingChangeNameActivity change = next(info, SettingChangeNameActivity.class);
		type(change, R.id.et_nickname, "小林");
		// The taken-name hint arrives after typing, so it is waited for.
		waitUntil(() -> "该昵称已被占用，换一个吧".equals(textOf(change, R.id.tv_nickname_hint)));
		assertTrue(change.findViewById(R.id.rl_nickname_hint).isShown());
		assertFalse(change.findViewById(R.id.right_text).isEnabled());
	}

	/** A typed name is measured in bytes: three latin letters are too few, ten are saved. */
	@Test
	public void latinNicknameIsMeasuredInBytes() {
		SettingPersonalInfoActivity info = personalInfo();
		click(info, R.id.ll_nickname);
		final SettingChangeNameActivity change = next(info, SettingChangeNameActivity.class);
		// "abc" is three bytes, too short; the save button stays off at once.
		type(change, R.id.et_nickname, "abc");
		assertFalse(change.findViewById(R.id.right_text).isEnabled());
		// Ten latin letters are ten bytes, long enough; the button turns on after the check.
		type(change, R.id.et_nickname, "abcdefghij");
		waitUntil(() -> change.findViewById(R.id.right_text).isEnabled());
		click(change, R.id.right_text);
		waitUntil(() -> change.isFinishing());
		assertEquals("abcdefghij", DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getNickname());
	}

	/** With no changes left, the server's refusal is shown and the name stays. */
	@Test
	public void nicknameChangesRunOut() {
		HomeActivity home = settingsTab();
		String[] session = self();
		for (String name : new String[] {"阿明一", "阿明二", "阿明三"}) {
			// The three changes go straight over the protocol, so the app's local nickname stays
			// "阿明", as the last assert checks.
			send(session, GalbezaCs.CSCmd.CS_CMD_MODIFY_USER_INFO, GalbezaCs.CSReq.newBuilder()
					.setModifyUserinfo(Friend.CSModifyUserInfoReq.newBuilder().setNickname(name)));
		}
		// The profile is opened only after the changes so the screen meets the server's used-up
		// count.
		SettingPersonalInfoActivity info = personalInfo(home);
		click(info, R.id.ll_nickname);
		final SettingChangeNameActivity change = next(info, SettingChangeNameActivity.class);
		type(change, R.id.et_nickname, "阿明四");
		click(change, R.id.right_text);
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		// answer taps OK and hands back the refusal's message.
		assertEquals("昵称修改次数已用完", answer(DialogInterface.BUTTON_POSITIVE));
		// The name screen stays open after the refusal.
		assertFalse(change.isFinishing());
		assertEquals("阿明", UserInfoManager.getNickname());
	}

	/** A job title of one's own is saved and shown on the profile. */
	@Test
	public void jobTitleIsChanged() {
		SettingPersonalInfoActivity info = personalInfo();
		// "技术" is the title the account starts with.
		assertEquals("技术", textOf(info, R.id.tv_select_job));
		click(info, R.id.ll_select_job);
		final ChooseJobTypeActivity job = next(info, ChooseJobTypeActivity.class);
		// The free-text job field gets focus before typing, as it would from a user's tap.
		job.findViewById(R.id.et_setting_job).requestFocus();
		type(job, R.id.et_setting_job, "运营");
		click(job, R.id.right_text);
		waitUntil(() -> job.isFinishing());
		returnTo(info, job);
		assertEquals("运营", textOf(info, R.id.tv_select_job));
		assertEquals("运营", UserInfoManager.getJobtitleName());
		// The new title is checked on the profile, in UserInfoManager and in the stored user row.
		assertEquals("运营", DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getTitleName());
	}

	/** A new number is bound with the code sent to it; a wrong code first is refused. */
	@Test
	public void phoneNumberIsChangedWithItsCode() {
		SettingPersonalInfoActivity info = personalInfo();
		assertEquals(PHONE, textOf(info, R.id.tv_number));
		click(info, R.id.rl_id_number);
		final ChangeNumberActivity change = next(info, ChangeNumberActivity.class);
		// The real code is the one recorded for the new number.
		String code = sendCode(change, "13800000099");
		// A wrong code that surely differs from the real one: for a real "482913" it is "000000",
		// for a real "000000" it is "111111".
		bind(change, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证错误", ShadowToast.getTextOfLatestToast());
		// The refused bind leaves the old number in place.
		assertEquals(PHONE, UserInfoManager.getPhoneNum());

		bind(change, code);
		// The right code binds the number and closes the screen.
		assertTrue(change.isFinishing());
		returnTo(info, change);
		assertEquals("13800000099", textOf(info, R.id.tv_number));
		assertEquals("13800000099", UserInfoManager.getPhoneNum());
	}

	/** Leaving the company clears the local data and goes back to the company choice. */
	@Test
	public void leavingTheCompanyGoesBackToTheCompanyChoice() {
		HomeActivity home = settingsTab();
		// The session is taken before leaving, as leaving clears the local account data.
		String[] session = self();
		SettingUserInfoList list = identities(home);
		// The profile is reached through the identities list so both screens can be unwound below.
		SettingPersonalInfoActivity info = personalInfo(list);
		click(info, R.id.ll_select_company);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> info.isFinishing());
		// Unwinds in reverse order of opening: the profile, then the list.
		returnTo(list, info);
		returnTo(home, list);
		// The home screen starts the company choice and finishes itself.
		next(home, ChooseCompanyActivity.class);
		assertTrue(home.isFinishing());
		// No local user row is left.
		assertEquals(0, DatabaseManager.getUserInfoDao().count());
		// The server now reports domain 0 for the account, read over the session saved before
		// leaving.
		assertEquals(0, send(session, GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFO, GalbezaCs.CSReq.newBuilder()
				.setFetchUserinfo(Friend.CSFetchUserInfoReq.newBuilder())).getFetchUserinfo().getInfo().getDomainId());
	}

	/** A secondary identity with a title, a random free nickname and an avatar. */
	@Test
	public void secondaryIdentityIsCreated() {
		final SettingUserInfoList list = identities(settingsTab());
		click(list, R.id.secondary_item);
		final SecondaryChooseStationActivity station = next(list, SecondaryChooseStationActivity.class);
		// The titles load after the screen opens, so "产品" is waited for before it is tapped.
		waitUntil(() -> text(station, "产品") != null);
		text(station, "产品").performClick();
		click(station, R.id.btn_confirm);
		final RegisterSecondaryInfoActivity register = next(station, RegisterSecondaryInfoActivity.class);
		click(register, R.id.tv_random_name);
		final TextView state = (TextView) register.findViewById(R.id.tv_isnick_exist);
		// Waits for a random name and the name-check label shown with no text, so no conflict is
		// reported for it.
		waitUntil(() -> textOf(register, R.id.et_nickname).length() > 0 && state.isShown() && state.length() == 0);
		String nickname = textOf(register, R.id.et_nickname);
		pickAvatar(register, R.id.iv_personal_avatar);
		// The next button turns on once the name and the avatar are both set.
		waitUntil(() -> register.findViewById(R.id.login_next).isEnabled());
		click(register, R.id.login_next);
		waitUntil(() -> register.isFinishing());
		assertEquals(nickname, textOf(list, R.id.secondary_tv_nickname));
		// The main and the secondary uid are both known to the app now.
		assertEquals(2, UserInfoManager.getUidSet().size());
		UserInfo secondary = UserInfoManager.getSlaver();
		assertEquals(nickname, secondary.getNickname());
		assertEquals("产品", secondary.getTitleName());
		// The main identity keeps its own nickname.
		assertEquals("阿明", UserInfoManager.getNickname());
	}

	/** The app switches to the secondary identity, with its own session. */
	@Test
	public void switchesToTheSecondaryIdentity() {
		int main = signedIn(PHONE, "阿明");
		// The session pair is uid as text plus the access token, the same shape self() returns.
		String[] session = {String.valueOf(main), UserInfoManager.getAccessToken()};
		// The secondary identity is created over the protocol before the home screen opens, so the
		// identities list already shows it.
		final int secondary = send(session, GalbezaCs.CSCmd.CS_CMD_ADD_SLAVE_USER, GalbezaCs.CSReq.newBuilder()
				.setAddSlaveuser(GalbezaCs.CSAddSlaveUserReq.newBuilder().setTitleName("产品").setNickname("小号")
						.setAvatar("stock0_128x128.png"))).getAddSlaveuser().getUserInfo().getUid();
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		SettingUserInfoList list = identities(home);
		assertEquals("小号", textOf(list, R.id.secondary_tv_nickname));
		click(list, R.id.secondary_item);
		// Tapping the secondary row asks for confirmation, naming its nickname.
		assertEquals("是否切换到\"小号\"的账号？", answer(DialogInterface.BUTTON_POSITIVE));
		waitUntil(() -> UserInfoManager.getUid() == secondary);
		assertEquals("小号", UserInfoManager.getNickname());
		assertTrue(list.findViewById(R.id.secondary_iv_selected).isShown());
		assertFalse(list.findViewById(R.id.master_iv_selected).isShown());
		// The home header starts with the new nickname followed by " · ".
		assertTrue(textOf(home, R.id.tv_nick_name).startsWith("小号 · "));
		// After switching, the access token belongs to the secondary uid; the server answers its
		// nickname over that session.
		String[] switched = {String.valueOf(secondary), UserInfoManager.getAccessToken()};
		assertEquals("小号", send(switched, GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFO, GalbezaCs.CSReq.newBuilder()
				.setFetchUserinfo(Friend.CSFetchUserInfoReq.newBuilder())).getFetchUserinfo().getInfo().getNickname());
	}

	/** Hot post notices are turned off, on the server and in the account settings. */
	@Test
	public void hotPostNoticesAreTurnedOff() {
		HomeActivity home = settingsTab();
		// The uid is read up front for the stored row checked after the toggle.
		final long uid = UserInfoManager.getUid();
		SettingIdAndSystemActivity system = system(home);
		assertEquals("已开启", textOf(system, R.id.tv_on_off));
		click(system, R.id.tv_notice);
		SettingPushNoticeActivity push = next(system, SettingPushNoticeActivity.class);
		// Turning hot posts off first asks for confirmation.
		click(push, R.id.tb_hot_push);
		assertEquals("关闭每日热点通知后，你将不会收到热帖通知。", answer(DialogInterface.BUTTON_POSITIVE));
		// The stored push flag changes once the server has taken the new setting; 3 is what it
		// holds afterwards.
		waitUntil(() -> DatabaseManager.getUserInfoDao().load(uid).getPushFlag() == 3);
		// The settings screen is opened again so it reads the changed flag.
		system = system(home);
		assertEquals("部分开启", textOf(system, R.id.tv_on_off));
		assertEquals("你关闭了热门帖子提醒,暂时无法收到热门帖子提醒", textOf(system, R.id.tv_hide_remaind));
	}

	/** Original pictures on Wi-Fi are turned off, and the image cache is emptied. */
	@Test
	public void imageSettings() throws Exception {
		SettingIdAndSystemActivity system = system(settingsTab());
		// A 64 KiB file written into the image loader's disk cache makes the shown cache size
		// nonzero.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached");
		Files.write(cached.toPath(), new byte[64 * 1024]);
		click(system, R.id.tv_setting_picture);
		SettingPictureActivity picture = next(system, SettingPictureActivity.class);
		assertNotEquals("0.0MB", textOf(picture, R.id.data_size));
		click(picture, R.id.wifi_loading_picture);
		// The preference defaults to true, so false here proves the tap stored it.
		assertFalse(PrefUtils.getBoolean("isWifiLoadPicOpen", true, picture));
		click(picture, R.id.rl_clear_data);
		assertEquals("是否要清除缓存？", answer(DialogInterface.BUTTON_POSITIVE));
		// After clearing, the size label is empty and the file is gone.
		assertEquals("", textOf(picture, R.id.data_size));
		assertFalse(cached.exists());
	}

	/** With auto-hide off, the home screen keeps room for its bottom menu. */
	@Test
	public void bottomMenuAutoHideIsTurnedOff() {
		HomeActivity home = settingsTab();
		// Auto-hide is on by default, so the bottom space is gone.
		assertEquals(View.GONE, home.findViewById(R.id.bottom_space).getVisibility());
		SettingIdAndSystemActivity system = system(home);
		click(system, R.id.tv_setting_menu);
		SettingBottomMenuActivity menu = next(system, SettingBottomMenuActivity.class);
		click(menu, R.id.bottom_menu_hide);
		assertFalse(PreferenceUtils.getBoolean(menu, "auto_hide_menu", true));
		// The home screen behind updates its bottom space at once.
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_space).getVisibility());
	}

	/** Feedback with an address to answer at is sent. */
	@Test
	public void feedbackIsSent() {
		SettingIdAndSystemActivity system = system(settingsTab());
		click(system, R.id.setting_contact);
		final SettingFeedbackActivity feedback = next(system, SettingFeedbackActivity.class);
		// The title field takes the address to answer at.
		type(feedback, R.id.ed_feedback_title, "aming@example.com");
		type(feedback, R.id.ed_feedback_content, "希望能按公司筛选帖子");
		click(feedback, R.id.right_text);
		waitUntil(() -> feedback.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	/** The referral page opens; an invitation is shared and its link copied. */
	@Test
	public void colleaguesAreInvited() {
		HomeActivity home = settingsTab();
		// Waits until the home screen has stored the referral URL from the remote config, which
		// the invite entry needs.
		waitUntil(() -> !PreferenceUtils.getString(home, "referral_conf_url", "").isEmpty());
		SettingIdAndSystemActivity system = system(home);
		assertEquals("内推", textOf(system, R.id.setting_invite_gift));
		click(system, R.id.setting_invite_gift);
		AdvWebViewActivity page = next(system, AdvWebViewActivity.class);
		// The referral page loads the server's referral address in its web view.
		assertEquals(server().baseUrl() + "/referral",
				shadowOf((WebView) page.findViewById(R.id.pb_web_view)).getLastLoadedUrl());

		for (int item : new int[] {R.id.action_wechat_friend, R.id.action_wechat_moment, R.id.action_qq_friend,
				R.id.action_sina_weibo}) {
			// The share content is cleared before each round so the check reads what this round
			// shared.
			UMServiceFactory.getUMSocialService("com.umeng.share").setShareContent(null);
			click(system, R.id.setting_invite_friends);
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			// The menu listener is called directly with the chosen item, as a tap on it would.
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
			// Runs the share's posted work so its toast is shown before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
			String shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent();
			// The shared text itself is the failure message, so a mismatch shows what was shared.
			assertTrue(shared, shared.startsWith("我发现了一个都是北风员工的APP") && shared.endsWith("www.invite-app.example"));
		}

		click(system, R.id.setting_invite_friends);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_copy_url));
		ClipboardManager clipboard = (ClipboardManager) system.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying the link puts the same invitation text on the clipboard.
		assertTrue(clipboard.getText().toString().startsWith("我发现了一个都是北风员工的APP"));
		assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());
	}

	/** The about page shows the version and opens the privacy policy. */
	@Test
	public void aboutPage() {
		SettingIdAndSystemActivity system = system(settingsTab());
		click(system, R.id.setting_aboutus);
		AboutUsActivity about = next(system, AboutUsActivity.class);
		// The version label shows the app's version name.
		assertEquals("版本 1.0", textOf(about, R.id.tv_app_version));
		click(about, R.id.tv_about_protocol);
		AdvWebViewActivity page = next(about, AdvWebViewActivity.class);
		// The privacy link opens the fixed policy address in the web view.
		assertEquals("http://www.service.example/privacy-policy.html",
				shadowOf((WebView) page.findViewById(R.id.pb_web_view)).getLastLoadedUrl());
	}

	/** Log out ends the session on the server, clears the app and starts it again. */
	@Test
	public void logOutClearsTheAccountAndStartsAgain() {
		HomeActivity home = settingsTab();
		// The session is taken before logging out, to show afterwards that the server ended it.
		String[] session = self();
		SettingIdAndSystemActivity system = system(home);
		click(system, R.id.tv_exist);
		assertEquals("确定退出当前帐号？", answer(DialogInterface.BUTTON_POSITIVE));
		returnTo(home, system);
		// The home screen starts the login start screen and finishes itself.
		LoginStartActivity start = next(home, LoginStartActivity.class);
		assertTrue(home.isFinishing());
		// The login start screen goes on to the login choice.
		next(start, LoginChooseActivity.class);
		// No uid is left after logging out.
		assertEquals(0, UserInfoManager.getUid());
		// request gives the whole response, so the header's error code can be read; the wait ends
		// once the old session's fetch is refused with -5033.
		waitUntil(() -> request(session, GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFO, GalbezaCs.CSReq.newBuilder())
				.getRspHeader().getErrorCode() == -5033);
	}

	// ------------------------------------------------------------------------------------------

	/** A colleague signed in, on the home screen's settings tab. */
	private HomeActivity settingsTab() {
		// Signs in with PHONE and the nickname "阿明" that the tests expect as the original name.
		signedIn(PHONE, "阿明");
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		return home;
	}

	/** The settings tab's account and system settings. */
	private SettingIdAndSystemActivity system(HomeActivity home) {
		click(home, R.id.setting_system);
		return next(home, SettingIdAndSystemActivity.class);
	}

	/** The settings tab's nickname row: the main and the secondary identity. */
	private SettingUserInfoList identities(HomeActivity home) {
		// The nickname row on the settings tab opens the list of the main and secondary identity.
		click(home, R.id.rl_setting_nickname);
		return next(home, SettingUserInfoList.class);
	}

	/** The main identity's profile, from the identities. */
	private SettingPersonalInfoActivity personalInfo(SettingUserInfoList list) {
		click(list, R.id.master_item);
		return next(list, SettingPersonalInfoActivity.class);
	}

	private SettingPersonalInfoActivity personalInfo(HomeActivity home) {
		// Opens the main profile by way of the identities list.
		return personalInfo(identities(home));
	}

	private SettingPersonalInfoActivity personalInfo() {
		// The whole chain from sign-in: settings tab, identities, then the main profile.
		return personalInfo(settingsTab());
	}

	/** Types the new number, asks for a code and returns the code the stand-in sent there. */
	private String sendCode(ChangeNumberActivity screen, final String phone) {
		type(screen, R.id.new_phone_num, phone);
		// Toasts are reset so the wait below sees only the answer to this request.
		ShadowToast.reset();
		click(screen, R.id.tv_send_verify);
		// the app's answer ("sent"), so that it does not arrive during the next step
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The code is taken from what the server sent to that number.
		return server().outbox().lastCode(phone);
	}

	/** Types the code and taps "bind"; waits for the answer. */
	private void bind(final ChangeNumberActivity screen, String code) {
		// Resets the toast so the wait sees this bind's answer, not the one from asking for the
		// code.
		ShadowToast.reset();
		type(screen, R.id.login_verify_code, code);
		click(screen, R.id.btn_bind);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Taps a button of the dialog shown last; returns the dialog's message. */
	private String answer(int button) {
		// The message is read first, while the dialog is the last one shown.
		String message = shadowOf(dialog()).getMessage().toString();
		dialog().getButton(button).performClick();
		// Runs the button's posted work so callers see its effects.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}
