// Stands in for xUtils' HttpRequest, of which the app names only the request method.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	public enum HttpMethod {
		POST
	}

	private HttpRequest() {
	}
}
