// Stands in for the Umeng share SDK's SocializeListeners: the callbacks of a share.
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** @param eCode 200 when the share went out */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
