package com.cyroria.tongshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import galbeza.client.CsCommon;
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
	 * The app keeps its process state in static fields, which outlive a test: they are emptied the
	 * way a logout empties them, and the account store is read afresh by the next test's app.
	 */
	@After
	public void stopServer() throws Exception {
		StandInApplication.sServer.stop();
		DatabaseManager.clearUp();
		UserInfoManager.clearData();
		Field initialized = UserInfoManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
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

	/**
	 * Sends one command to the stand-in as another colleague, the way the app's transport does:
	 * session is {uid, access token} as enroll gives it. Fails unless the answer's code is 0.
	 */
	protected GalbezaCs.CSRsp send(String[] session, GalbezaCs.CSCmd cmd, GalbezaCs.CSReq.Builder req) {
		req.setReqHeader(GalbezaCs.CSReqHeader.newBuilder().setCmd(cmd)
				.setUid(Integer.parseInt(session[0])).setAccessToken(session[1]));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + "/").openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(req.build().toByteArray());
			GalbezaCs.CSRsp rsp = GalbezaCs.CSRsp.parseFrom(conn.getInputStream());
			assertEquals(rsp.getRspHeader().getErrorMessage(), 0, rsp.getRspHeader().getErrorCode());
			return rsp;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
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
}
