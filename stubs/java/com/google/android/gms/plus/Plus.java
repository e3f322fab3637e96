/*
 * Stand-in for Google Play services Google+ sign-in (not rebuilt here).
 * Only the members the app calls. No device account unless a test calls GoogleApiClient.setDeviceAccount.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Object API = "plus";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();

	public static final class Account {
		/** The device keeps its one account, so the next connect signs in with it again. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		public String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.getCurrentPerson();
		}
	}
}
