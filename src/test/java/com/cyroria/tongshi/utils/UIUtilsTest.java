package com.cyroria.tongshi.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UIUtilsTest extends AppTestCase {

	private static String timeText(long unixSeconds) {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		UIUtils.setFormatTime(unixSeconds, view);
		return view.getText().toString();
	}

	/** The lists' "how long ago" texts, counted from the server's clock, not the device's. */
	@Test
	public void timeTextsCountFromServerTime() {
		// the device's clock runs two hours ahead of the server's
		int serverNow = SystemUtils.getTimestamp() - 2 * 60 * 60;
		SystemUtils.updateServerClientTimestampDelta(serverNow);

		assertEquals("刚刚", timeText(serverNow));
		assertEquals("1分钟前", timeText(serverNow - 60));
		assertEquals("1小时前", timeText(serverNow - 60 * 60));
		// older than a day: the date (noon UTC, the same day in every time zone within 11 hours)
		assertEquals("2017-07-14", timeText(1500033600L));
	}
}
