// Stands in for xUtils' RequestParams: the fields and files of a multipart/form-data body, in
// the order they were added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private static final String CRLF = "\r\n";

	private final String mBoundary = "----FormBoundary" + Long.toHexString(System.nanoTime());
	private final List<byte[]> mHeads = new ArrayList<byte[]>();
	/** For each part: its value bytes, or the File to send. */
	private final List<Object> mBodies = new ArrayList<Object>();

	/**
	 * This stub always builds a multipart part, even when no file is added; xUtils sends text-only
	 * fields as a URL-encoded form instead.
	 */
	public void addBodyParameter(String name, String value) {
		addPart("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF, utf8(value));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		addPart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF
				+ "Content-Type: " + mimeType + CRLF, file);
	}

	private void addPart(String headers, Object body) {
		mHeads.add(utf8("--" + mBoundary + CRLF + headers + CRLF));
		mBodies.add(body);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public long getContentLength() {
		long length = utf8(end()).length;
		for (int i = 0; i < mHeads.size(); i++) {
			Object body = mBodies.get(i);
			length += mHeads.get(i).length + CRLF.length()
					+ (body instanceof File ? ((File) body).length() : ((byte[]) body).length);
		}
		return length;
	}

	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int i = 0; i < mHeads.size(); i++) {
			out.write(mHeads.get(i));
			Object body = mBodies.get(i);
			if (body instanceof File) {
				InputStream in = new FileInputStream((File) body);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write((byte[]) body);
			}
			out.write(utf8(CRLF));
		}
		out.write(utf8(end()));
	}

	private String end() {
		return "--" + mBoundary + "--" + CRLF;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
