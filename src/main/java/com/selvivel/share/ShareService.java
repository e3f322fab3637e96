/*
 * Posts a fixed share story to the feed of the active Facebook session each time the service is
 * started, then stops the service. onStartCommand calls publishStory, which fills a Bundle with
 * the post fields and hands a POST request to a background task; the response is never read.
 */
package com.selvivel.share;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

public class ShareService extends Service {

	protected static final String TAG = "ShareService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Any exception thrown while building the request is printed and swallowed, so stopSelf
		// below still runs.
		try {
			publishStory();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The post runs on its own task, so the service has nothing left to do.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service can only be started.
		return null;
	}

	/**
	 * Posts a share story to the feed of the active Facebook session, if any.
	 */
	private void publishStory() {

		Session session = Session.getActiveSession();

		// With no active session nothing is posted and no error is reported.
		if (session != null) {

			Bundle postParams = new Bundle();
			postParams.putString("name", "City Ride");
			postParams.putString("caption", "Hi I am using City Ride app.");

			String body = "City Ride App is a simple solution to help you traveling anywhere"
					+ " in the city with ease,"
					+ " smartness and safety. The app and its usage are free. In the First Phase the services are"
					+ " available for NOIDA, Indira Puram, Vaishali & Vasundhra.";
			postParams.putString("description", body);
			postParams.putString("link", "http://play.google.com/store/apps/details?id=" + getPackageName());
			postParams.putString("picture", "http://media.example/share_banner.png");

			Request.Callback callback = new Request.Callback() {

				// The callback is empty, so a failed post goes unnoticed.
				@Override
				public void onCompleted(Response response) {
				}
			};

			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}
}
