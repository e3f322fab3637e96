/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook;

import android.os.AsyncTask;
import android.util.Log;

/** Runs a request: writes its method, graph path and parameters to the log, then calls back. */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		StringBuilder line = new StringBuilder(request.method + " " + request.graphPath);
		for (String key : request.parameters.keySet()) {
			line.append('\n').append(key).append('=').append(request.parameters.get(key));
		}
		Log.i("Request", line.toString());
		return new Response();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (request.callback != null) {
			request.callback.onCompleted(response);
		}
	}
}
