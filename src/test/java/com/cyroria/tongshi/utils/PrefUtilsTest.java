package com.cyroria.tongshi.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyroria.tongshi.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrefUtilsTest extends AppTestCase {

	/** What a logout clears must not cut the app off from its server on the next start. */
	@Test
	public void clearKeepsTheServerAddresses() {
		Context app = RuntimeEnvironment.getApplication();
		PrefUtils.putInt("NewMessageCount", 3, app);
		PrefUtils.clear(app);

		assertEquals(0, PrefUtils.getInt("NewMessageCount", 0, app));
		assertEquals("http://127.0.0.1", PreferenceUtils.getString(app, "key_service_url", null));
		assertEquals(server().port(), PreferenceUtils.getInt(app, "key_service_port", 0));
		assertEquals(server().baseUrl() + "/cdn/", PreferenceUtils.getString(app, "key_cdn_base_url", null));
		assertEquals(server().baseUrl() + "/upload", PreferenceUtils.getString(app, "key_upload_url", null));
	}
}
