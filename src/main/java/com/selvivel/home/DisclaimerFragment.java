/*
 * Fragment holding an info panel with two buttons: one places a phone call to a fixed number, and
 * the other opens a dialog to edit up to two safety numbers. The numbers are stored in the default
 * preferences under "first" and "second". Views are looked up in onActivityCreated, once getView()
 * exists. showSafetyView sizes the dialog to the screen and pre-fills the stored numbers. On
 * submit it checks each non-empty field with isValidMobile before saving, and showAlert reports a
 * rejected number.
 */
package com.selvivel.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelia.main.R;

public class DisclaimerFragment extends Fragment {

	private Button callbutton1;
	private Button updatesafetynumber;
	SharedPreferences pref;
	private TextView numbertext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with no parent, so it gets no layout params from the container.
		return inflater.inflate(R.layout.infowindowlayout, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// By this point the fragment's view has been created, so the findViewById calls in
		// initViews can succeed.
		super.onActivityCreated(savedInstanceState);
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		initViews();
		initData();
		setListeners();
	}

	public void initViews() {
		callbutton1 = (Button) getView().findViewById(R.id.callbutton1);
		updatesafetynumber = (Button) getView().findViewById(
				R.id.updatesafetynumber);

	}

	public void initData() {

	}

	public void setListeners() {
		callbutton1.setOnClickListener(m_click);
		updatesafetynumber.setOnClickListener(m_click);
	}

	public View.OnClickListener m_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.callbutton1:
				// ACTION_CALL places the call straight away without stopping in the dialer, and
				// the system allows it only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "05550100000"));
				startActivity(intent);
				break;
			case R.id.updatesafetynumber:
				showSafetyView();
				break;

			default:
				break;
			}
		}
	};

	public void showSafetyView() {
		int DisplayWidth = 0, DisplayHeight = 0;
		int DialogWidth = 0, DialogHeight = 0;

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayWidth = display.getWidth();
		DisplayHeight = display.getHeight();
		// Portrait keeps 6/7 of the width, landscape 6/9; both keep 4/5 of the height. A 1080x1920
		// screen gives 925x1536, and a 1920x1080 screen gives 1280x864 (integer division).
		if (DisplayHeight > DisplayWidth) {
			DialogWidth = DisplayWidth * 6 / 7;
			DialogHeight = DisplayHeight * 4 / 5;
			
		} else {
			DialogWidth = DisplayWidth * 6 / 9;
			DialogHeight = DisplayHeight * 4 / 5;
			
		}
		final Dialog dialog = new Dialog(getActivity());
		
		View rootView = getActivity().getLayoutInflater().inflate(
				R.layout.safetylayout, null);
		final EditText firstSafetyNumber = (EditText) rootView
				.findViewById(R.id.edtsafetynumberfirst);

		// Stored numbers are shown only when present and non-empty, so the fields otherwise keep
		// their layout defaults.
		String firstNumber = pref.getString("first", null);
		String secondNumber = pref.getString("second", null);
		if (firstNumber != null && !firstNumber.equals("")) {
			firstSafetyNumber.setText(firstNumber);
		}

		final EditText secondSafetyNumber = (EditText) rootView
				.findViewById(R.id.edtsafetynumbersecond);

		if (secondNumber != null && !secondNumber.equals("")) {
			secondSafetyNumber.setText(secondNumber);
		}

		Button safetyButton = (Button) rootView
				.findViewById(R.id.submitbutton);

		safetyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When both fields are empty, both keys are overwritten with empty strings and the
				// dialog closes.
				if ((firstSafetyNumber.getText() == null || firstSafetyNumber
						.getText().toString().equals(""))
						&& (secondSafetyNumber.getText() == null || secondSafetyNumber
								.getText().toString().equals(""))) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("first", "");
					editor.putString("second", "");
					editor.commit();
					dialog.dismiss();
				} else {
					// The first number is saved only if valid; when the second field is blank,
					// that key is cleared and the dialog closes here.
					if (firstSafetyNumber.getText() != null
							&& !firstSafetyNumber.getText().toString().trim()
									.equals("")) {
						if (isValidMobile(firstSafetyNumber.getText()
								.toString().trim())) {
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("first", firstSafetyNumber
									.getText().toString());
							if (secondSafetyNumber.getText() == null
									|| secondSafetyNumber.getText().toString()
											.trim().equals("")) {
								editor.putString("second", "");
								dialog.dismiss();
							}
							editor.commit();
						} else {
							showAlert("", "Please enter valid 10 digit safety number.");
							// Returning here leaves the dialog open and skips checking the second
							// number.
							return;
						}
					} 
					// The second number is checked on its own, after the first has been handled.
					if (secondSafetyNumber.getText() != null
							&& !secondSafetyNumber.getText().toString().trim()
									.equals("")) {
						if (isValidMobile(secondSafetyNumber.getText()
								.toString().trim())) {
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("second", secondSafetyNumber
									.getText().toString());
							// When only the second number is given, the first key is cleared so no
							// stale number remains.
							if (firstSafetyNumber.getText() == null
									|| firstSafetyNumber.getText().toString()
											.trim().equals("")) {
								editor.putString("first", "");
							}
							editor.commit();
							dialog.dismiss();
						} else {
							showAlert("", "Please enter valid 10 digit safety number.");
						}
					} 
				}

			}
		});

		dialog.setContentView(rootView);
		dialog.setTitle("ENTER SAFETY NUMBERS");

		Window window = dialog.getWindow();
		window.setLayout(DialogWidth, DialogHeight);
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * The alert cannot be cancelled, so the user must press Ok to go on.
	 */
	public void showAlert(String title, String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	/**
	 * Tests only the length: exactly 10 characters returns true, and 9 or 11 return false.
	 */
	private boolean isValidMobile(String phone) {
        boolean check;
        if (phone.length() < 10 || phone.length() > 10) {
            check = false;

        } else {
            check = true;
        }
        return check;
    }
	
}
