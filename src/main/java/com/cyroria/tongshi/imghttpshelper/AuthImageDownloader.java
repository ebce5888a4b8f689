package com.cyroria.tongshi.imghttpshelper;

import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Image downloader for the https picture server. Before Android 5.0 the platform supports TLS 1.1
 * and 1.2 but leaves them switched off, so a server that requires them would refuse every image;
 * there every TLS version the platform supports is switched on. Certificates are checked as usual.
 */
public class AuthImageDownloader extends BaseImageDownloader {
	private static SSLSocketFactory sTlsSocketFactory;

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		if (conn instanceof HttpsURLConnection && Build.VERSION.SDK_INT < 21) {
			((HttpsURLConnection) conn).setSSLSocketFactory(getTlsSocketFactory());
		}
		return conn;
	}

	private static synchronized SSLSocketFactory getTlsSocketFactory() {
		if (sTlsSocketFactory == null) {
			sTlsSocketFactory = new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		}
		return sTlsSocketFactory;
	}

	/**
	 * The platform's default factory, with all supported TLS versions enabled on each socket it
	 * makes (SSL versions stay off).
	 */
	private static class TlsSocketFactory extends SSLSocketFactory {
		private final SSLSocketFactory mDelegate;

		TlsSocketFactory(SSLSocketFactory delegate) {
			this.mDelegate = delegate;
		}

		private Socket enableTls(Socket socket) {
			if (socket instanceof SSLSocket) {
				SSLSocket sslSocket = (SSLSocket) socket;
				List<String> protocols = new ArrayList<String>();
				for (String protocol : sslSocket.getSupportedProtocols()) {
					if (protocol.startsWith("TLS")) {
						protocols.add(protocol);
					}
				}
				sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
			}
			return socket;
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return mDelegate.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return mDelegate.getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return enableTls(mDelegate.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return enableTls(mDelegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return enableTls(mDelegate.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return enableTls(mDelegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return enableTls(mDelegate.createSocket(address, port, localAddress, localPort));
		}
	}
}
