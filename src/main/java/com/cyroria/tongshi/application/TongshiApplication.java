/*
 * Sets up process-wide state and services when the app process starts. attachBaseContext first
 * makes the extra dex files loadable. onCreate then installs a kill-on-crash handler and publishes
 * the instance and context statically. In the process whose name matches, it also loads server
 * URLs from preferences and creates the shared HTTP client, the main-thread handler, crash
 * reporting, push-click routing and the image loader. A push click goes to the tracked current
 * activity, or launches HomeActivity when none is tracked.
 */
package com.cyroria.tongshi.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lidroid.xutils.HttpUtils;
import com.lody.turbodex.TurboDex;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cyroria.tongshi.activities.BaseActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.HomeBaseActivity;
import com.cyroria.tongshi.activities.MainBaseActivity;
import com.cyroria.tongshi.imghttpshelper.AuthImageDownloader;
import com.cyroria.tongshi.utils.ApplicationHolder;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ReportHelper;
import com.cyroria.tongshi.utils.httpGlobal;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TongshiApplication extends MultiDexApplication {

	public static final boolean DEBUG = false;

	public static final String DEFAULT_SHARE_URL = "https://open.app.example/share/post?shareid=";
	public static final String DEFAULT_SERVICE_URL = "http://api.app.example/";
	public static final String DEFAULT_CDN_BASE_URL = "https://statics.app.example/";
	public static final String DEFAULT_UPLOAD_URL = "https://upload.app.example:8080/upload";
	public static final String DEFAULT_UPLOAD_CARD_URL = "https://upload.app.example:8080/uploadCard";
	public static final String DEFAULT_UPLOAD_AVATAR_URL = "https://upload.app.example:8080/uploadAvatar";
	public static final int DEFAULT_SERVICE_PORT = 8081;
	/**
	 * Filled by initHttpUrl from preferences, falling back to the DEFAULT_ constants; these stay
	 * null or 0 in processes that skip main-process setup.
	 */
	public static String SERVICE_URL;
	public static int SERVICE_PORT;
	public static String CDN_BASE_URL;
	public static String UPLOAD_URL;
	public static String UPLOAD_CARD_URL;
	public static String UPLOAD_AVATAR_URL;

	public static final String CRASH_REPORT_APPID = "YOUR_BUGLY_APP_ID";

	public static final String SHARE_URL = "https://open.app.example/share/post?shareid=";

	/**
	 * Static initializers run before onCreate, so this copies a still-null SERVICE_URL (and port
	 * 0); real values arrive only when initHttpUrl reassigns both.
	 */
	public static String REQUEST_URL = SERVICE_URL;
	public static int REQUEST_PORT = SERVICE_PORT;

	/**
	 * Created in onCreate on the main thread, so it posts to the main looper; null outside the
	 * main process.
	 */
	private static Handler mHandler;
	private static long mMainThreadId;

	public static Map<String, String> sPushParams;
	static TongshiApplication sApplication;

	/**
	 * Held weakly so tracking never keeps a finished activity in memory; get() yields null once it
	 * is collected.
	 */
	private static WeakReference<Activity> sCurrentActivity;

	public static void setCurrentActivity(Activity act) {
		sCurrentActivity = new WeakReference<>(act);
	}

	public static Activity getCurrentActivity() {
		return sCurrentActivity != null ? sCurrentActivity.get() : null;
	}

	public static Application getApplication() {
		return sApplication;
	}

	private Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	public static long getMainThreadId() {
		return mMainThreadId;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Installed before every other setup step, so a failure during the rest of onCreate is
		// already handled by killing the process.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtExceptionHandler());
		mContext = getApplicationContext();
		// Must precede initImageLoader, which reads getApplication() for its downloader.
		sApplication = this;
		ApplicationHolder.setApplication(this);
		long start = System.currentTimeMillis();
		// Null if the running-process list is unavailable or lacks this pid, which skips the
		// main-process branch entirely.
		String processName = getProcessName(TongshiApplication.this, android.os.Process.myPid());
		// Only the main process initializes networking, push and image loading
		if (processName != null && processName.equals("com.milelix.tongshi")) {

			initHttpUrl();
			httpGlobal.httpUtils = new HttpUtils();

			mHandler = new Handler();
			mMainThreadId = android.os.Process.myTid();

			CrashReport.initCrashReport(this, CRASH_REPORT_APPID, false);

			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
				@Override
				public void handleMessage(Context context, UMessage msg) {
					super.handleMessage(context, msg);

					// Kept in a static field so the parameters remain available if no activity
					// consumes them here.
					sPushParams = msg.extra;
					String postid = sPushParams.get("postId");
					if (postid != null && msg.text != null) {
						ReportHelper.reportNotificationClick(postid, msg.text);
					}

					Activity curActivity = getCurrentActivity();
					// The first matching type handles the message and the field is cleared. A
					// tracked activity of another type gets nothing and the parameters stay set.
					if (curActivity != null) {
						if (curActivity instanceof BaseActivity) {
							BaseActivity baseActivity = (BaseActivity) curActivity;
							baseActivity.handlePushMessage(sPushParams);
							sPushParams = null;
						} else if (curActivity instanceof HomeBaseActivity) {
							HomeBaseActivity mainActivity = (HomeBaseActivity) curActivity;
							mainActivity.handlePushMessage(sPushParams);
							sPushParams = null;
						} else if (curActivity instanceof MainBaseActivity) {
							MainBaseActivity mainActivity = (MainBaseActivity) curActivity;
							mainActivity.handlePushMessage(sPushParams);
							sPushParams = null;
						}
					} else {
						// With no tracked activity, the home screen is started from the
						// application context, which requires FLAG_ACTIVITY_NEW_TASK. sPushParams
						// is left set in this case.
						Intent intent = new Intent(TongshiApplication.this, HomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			});
			initImageLoader(this);
			LogUtils.init(DEBUG);
		}

		// Runs in every process; the value is the milliseconds elapsed since start, covering
		// main-process setup when it ran.
		LogUtils.i("onCreate run time :" + (System.currentTimeMillis() - start));

	}

	/**
	 * Reads mContext, so it must run after onCreate assigns it. REQUEST_URL and REQUEST_PORT are
	 * copied last so they mirror the values just loaded.
	 */
	private void initHttpUrl(){
		SERVICE_PORT = PreferenceUtils.getInt(mContext,"key_service_port",DEFAULT_SERVICE_PORT);
		LogUtils.d("service potr :" + SERVICE_PORT);

		SERVICE_URL = PreferenceUtils.getString(mContext, "key_service_url", DEFAULT_SERVICE_URL);
		LogUtils.d("service url :" + SERVICE_URL);

		CDN_BASE_URL = PreferenceUtils.getString(mContext, "key_cdn_base_url", DEFAULT_CDN_BASE_URL);

		UPLOAD_URL = PreferenceUtils.getString(mContext,"key_upload_url", DEFAULT_UPLOAD_URL);

		UPLOAD_CARD_URL = PreferenceUtils.getString(mContext,"key_upload_card_url", DEFAULT_UPLOAD_CARD_URL);

		UPLOAD_AVATAR_URL = PreferenceUtils.getString(mContext,"key_upload_avatar_url", DEFAULT_UPLOAD_AVATAR_URL);

		REQUEST_URL = SERVICE_URL;
		REQUEST_PORT = SERVICE_PORT;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
		// loaded by the time onCreate executes.
		TurboDex.enableTurboDex();
		MultiDex.install(getApplicationContext());
	}

	public static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Replaces the default handler: prints the trace, runs the crash model's checkAndClearData,
	 * then kills its own pid and exits with status 1, so nothing after it runs.
	 */
	class MyUnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			CrashModel model = new CrashModel();
			model.checkAndClearData();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}

	}

	/**
	 * Downloads run on one thread at priority NORM_PRIORITY - 2 = 3. Memory cache is 1024*1024 =
	 * 1048576 bytes of weakly held bitmaps, one size per image. The disk cache is 50 * 1024 * 1024
	 * = 52428800 bytes under MD5 file names. With LIFO ordering, the most recently requested image
	 * is loaded first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.threadPoolSize(1);
		config.imageDownloader(new AuthImageDownloader(getApplication()));
		config.memoryCache(new WeakMemoryCache());
		config.memoryCacheSize(1024*1024);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Clears both static references so they no longer point at this instance.
		sApplication = null;
		ApplicationHolder.setApplication(null);
	}

	/**
	 * Linear scan of running processes for the given pid; returns null when the list is null or no
	 * entry matches.
	 */
	public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
}
