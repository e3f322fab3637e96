/*
 * Stand-in for Google Play services Google+ sign-in (not rebuilt here).
 * Only the members the app calls. No device account unless a test calls GoogleApiClient.setDeviceAccount.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

/** A failed connection: with no account on the device there is nothing the user can resolve. */
public class ConnectionResult {

	public boolean hasResolution() {
		return false;
	}

	public PendingIntent getResolution() {
		return null;
	}
}
