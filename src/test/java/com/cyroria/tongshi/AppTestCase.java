package com.cyroria.tongshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.activities.AllAlbumActivity;
import com.cyroria.tongshi.activities.ChooseCheckTypeActivity;
import com.cyroria.tongshi.activities.ChooseCompanyActivity;
import com.cyroria.tongshi.activities.ChooseStationActivity;
import com.cyroria.tongshi.activities.ClipPictureActivity;
import com.cyroria.tongshi.activities.GalleryActivity;
import com.cyroria.tongshi.activities.GetVerifyCodeActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginChooseActivity;
import com.cyroria.tongshi.activities.LoginPersonalInfoActivity;
import com.cyroria.tongshi.activities.LoginPhoneNumActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.VerifyListActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ButtonClickUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milelix.tongshi.R;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;
import standin.server.StandInServer;
/**
 * Runs the app from its launcher against the stand-in server that StandInApplication started, and
 * follows the screens it opens the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final long TIMEOUT_MS = 15000;

	protected StandInServer server() {
		return StandInApplication.sServer;
	}

	/**
	 * The app keeps its process state in static fields, which outlive a test. The test's screens
	 * finish and its minute polls stop; once the app's work under way (requests, database reads on
	 * background threads) has ended, that state is emptied the way a logout empties it, and the
	 * account store is read afresh by the next test's app. The screens of a test are never
	 * destroyed, so their event listeners would hear the next test's events (and act on the shared
	 * static NewMessagesEvent.taskId): each test starts with a fresh event bus.
	 */
	@After
	public void stopApp() throws Exception {
		Field tasks = com.cyroria.tongshi.task.IntervalTask.class.getDeclaredField("sMiniteTaskList");
		tasks.setAccessible(true);
		java.util.Set<?> polls = (java.util.Set<?>) tasks.get(null);
		synchronized (polls) {
			for (Object task : polls.toArray()) {
				((com.cyroria.tongshi.task.IntervalTask) task).stop();
			}
		}
		for (Stage stage : Stage.values()) {
			for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
				screen.finish();
			}
		}
		waitUntil(() -> !appWorkRunning());
		StandInApplication.sServer.stop();
		DatabaseManager.clearUp();
		UserInfoManager.clearData();
		Field initialized = UserInfoManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		Field instance = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Whether a thread other than this one is running the app's code. */
	private static boolean appWorkRunning() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.cyroria.tongshi.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first company domain of the stand-in's seed (state open). */
	protected static final int DOMAIN_ID = 101;

	/**
	 * A colleague enrolled on the stand-in whose session the app has stored, as it does after a
	 * sign-in; the next start logs in with it. Returns the uid.
	 */
	protected int signedIn(String phone, String nickname) {
		String[] session = server().enroll(phone, DOMAIN_ID, nickname);
		Domain domain = new Domain();
		domain.setDomainId((long) DOMAIN_ID);
		domain.setState(2);
		UserInfoManager.setDomain(domain);
		UserInfoManager.setPhoneNum(phone);
		UserInfoManager.setUid(Integer.parseInt(session[0]));
		UserInfoManager.setAccessToken(session[1]);
		return Integer.parseInt(session[0]);
	}

	/** Starts the app with a stored session and follows it to the home screen. */
	protected HomeActivity home() {
		return next(startApp(), HomeActivity.class);
	}

	/** Starts the launcher screen, as the device does when the app's icon is tapped. */
	protected LoginStartActivity startApp() {
		return Robolectric.buildActivity(LoginStartActivity.class).setup().get();
	}

	/** Runs the main looper, with the requests on their threads, until the condition holds. */
	protected void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the screen to start another one and starts that one; returns it. */
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A next(final Activity from, Class<A> expected) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		ActivityController<A> controller = Robolectric.buildActivity(expected, started[0]);
		return controller.setup().get();
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ------------------------------------------------------------------------------------------
	// Sign-in (jobs/SignInTest): a new user through the app's own screens, on typed input.

	/**
	 * A new user from the start to the home screen, the way one signs up: "register", phone number
	 * and the SMS code the stand-in sent, the company found by name, the code sent to
	 * name@its-suffix, the first job title offered, the nickname and an avatar from the device's
	 * pictures. Returns the home screen.
	 */
	protected HomeActivity signInNewUser(String phone, String nickname) {
		ChooseCompanyActivity company = smsCode(phoneScreen(R.id.btn_regist), phone, ChooseCompanyActivity.class);
		VerifyListActivity methods = chooseCompany(company, "北风", 0);
		click(methods, R.id.aty_verifylist_btn_mail);
		GetVerifyCodeActivity code = mailCode(next(methods, ChooseCheckTypeActivity.class), "u" + phone);
		ChooseStationActivity station = confirmMailCode(code, ChooseStationActivity.class);
		return setProfile(chooseTitle(station, "技术"), nickname);
	}

	/** The phone number screen, after the welcome screen's R.id.btn_login or R.id.btn_regist. */
	protected LoginPhoneNumActivity phoneScreen(int button) {
		LoginChooseActivity welcome = next(startApp(), LoginChooseActivity.class);
		click(welcome, button);
		return next(welcome, LoginPhoneNumActivity.class);
	}

	/** Types the number, asks for a code, types the code the stand-in sent and goes on. */
	protected <A extends Activity> A smsCode(LoginPhoneNumActivity screen, final String phone, Class<A> expected) {
		type(screen, R.id.login_phone_num, phone);
		server().outbox().clear();
		click(screen, R.id.tv_send_verify);
		waitUntil(() -> server().outbox().lastCode(phone) != null);
		type(screen, R.id.login_verify_code, server().outbox().lastCode(phone));
		pause();
		click(screen, R.id.btn_regist);
		return next(screen, expected);
	}

	/** Searches the companies for key, taps the result in that row and confirms. */
	protected VerifyListActivity chooseCompany(ChooseCompanyActivity screen, String key, final int row) {
		type(screen, R.id.search_key, key);
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row + 1);
		shadowOf(list).performItemClick(row);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return next(screen, VerifyListActivity.class);
	}

	/** Types the name before the suffix shown and asks for a code there. */
	protected GetVerifyCodeActivity mailCode(ChooseCheckTypeActivity screen, String name) {
		type(screen, R.id.email_name, name);
		pause();
		click(screen, R.id.btn_getverify);
		return next(screen, GetVerifyCodeActivity.class);
	}

	/** Types the code the stand-in mailed to the address on the screen and confirms. */
	protected <A extends Activity> A confirmMailCode(GetVerifyCodeActivity screen, Class<A> expected) {
		String mail = ((TextView) screen.findViewById(R.id.tv_company)).getText().toString();
		type(screen, R.id.et_verify, server().outbox().lastCode(mail));
		click(screen, R.id.btn_confirm);
		return next(screen, expected);
	}

	/** Taps the offered job title and confirms. */
	protected LoginPersonalInfoActivity chooseTitle(final ChooseStationActivity screen, final String title) {
		waitUntil(() -> text(screen, title) != null);
		text(screen, title).performClick();
		click(screen, R.id.btn_confirm);
		return next(screen, LoginPersonalInfoActivity.class);
	}

	/** Types the nickname, takes the device's picture as avatar and enters the community. */
	protected HomeActivity setProfile(final LoginPersonalInfoActivity screen, String nickname) {
		type(screen, R.id.et_nickname, nickname);
		pickAvatar(screen, R.id.iv_personal_avatar);
		waitUntil(() -> screen.findViewById(R.id.login_next).isEnabled());
		click(screen, R.id.login_next);
		return next(screen, HomeActivity.class);
	}

	/**
	 * Taps the avatar view and takes the device's picture (one, made here): the album, its
	 * preview's OK, the square crop's confirm. The screen then uploads it.
	 */
	protected void pickAvatar(Activity screen, int avatarView) {
		pickPicture(screen, avatarView);
		ClipPictureActivity clip = next(screen, ClipPictureActivity.class);
		click(clip, R.id.right_text);
		returnTo(screen, clip);
	}

	/** Taps the button and takes the device's picture (one, made here): the album, its preview's OK. */
	protected void pickPicture(Activity screen, int button) {
		devicePicture();
		click(screen, button);
		AllAlbumActivity album = next(screen, AllAlbumActivity.class);
		shadowOf((GridView) album.findViewById(R.id.gv_album)).performItemClick(1);
		GalleryActivity preview = next(album, GalleryActivity.class);
		click(preview, R.id.ok_button);
		returnTo(album, preview);
		returnTo(screen, album);
	}

	/** A moment of the user's: some of the app's buttons ignore a tap within 800 ms of the last. */
	protected void pause() {
		try {
			Thread.sleep(ButtonClickUtil.MIN_CLICK_DELAY_TIME);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	protected void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last. */
	protected AlertDialog dialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The view on the screen that shows exactly this text, or null. */
	protected TextView text(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
				return (TextView) view;
			}
		}
		return null;
	}

	/** The device's picture library: one PNG, served by a "media" provider as MediaStore does. */
	protected File devicePicture() {
		return devicePictures(120).get(0);
	}

	/** The device's picture library: a PNG 90 px high of each width, in this order. */
	protected List<File> devicePictures(int... widths) {
		DevicePictures.sFiles.clear();
		for (int width : widths) {
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/photo" + width + ".png");
			if (!picture.exists()) {
				picture.getParentFile().mkdirs();
				BufferedImage image = new BufferedImage(width, 90, BufferedImage.TYPE_INT_RGB);
				image.getGraphics().fillRect(10, 10, 60, 40);
				try {
					ImageIO.write(image, "png", picture);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}
			DevicePictures.sFiles.add(picture);
		}
		Robolectric.setupContentProvider(DevicePictures.class, "media");
		return DevicePictures.sFiles;
	}

	/**
	 * Stands in for the device's media store: the pictures devicePictures() made, and the content
	 * URI of the file a camera is to write (the scan Android asks for before a capture).
	 */
	public static class DevicePictures extends ContentProvider {
		static final List<File> sFiles = new ArrayList<File>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return result;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File file : sFiles) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = "_id".equals(projection[i]) ? sFiles.indexOf(file) + 1
							: "_data".equals(projection[i]) ? file.getAbsolutePath()
							: "bucket_display_name".equals(projection[i]) ? "Camera" : file.getName();
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The signed-in colleague's session {uid, access token}, as the app stored it. */
	protected static String[] self() {
		return new String[] {String.valueOf(UserInfoManager.getUid()), UserInfoManager.getAccessToken()};
	}

	/**
	 * Sends one command to the stand-in as a colleague, the way the app's transport does: session
	 * is {uid, access token} as enroll gives it. Returns the answer, whatever its code.
	 */
	protected GalbezaCs.CSRsp request(String[] session, GalbezaCs.CSCmd cmd, GalbezaCs.CSReq.Builder req) {
		req.setReqHeader(GalbezaCs.CSReqHeader.newBuilder().setCmd(cmd)
				.setUid(Integer.parseInt(session[0])).setAccessToken(session[1]));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + "/").openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(req.build().toByteArray());
			return GalbezaCs.CSRsp.parseFrom(conn.getInputStream());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The same; fails unless the answer's code is 0. */
	protected GalbezaCs.CSRsp send(String[] session, GalbezaCs.CSCmd cmd, GalbezaCs.CSReq.Builder req) {
		GalbezaCs.CSRsp rsp = request(session, cmd, req);
		assertEquals(rsp.getRspHeader().getErrorMessage(), 0, rsp.getRspHeader().getErrorCode());
		return rsp;
	}

	/** Another colleague publishes a post through the protocol; returns its id. */
	protected String publish(String[] author, int groupId, int plate, String title, String content,
			CsCommon.ImageInfo... images) {
		GalbezaCs.CSPostReq.Builder post = GalbezaCs.CSPostReq.newBuilder().setGroupId(groupId).setPlate(plate)
				.setTitle(title).setContent(content).setDomainId(DOMAIN_ID).setContentType(1);
		for (CsCommon.ImageInfo image : images) {
			post.addImageInfos(image);
		}
		return send(author, GalbezaCs.CSCmd.CS_CMD_POST, GalbezaCs.CSReq.newBuilder().setPost(post))
				.getPost().getPostid();
	}

	/** Waits for a view showing exactly this text. */
	protected TextView shown(Activity activity, String text) {
		TextView[] found = new TextView[1];
		waitUntil(() -> (found[0] = onScreen(activity, text)) != null);
		return found[0];
	}

	/** The laid-out view showing exactly this text, or null. */
	protected static TextView onScreen(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		// Lists place their rows when laid out.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		return find(root, text);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String textOf(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	// ------------------------------------------------------------------------------------------
	// The other colleagues, over the protocol.

	/** A comment on a post; returns its id. */
	protected String comment(String[] who, String postId, String content) {
		return send(who, GalbezaCs.CSCmd.CS_CMD_COMMENT, GalbezaCs.CSReq.newBuilder().setComment(
				GalbezaCs.CSCommentReq.newBuilder().setPostid(postId).setContent(content).setDomainId(DOMAIN_ID)
						.setTargetType(1))).getComment().getCommentid();
	}

	/** A reply to a comment; returns its id. */
	protected String reply(String[] who, String commentId, String content) {
		return send(who, GalbezaCs.CSCmd.CS_CMD_COMMENT, GalbezaCs.CSReq.newBuilder().setComment(
				GalbezaCs.CSCommentReq.newBuilder().setPostid(commentId).setContent(content).setDomainId(DOMAIN_ID)
						.setTargetType(2))).getComment().getCommentid();
	}

	/** The post as this colleague reads it now. */
	protected CsCommon.Post postInfo(String[] reader, String id) {
		return send(reader, GalbezaCs.CSCmd.CS_CMD_FETCH_POST_INFO, GalbezaCs.CSReq.newBuilder()
				.setFetchPostsinfo(GalbezaCs.CSFetchPostsInfoReq.newBuilder().addPostids(id)))
				.getFetchPostsinfo().getPosts(0);
	}

	/** Uploads a small picture as the colleague's app does before posting it; returns its image id. */
	protected String upload(String[] who) {
		try {
			String openid = send(who, GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFO, GalbezaCs.CSReq.newBuilder()
					.setFetchUserinfo(Friend.CSFetchUserInfoReq.newBuilder())).getFetchUserinfo().getInfo().getOpenid();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--b\r\nContent-Disposition: form-data; name=\"openid\"\r\n\r\n" + openid
					+ "\r\n--b\r\nContent-Disposition: form-data; name=\"access_token\"\r\n\r\n" + who[1]
					+ "\r\n--b\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"a.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(png.toByteArray());
			body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + "/upload").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
			conn.getOutputStream().write(body.toByteArray());
			JsonObject answer = new Gson().fromJson(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
			return answer.getAsJsonObject("file_ids").getAsJsonArray("thumbfilenames").get(0).getAsString();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------------------------------------
	// The feed lists.

	/** The list of the home feed tab with this strategy (1 latest reply, 2 latest published, 3 hot). */
	protected static PullToRefreshListView feed(HomeActivity home, int strategy) {
		for (PullToRefreshListView list : lists(home.getWindow().getDecorView())) {
			ListAdapter adapter = list.getRefreshableView().getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof PostListAdapter && ((PostListAdapter) adapter).getStrategy() == strategy) {
				return list;
			}
		}
		throw new AssertionError("no feed with strategy " + strategy);
	}

	/** Opens the post with this title from the home feed's latest-reply list. */
	protected PostDetailActivity open(HomeActivity home, final String title) {
		final PullToRefreshListView feed = feed(home, 1);
		waitUntil(() -> titles(feed).contains(title));
		row(feed, title).findViewById(R.id.ll_post_item).performClick();
		return next(home, PostDetailActivity.class);
	}

	protected static List<PullToRefreshListView> lists(View view) {
		List<PullToRefreshListView> found = new ArrayList<>();
		if (view instanceof PullToRefreshListView) {
			found.add((PullToRefreshListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	protected static ListAdapter adapter(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The rows of plain posts, as the list binds them. */
	protected static List<View> postRows(PullToRefreshListView list) {
		ListAdapter adapter = adapter(list);
		ListView view = list.getRefreshableView();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getClass() == Post.class) {
				rows.add(adapter.getView(i, null, view));
			}
		}
		return rows;
	}

	/**
	 * The titles of the rows (a post without title shows its text there); the ideographic space and
	 * two spaces a hot or picture tag puts before a title are left out.
	 */
	protected static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<>();
		for (View row : postRows(list)) {
			titles.add(text(row, R.id.tv_title).replaceFirst("^\u3000  ", ""));
		}
		return titles;
	}

	protected static View row(PullToRefreshListView list, String title) {
		List<String> titles = titles(list);
		assertTrue(title, titles.contains(title));
		return postRows(list).get(titles.indexOf(title));
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
