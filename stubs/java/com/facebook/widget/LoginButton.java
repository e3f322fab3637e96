/*
 * Stand-in for the Facebook SDK 3 (sign-in and sharing service; not rebuilt here).
 * Only the members the app calls. No account is signed in unless a test calls Session.setAccount.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

/** A click opens a session for the device's account, whatever OnClickListener is also set. */
public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPublishPermissions(List<String> permissions) {
	}

	/** Hands the callback the user of an active session. */
	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		Session session = Session.getActiveSession();
		if (callback != null && session != null) {
			callback.onUserInfoFetched(session.getUser());
		}
	}

	@Override
	public boolean performClick() {
		Session.openActiveSession();
		return super.performClick();
	}
}
