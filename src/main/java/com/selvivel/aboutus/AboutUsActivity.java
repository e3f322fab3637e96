/*
 * Shows an info screen with two actions: placing a phone call to a fixed number, and editing up to
 * two safety numbers in a dialog. The numbers are kept in the default SharedPreferences under the
 * keys "first" and "second". onCreate sets up pref before the views and listeners are wired,
 * because the dialog reads and writes through it. The dialog pre-fills each field from the stored
 * value. On submit it checks each non-blank field for length and writes the result back, or clears
 * both keys when both fields are empty.
 */
package com.selvivel.aboutus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelia.main.R;

public class AboutUsActivity extends Activity {
	private Button callbutton1, updatesafetynumber;
	private TextView numbertext;
	/**
	 * Default shared preferences for this app, holding the two safety numbers under "first" and
	 * "second"; an empty string means no number is set.
	 */
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infowindowlayout);

		pref = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this);

		initViews();
		initData();
		setListeners();
	}

	public void initViews() {

		callbutton1 = (Button) findViewById(R.id.callbutton1);
		updatesafetynumber = (Button) findViewById(R.id.updatesafetynumber);
	}

	public void initData() {

	}

	public void setListeners() {
		callbutton1.setOnClickListener(m_click);
		updatesafetynumber.setOnClickListener(m_click);

	}

	/**
	 * Single listener for both buttons, dispatching on the clicked view's id.
	 */
	public OnClickListener m_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.callbutton1:

				// ACTION_CALL starts the call directly instead of opening the dialer with the
				// number filled in.
				Intent callarea1contacts = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "01632960000"));
				startActivity(callarea1contacts);
				break;

			case R.id.updatesafetynumber:

				showSafetyView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sizes the dialog from the screen. In portrait it takes 6/7 of the width, in landscape only
	 * 6/9, and 4/5 of the height in both; e.g. 1080x1920 portrait gives 925x1536.
	 */
	public void showSafetyView() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int DisplayWidth = display.getWidth();
		int DisplayHeight = display.getHeight();

		int DialogWidth;
		int DialogHeight;
		if (DisplayHeight > DisplayWidth) {
			DialogWidth = (DisplayWidth * 6) / 7;
			DialogHeight = (DisplayHeight * 4) / 5;
		} else {
			DialogWidth = (DisplayWidth * 6) / 9;
			DialogHeight = (DisplayHeight * 4) / 5;
		}
		final Dialog dialog = new Dialog(this);
		LayoutInflater mLayoutInflater = getLayoutInflater();

		View layout = mLayoutInflater.inflate(R.layout.safetylayout, null);

		final EditText firstSafetyNumber = (EditText) layout.findViewById(R.id.edtsafetynumberfirst);

		String firstNumber = pref.getString("first", null);
		String secondNumber = pref.getString("second", null);

		if (firstNumber != null && !firstNumber.equals("")) {
			firstSafetyNumber.setText(firstNumber);
		}
		final EditText secondSafetyNumber = (EditText) layout.findViewById(R.id.edtsafetynumbersecond);
		if (secondNumber != null && !secondNumber.equals("")) {
			secondSafetyNumber.setText(secondNumber);
		}
		final Button safetybutton = (Button) layout.findViewById(R.id.submitbutton);
		safetybutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The outer test uses untrimmed text and the inner tests use trimmed text, so
				// fields holding only spaces enter this branch but save nothing and leave the
				// dialog open.
				if (((firstSafetyNumber.getText() != null && !firstSafetyNumber.getText().toString().equals("")) || (secondSafetyNumber
						.getText() != null && !secondSafetyNumber.getText().toString().equals("")))) {
					// The first number is committed before the second is checked, so an invalid
					// second number shows the alert while the first is already saved.
					if (firstSafetyNumber.getText() != null && !firstSafetyNumber.getText().toString().trim().equals("")) {
						if (isValidMobile(firstSafetyNumber.getText().toString().trim())) {
							Editor editor = pref.edit();
							editor.putString("first", firstSafetyNumber.getText().toString());
							// With the second field blank, its stored value is cleared and the
							// dialog closes here, since the second block below will not run.
							if (secondSafetyNumber.getText() == null || secondSafetyNumber.getText().toString().trim().equals("")) {
								editor.putString("second", "");
								dialog.dismiss();
							}

							editor.commit();
						} else {
							showAlert("", "Please enter valid 10 digit safety number.");
							return;
						}
					}
					if (secondSafetyNumber.getText() != null && !secondSafetyNumber.getText().toString().trim().equals("")) {
						if (isValidMobile(secondSafetyNumber.getText().toString().trim())) {
							Editor editor = pref.edit();
							editor.putString("second", secondSafetyNumber.getText().toString());
							// A blank first field clears its stored value so a stale number is not
							// kept alongside the new second one.
							if (firstSafetyNumber.getText() == null || firstSafetyNumber.getText().toString().trim().equals("")) {
								editor.putString("first", "");
							}
							editor.commit();
							dialog.dismiss();

						} else {
							showAlert("", "Please enter valid 10 digit safety number.");
							return;
						}
					}
				}

				else {
					// Both fields empty: both stored numbers are cleared to empty strings.
					Editor editor = pref.edit();
					editor.putString("first", "");
					editor.putString("second", "");
					editor.commit();
					dialog.dismiss();

				}
			}
		});

		dialog.setContentView(layout);
		dialog.setTitle("ENTER SAFETY NUMBERS");
		Window window = dialog.getWindow();
		window.setLayout(DialogWidth, DialogHeight);
		window.setGravity(Gravity.CENTER);

		dialog.show();

	}

	/**
	 * Shows a non-cancelable message whose only button closes it; callers pass an empty title.
	 */
	public void showAlert(String title, String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AboutUsActivity.this);
		// set title
		alertDialogBuilder.setTitle(title);
		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.show();
	}

	/**
	 * Accepts a string only when its length is exactly 10; the characters themselves are not
	 * checked, so any 10-character text passes.
	 */
	private boolean isValidMobile(String phone) {
		boolean check = false;
		if (phone.length() < 10 || phone.length() > 10) {
			check = false;
		} else {
			check = true;
		}
		return check;
	}
}
