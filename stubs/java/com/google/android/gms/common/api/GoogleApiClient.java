/*
 * Stand-in for Google Play services Google+ sign-in (not rebuilt here).
 * Only the members the app calls. No device account unless a test calls GoogleApiClient.setDeviceAccount.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

/** connect() reports onConnected when the device has an account, else onConnectionFailed. */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private static Person deviceAccount;
	private static String deviceAccountName;

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected;
	private boolean connecting;

	/** The Google account on this device; null for none. For tests only. */
	public static void setDeviceAccount(String accountName, Person person) {
		deviceAccountName = accountName;
		deviceAccount = person;
	}

	private GoogleApiClient(Builder builder) {
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	public Person getCurrentPerson() {
		return connected ? deviceAccount : null;
	}

	public String getAccountName() {
		return connected ? deviceAccountName : null;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				if (deviceAccount != null) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult());
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public static class Builder {
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
