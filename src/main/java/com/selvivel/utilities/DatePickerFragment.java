/*
 * Opens a date picker set to today and hands the chosen date, formatted, to the target fragment
 * when it is one of the two registration fragments; any other target gets nothing.
 */
package com.selvivel.utilities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;

import com.selvivel.registration.RegistrationFragment;
import com.selvivel.registration.RegistrationFragment2;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker whose chosen date goes to the target fragment's setdate as "yyyy-MM-dd".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month counts from 0, so month 0, day 5 becomes "-01-05"; Locale.US keeps
		// ASCII digits and %04d pads the year to four places.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
		Fragment target = getTargetFragment();
		if (target instanceof RegistrationFragment) {
			((RegistrationFragment) target).setdate(date);
		} else if (target instanceof RegistrationFragment2) {
			((RegistrationFragment2) target).setdate(date);
		}
	}
}
