package com.cyroria.tongshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroria.tongshi.application.TongshiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start the app"): starts the app the way its host, Robolectric, does
 * on a device. It creates the application (StandInApplication: the app's own, its preferences
 * pointed at the stand-in server of -Dstandin.url, or at one it starts in this process), resolves
 * the manifest's MAIN/LAUNCHER activity and launches it, runs the main looper and starts each screen
 * the app asks for, until none comes for a while. Then it prints the screen shown with its visible
 * texts and saves a picture of it (-Dstandin.png, default target/screen.png).
 * <p>
 * It is not one of the tests (surefire's default names do not include it): run it with
 * {@code mvn -B -q test -Dtest=StartCommand -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

	/** How long the app may go without starting a screen before the one shown counts as settled. */
	private static final long QUIET_MS = 4000;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		if (launchers.isEmpty()) {
			throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		}
		launch.setClassName(app, launchers.get(0).activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		System.out.println("server: " + TongshiApplication.REQUEST_URL + ":" + TongshiApplication.REQUEST_PORT);
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(launch(launch));
		long settled = System.currentTimeMillis() + QUIET_MS;
		while (System.currentTimeMillis() < settled) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("started " + next.getComponent().getShortClassName());
				screens.add(launch(next));
				settled = System.currentTimeMillis() + QUIET_MS;
			}
		}

		Activity shown = null;
		for (Activity screen : screens) {
			if (!screen.isFinishing()) {
				shown = screen;
			}
		}
		if (shown == null) {
			System.out.println("no screen is shown: the app has finished");
			return;
		}
		System.out.println("screen: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
		View decor = shown.getWindow().getDecorView();
		printTexts(decor, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		File png = new File(System.getProperty("standin.png", "target/screen.png"));
		save(decor, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Each text view's text (or its hint, in brackets, while empty) that is on the screen, in layout order. */
	private static void printTexts(View view, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println(indent + text.getText());
			} else if (text instanceof EditText && text.getHint() != null) {
				System.out.println(indent + "[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
