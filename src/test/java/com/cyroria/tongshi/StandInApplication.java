package com.cyroria.tongshi;

import android.net.Uri;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.utils.PreferenceUtils;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The app's own application, started the way a device would start it after its server preferences
 * were pointed at a stand-in server on this machine: each test gets a fresh server. With the system
 * property standin.url (the start command's -Dstandin.url=http://127.0.0.1:8081; empty means that
 * address) it points them at that running server instead and starts none.
 */
public class StandInApplication extends TongshiApplication {

	static StandInServer sServer;

	@Override
	public void onCreate() {
		String base = System.getProperty("standin.url");
		if (base == null) {
			sServer = new StandInServer();
			try {
				base = "http://127.0.0.1:" + sServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} else if (base.trim().isEmpty()) {
			base = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;
		}
		base = base.trim().replaceAll("/+$", "");
		Uri uri = Uri.parse(base);
		PreferenceUtils.putString(this, "key_service_url", uri.getScheme() + "://" + uri.getHost());
		PreferenceUtils.putInt(this, "key_service_port", uri.getPort());
		PreferenceUtils.putString(this, "key_cdn_base_url", base + "/cdn/");
		PreferenceUtils.putString(this, "key_upload_url", base + "/upload");
		PreferenceUtils.putString(this, "key_upload_card_url", base + "/uploadCard");
		PreferenceUtils.putString(this, "key_upload_avatar_url", base + "/uploadAvatar");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		if (sServer != null) {
			sServer.stop();
		}
		super.onTerminate();
	}
}
