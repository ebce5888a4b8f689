package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.activities.AdvWebViewActivity;

import java.util.regex.Matcher;

/**
 * Shows text with its web addresses clickable; a tap opens the address in AdvWebViewActivity
 * without the share button.
 */
public class CheckUrlUtil {

	public static void checkUrl(TextView textView, String text, final Context context) {
		if (text == null) {
			text = "";
		}
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		boolean found = false;
		while (matcher.find()) {
			found = true;
			String url = matcher.group();
			final String fullUrl = url.contains("://") ? url : "http://" + url;
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(context, AdvWebViewActivity.class);
					intent.putExtra("url", fullUrl);
					intent.putExtra("isNotShare", true);
					context.startActivity(intent);
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);
		if (found) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
