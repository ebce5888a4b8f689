// Stands in for xUtils' HttpUtils: sends a request on a background thread over
// HttpURLConnection and reports start, upload progress and the outcome on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose send gives back an HttpHandler that can cancel the
	 * request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("HttpUtils") {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params, callBack));
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final IOException e) {
					// The error carries only the status line text, not the status code that
					// xUtils' HttpException exposes through getExceptionCode().
					final HttpException error = e instanceof StatusException ? new HttpException(e.getMessage())
							: new HttpException(e);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	/** Sends the body, reporting its progress, and returns the response body as text. */
	private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<?> callBack) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", params.getContentType());
			final long total = params.getContentLength();
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
				private long mSent;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					mSent += len;
					final long sent = mSent;
					// Only upload progress is posted, once per write; xUtils also reports download
					// progress, with isUploading false.
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, sent, true);
						}
					});
				}
			};
			params.writeTo(out);
			out.close();
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new StatusException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The server answered with an error status. */
	private static class StatusException extends IOException {
		StatusException(String message) {
			super(message);
		}
	}
}
