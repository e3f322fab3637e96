/*
 * Checks that the launcher intent opens LoginActivity2 with its login controls visible and its
 * progress layout hidden, and that every activity in the manifest can be created.
 */
package com.quabelia.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;


import com.selvivel.registration.LoginActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsWithItsFieldsAndButtons() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so this fails if another
		// activity takes that role.
		assertEquals(LoginActivity2.class.getName(), context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		LoginActivity2 activity = Robolectric.setupActivity(LoginActivity2.class);
		int[] shown = {R.id.edtEmail, R.id.edtPassword, R.id.loginBtn, R.id.forgotTxt, R.id.registerTxt,
				R.id.s_login_btn_facebook, R.id.s_login_btn_googleplus2, R.id.quabelia};
		for (int id : shown) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals("Login", ((TextView) activity.findViewById(R.id.loginBtn)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar_layout).getVisibility());
	}

	@Test
	public void everyDeclaredActivityIsCreated() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// The manifest must declare exactly ten activities; adding or removing one means changing
		// this count.
		assertEquals(10, activities.length);
		for (ActivityInfo info : activities) {
			// setup drives each through create, start and resume with an intent carrying no
			// extras, so each must cope without them.
			Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class)).setup();
		}
	}
}
