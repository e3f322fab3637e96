/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
