/*
 * Builds an alert from a title resource id and a message kept in the fragment arguments, which the
 * framework keeps when it recreates the fragment, so the same dialog can be rebuilt from them.
 */
package com.gardatix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert with a title, a message and an OK button.
 */
public class ErrorDialogFragment extends DialogFragment {

	public static ErrorDialogFragment newInstance(int titleRes, String message) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleRes);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton("OK", null)
				.create();
	}
}
