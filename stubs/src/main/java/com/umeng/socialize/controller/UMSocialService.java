// Stands in for the Umeng share SDK's UMSocialService. There is no vendor service behind it: a
// share is accepted, its content kept, and success (200) is reported to the listener.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** The text of the last share, as the app set it. */
	public String getShareContent() {
		return mShareContent;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		if (listener != null) {
			listener.onComplete(platform, 200, new SocializeEntity());
		}
	}

	/** Listeners are passed to each share and not kept, so there is nothing to remove. */
	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
	}
}
