/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook;

import android.os.Bundle;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	final String graphPath;
	final Bundle parameters;
	final HttpMethod method;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = method;
		this.callback = callback;
	}
}
