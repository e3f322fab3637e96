/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the activity's status callback to the session while the activity lives. */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.statusCallback = callback;
	}

	public void onResume() {
		Session.statusCallback = callback;
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		if (Session.statusCallback == callback) {
			Session.statusCallback = null;
		}
	}
}
