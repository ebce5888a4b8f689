package com.cyroria.tongshi;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.utils.PreferenceUtils;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The app's own application, started the way a device would start it after its server preferences
 * were pointed at a stand-in server on this machine: each test gets a fresh server.
 */
public class StandInApplication extends TongshiApplication {

	static StandInServer sServer;

	@Override
	public void onCreate() {
		sServer = new StandInServer();
		String base;
		try {
			base = "http://127.0.0.1:" + sServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		PreferenceUtils.putString(this, "key_service_url", "http://127.0.0.1");
		PreferenceUtils.putInt(this, "key_service_port", sServer.port());
		PreferenceUtils.putString(this, "key_cdn_base_url", base + "/cdn/");
		PreferenceUtils.putString(this, "key_upload_url", base + "/upload");
		PreferenceUtils.putString(this, "key_upload_card_url", base + "/uploadCard");
		PreferenceUtils.putString(this, "key_upload_avatar_url", base + "/uploadAvatar");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		sServer.stop();
		super.onTerminate();
	}
}
