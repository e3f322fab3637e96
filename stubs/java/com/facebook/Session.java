/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static GraphUser account;
	private static Session activeSession;
	static StatusCallback statusCallback;

	private final GraphUser user;

	private Session(GraphUser user) {
		this.user = user;
	}

	/** The account a sign-in on this device gives; null for none. For tests only. */
	public static void setAccount(GraphUser user) {
		account = user;
		activeSession = null;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Opens a session for the device's account, if there is one, and tells the status callback. */
	public static Session openActiveSession() {
		if (account != null) {
			activeSession = new Session(account);
			if (statusCallback != null) {
				statusCallback.call(activeSession, SessionState.OPENED, null);
			}
		}
		return activeSession;
	}

	public GraphUser getUser() {
		return user;
	}

	public void closeAndClearTokenInformation() {
		if (activeSession == this) {
			activeSession = null;
		}
		if (statusCallback != null) {
			statusCallback.call(this, SessionState.CLOSED, null);
		}
	}
}
