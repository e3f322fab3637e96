/*
 * Fills the shared textpage layout's text view with the privacy text resource; setContentView must
 * run first so findViewById finds it.
 */
package com.selvivel.aboutus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quabelia.main.R;

public class PrivacyPolicy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textpage);
		((TextView) findViewById(R.id.text)).setText(R.string.privacy_text);
	}
}
