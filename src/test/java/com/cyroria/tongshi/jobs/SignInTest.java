/*
 * Drives the sign-in and sign-up screens from the launcher under Robolectric, one journey per
 * test, against the server reached through server(). Each test first sets up state, either a
 * stored session through signedIn or server accounts through server().enroll. It then types and
 * clicks through the screens, using waitUntil before every check that depends on a server reply,
 * and reads dialogs through ShadowAlertDialog. Results are checked on the screens shown, in
 * UserInfoManager's session values and in rows loaded through DatabaseManager. The later tests
 * chain helpers such as smsCode, chooseCompany, mailCode and confirmMailCode to reach deeper
 * screens.
 */
package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.ChooseCheckTypeActivity;
import com.cyroria.tongshi.activities.ChooseCompanyActivity;
import com.cyroria.tongshi.activities.ChooseStationActivity;
import com.cyroria.tongshi.activities.GetVerifyCodeActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginChooseActivity;
import com.cyroria.tongshi.activities.LoginPersonalInfoActivity;
import com.cyroria.tongshi.activities.LoginPhoneNumActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;
import com.cyroria.tongshi.activities.TakePhotoActivity;
import com.cyroria.tongshi.activities.VerifyListActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Start, sign in or sign up by phone, choose and verify the company,
 * job title, nickname and avatar; each from the launcher against the in-process stand-in.
 */
public class SignInTest extends AppTestCase {

	/** The server cannot be reached; the start tries again after 3 s and 6 s, then asks. */
	@Test
	public void startRetriesWhileTheServerIsDownThenOffersToRetry() throws Exception {
		// The session is stored before the server goes down, so the start has a session to check
		// and cannot reach the server.
		signedIn("13800000001", "阿明");
		// The port is kept so the server can come back at the same address the app already uses.
		int port = server().port();
		server().stop();
		LoginStartActivity start = startApp();
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("重试", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The server must be up again before the retry button is pressed; otherwise the retry
		// would fail again and no HomeActivity would follow.
		server().start(port);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(start, HomeActivity.class);
	}

	/** The session is gone on the server (signed in elsewhere): cleared, back to the welcome screen. */
	@Test
	public void startWithASessionGoneClearsItForTheWelcomeScreen() {
		signedIn("13800000001", "阿明");
		// Enrolling the same phone again on the server is how this test makes the stored session
		// invalid.
		server().enroll("13800000001", DOMAIN_ID, "阿明");
		LoginStartActivity start = startApp();
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("登录已失效，请重新登录", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(start, LoginChooseActivity.class);
		// A uid of 0 and a null or empty token together show the stored session was cleared, not
		// just left unused.
		assertEquals(0, UserInfoManager.getUid());
		assertTrue(UserInfoManager.getAccessToken() == null || UserInfoManager.getAccessToken().isEmpty());
	}

	/** The welcome pages, then "log in" and "register" open the phone screen worded for each. */
	@Test
	public void welcomeScreenOffersLogInAndRegister() {
		LoginChooseActivity welcome = next(startApp(), LoginChooseActivity.class);
		// The welcome pager is expected to hold exactly four pages.
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.vp_welcome)).getAdapter().getCount());
		click(welcome, R.id.btn_login);
		LoginPhoneNumActivity login = next(welcome, LoginPhoneNumActivity.class);
		assertEquals("请使用你的手机号登录", textOf(login, R.id.tv_title));
		// The welcome activity is still usable after opening the login screen, so both wordings
		// come from the same welcome screen.
		click(welcome, R.id.btn_regist);
		LoginPhoneNumActivity register = next(welcome, LoginPhoneNumActivity.class);
		assertEquals("请使用你的手机号注册", textOf(register, R.id.tv_title));
		assertEquals("注册", textOf(register, R.id.btn_regist));
	}

	/** A colleague logs in by phone; a wrong code is refused with the server's message first. */
	@Test
	public void colleagueLogsInByPhoneAndSmsCode() {
		// enrolled[0] is the account's uid as a string and enrolled[1] its token, as the checks
		// below read them.
		String[] enrolled = server().enroll("13800000002", DOMAIN_ID, "阿明");
		LoginPhoneNumActivity screen = phoneScreen(R.id.btn_login);
		type(screen, R.id.login_phone_num, "13800000002");
		click(screen, R.id.tv_send_verify);
		// The login button is only pressed once the server has issued a code for this phone, so
		// the code read below is the current one.
		waitUntil(() -> server().outbox().lastCode("13800000002") != null);
		String code = server().outbox().lastCode("13800000002");
		// Any code other than the real one is wrong. For example, a real code of 000000 gets
		// 111111 typed and any other real code gets 000000, so the first attempt always fails.
		type(screen, R.id.login_verify_code, code.equals("000000") ? "111111" : "000000");
		pause();
		click(screen, R.id.btn_regist);
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("验证码输入错误", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pause();
		type(screen, R.id.login_verify_code, code);
		click(screen, R.id.btn_regist);
		next(screen, HomeActivity.class);
		int uid = Integer.parseInt(enrolled[0]);
		assertEquals(uid, UserInfoManager.getUid());
		// The token after login must differ from the enrolled one, which shows the login issued a
		// new token.
		assertNotEquals(enrolled[1], UserInfoManager.getAccessToken());
		assertEquals("13800000002", UserInfoManager.getPhoneNum());
		assertEquals(DOMAIN_ID, UserInfoManager.getDomain().getDomainId().intValue());
		// The nickname comes from the stored user row, not from the session, which proves the
		// profile was saved locally.
		assertEquals("阿明", DatabaseManager.getUserInfoDao().load((long) uid).getNickname());
	}

	/** The terms open in the app's web page, titled, without sharing. */
	@Test
	public void termsOpenInTheWebPage() {
		LoginPhoneNumActivity screen = phoneScreen(R.id.btn_regist);
		click(screen, R.id.home_article);
		AdvWebViewActivity page = next(screen, AdvWebViewActivity.class);
		assertNotNull(text(page, "服务条款"));
		assertEquals("http://www.service.example/terms.html",
				shadowOf((WebView) page.findViewById(R.id.pb_web_view)).getLastLoadedUrl());
		// A hidden right-hand button is how the page shows that sharing is off.
		assertFalse(page.findViewById(R.id.right_text).isShown());
	}

	/** The company is found by name and chosen; its group's domains are kept. */
	@Test
	public void companyIsFoundByNameAndChosen() {
		ChooseCompanyActivity screen = smsCode(phoneScreen(R.id.btn_regist), "13900000001", ChooseCompanyActivity.class);
		assertEquals("请输入你的公司名称(简称)", textOf(screen, R.id.tv_explain));
		type(screen, R.id.search_key, "北风");
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// Three rows are expected: the two matching companies plus the row for applying for a new
		// company.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertNotNull(text(screen, "北风贸易(北风)"));
		assertNotNull(text(screen, "北风物流(北风)"));
		assertNotNull(text(screen, "申请开通我的公司"));
		shadowOf(list).performItemClick(0);
		// The first row opens a confirm dialog naming the company's community before anything is
		// sent.
		assertEquals("申请加入北风同事社区吗?", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(screen, VerifyListActivity.class);
		assertEquals(DOMAIN_ID, UserInfoManager.getDomain().getDomainId().intValue());
		// Both domains of group 1 are stored after the choice, and they may arrive after the next
		// screen opens, which is why the check waits.
		waitUntil(() -> DatabaseManager.getDomainDao().queryBuilder()
				.where(DomainDao.Properties.GroupId.eq(1)).list().size() == 2);
	}

	/** Started as the only screen (a restart before verifying), cancel leads to the welcome screen. */
	@Test
	public void companyChoiceAsTheOnlyScreenCancelsToTheWelcomeScreen() {
		ChooseCompanyActivity first = smsCode(phoneScreen(R.id.btn_regist), "13900000002", ChooseCompanyActivity.class);
		// Choosing the company without verifying leaves the account in the state a restart must
		// resume.
		chooseCompany(first, "北风", 0);
		LoginStartActivity start = startApp();
		ChooseCompanyActivity screen = next(start, ChooseCompanyActivity.class);
		// The start screen hands off to company choice and finishes, so company choice is left as
		// the only screen.
		assertTrue(start.isFinishing());
		click(screen, R.id.right_text);
		next(screen, LoginChooseActivity.class);
	}

	/** The methods follow the domain's bits (北风物流: mail and work card, no location). */
	@Test
	public void verificationMethodsFollowTheDomain() {
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), "13900000003", ChooseCompanyActivity.class);
		VerifyListActivity screen = chooseCompany(company, "物流", 0);
		assertEquals("邮箱验证", textOf(screen, R.id.aty_verifylist_btn_mail));
		assertEquals("工牌验证", textOf(screen, R.id.aty_verifylist_btn_card));
		// This domain does not allow location verification, so its button is hidden.
		assertFalse(screen.findViewById(R.id.aty_verifylist_btn_loacl).isShown());
		click(screen, R.id.aty_verifylist_btn_card);
		next(screen, TakePhotoActivity.class);
		// The card choice is checked first. The list is then used again to reach the mail screen.
		click(screen, R.id.aty_verifylist_btn_mail);
		ChooseCheckTypeActivity mail = next(screen, ChooseCheckTypeActivity.class);
		assertEquals("@nw-logistics.example", textOf(mail, R.id.email_last_name));
	}

	/** A code sent to the company address verifies the colleague, who joins that address's domain. */
	@Test
	public void mailCodeVerifiesTheColleague() {
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), "13900000004", ChooseCompanyActivity.class);
		VerifyListActivity methods = chooseCompany(company, "北风", 0);
		click(methods, R.id.aty_verifylist_btn_mail);
		ChooseCheckTypeActivity screen = next(methods, ChooseCheckTypeActivity.class);
		assertEquals("@northwind.example", textOf(screen, R.id.email_last_name));
		click(screen, R.id.email_last_name);
		// The second address suffix in the picker replaces the default one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("@nw-logistics.example", textOf(screen, R.id.email_last_name));
		GetVerifyCodeActivity code = mailCode(screen, "ada");
		assertEquals("ada@nw-logistics.example", textOf(code, R.id.tv_company));
		assertEquals("ada@nw-logistics.example", UserInfoManager.getLoginEmail());
		assertNotEquals(0, UserInfoManager.getRecordid());

		confirmMailCode(code, ChooseStationActivity.class);
		// Domain 102 differs from DOMAIN_ID. Verifying by mail moves the colleague to the domain
		// of the chosen address, not the company picked from the list.
		assertEquals(102, UserInfoManager.getDomain().getDomainId().intValue());
		assertTrue(DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getVerified());
	}

	/** The app restarts while the code is on its way; the start resumes the code screen. */
	@Test
	public void pendingMailVerificationResumesAtStart() {
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), "13900000005", ChooseCompanyActivity.class);
		VerifyListActivity methods = chooseCompany(company, "北风", 0);
		click(methods, R.id.aty_verifylist_btn_mail);
		mailCode(next(methods, ChooseCheckTypeActivity.class), "bo");

		// The pending mail code is resumed by the start screen itself, which marks the intent with
		// fromStartActivity.
		GetVerifyCodeActivity resumed = next(startApp(), GetVerifyCodeActivity.class);
		assertTrue(resumed.getIntent().getBooleanExtra("fromStartActivity", false));
		assertEquals("bo@northwind.example", textOf(resumed, R.id.tv_company));
		confirmMailCode(resumed, ChooseStationActivity.class);
	}

	/**
	 * The titles offered come from the server; a title of one's own, typed over a tapped one,
	 * is checked and saved.
	 */
	@Test
	public void jobTitleIsChosenAtRegistration() {
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), "13900000006", ChooseCompanyActivity.class);
		VerifyListActivity methods = chooseCompany(company, "北风", 0);
		click(methods, R.id.aty_verifylist_btn_mail);
		final ChooseStationActivity screen = confirmMailCode(mailCode(next(methods, ChooseCheckTypeActivity.class), "cy"),
				ChooseStationActivity.class);
		// 行政 appearing is taken as the sign that the server's list has loaded, before the other
		// titles are checked.
		waitUntil(() -> text(screen, "行政") != null);
		for (String title : new String[] {"技术", "产品", "设计", "市场"}) {
			assertNotNull(text(screen, title));
		}
		// Tapping a title fills the field first. The text typed next replaces it, and that typed
		// title is the one saved.
		text(screen, "技术").performClick();
		type(screen, R.id.et_station_name, "运营");
		click(screen, R.id.btn_confirm);
		next(screen, LoginPersonalInfoActivity.class);
		assertEquals("运营", UserInfoManager.getJobtitleName());
		assertEquals("运营", DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid()).getTitleName());
	}

	/** The whole sign-up: nickname typed, avatar from the device's pictures, home. */
	@Test
	public void newUserSignsUpToHome() throws Exception {
		signInNewUser("13900000007", "小满");
		int uid = UserInfoManager.getUid();
		assertEquals("小满", UserInfoManager.getNickname());
		// The stored avatar path ends in the 128x128 size suffix.
		assertTrue(UserInfoManager.getAvatar().endsWith("_128x128.jpg"));
		UserInfo stored = DatabaseManager.getUserInfoDao().load((long) uid);
		assertEquals("小满", stored.getNickname());
		assertEquals("技术", stored.getTitleName());
		assertEquals(UserInfoManager.getAvatar(), stored.getAvatar());
		assertTrue(PrefUtils.getBoolean("hasRegistSuccess", false, RuntimeEnvironment.getApplication()));
		// Fetching the avatar from the CDN base address and getting 200 shows the upload reached
		// the server.
		HttpURLConnection avatar = (HttpURLConnection) new URL(TongshiApplication.CDN_BASE_URL
				+ UserInfoManager.getAvatar()).openConnection();
		assertEquals(200, avatar.getResponseCode());
	}

	/** A nickname another colleague has is refused; "another one" offers a free one. */
	@Test
	public void takenNicknameIsRefusedAndAnotherOffered() {
		// Another colleague holds 阿明 in the same domain, so that nickname is taken when typed
		// below.
		server().enroll("13800000004", DOMAIN_ID, "阿明");
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), "13900000008", ChooseCompanyActivity.class);
		VerifyListActivity methods = chooseCompany(company, "北风", 0);
		click(methods, R.id.aty_verifylist_btn_mail);
		ChooseStationActivity station = confirmMailCode(mailCode(next(methods, ChooseCheckTypeActivity.class), "di"),
				ChooseStationActivity.class);
		final LoginPersonalInfoActivity screen = chooseTitle(station, "设计");
		type(screen, R.id.et_nickname, "阿明");
		final TextView state = (TextView) screen.findViewById(R.id.tv_isnick_exist);
		// The taken-name message appears only after the server's check returns, so the test waits
		// for it to show.
		waitUntil(() -> state.isShown());
		assertEquals("此昵称已被占用", state.getText().toString());

		click(screen, R.id.tv_random_name);
		// The random name replaces the typed one and clears the message. The message view stays
		// shown but empty, and the next button stays disabled.
		waitUntil(() -> !textOf(screen, R.id.et_nickname).equals("阿明") && state.getText().length() == 0);
		assertTrue(state.isShown());
		assertFalse(screen.findViewById(R.id.login_next).isEnabled());
	}

}
