/*
 * Builds a progress dialog whose message resource id is kept in the fragment arguments, so a
 * recreated fragment rebuilds the same dialog.
 */
package com.gardatix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Progress dialog with a message, shown while a request runs.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance(int messageRes) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("message", messageRes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// getString turns the stored id into text, so the id passed to newInstance must name a
		// string resource.
		dialog.setMessage(getString(getArguments().getInt("message")));
		return dialog;
	}
}
