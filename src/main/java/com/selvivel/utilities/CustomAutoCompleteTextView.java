/*
 * Auto-complete field whose suggestions are maps: choosing one puts that map's "description" value
 * into the text, and highlighting a list item shows a toast.
 */
package com.selvivel.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView implements AdapterView.OnItemSelectedListener {

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		// The view registers itself as its own item-selected listener, so onItemSelected below
		// receives selection events.
		this.setOnItemSelectedListener(this);
	}

	/*
	 * Returns the "description"
	 * 
	 * @see android.widget.AutoCompleteTextView#convertSelectionToString(java.
	 * lang.Object)
	 */
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		/** Each suggestion is a hashmap element. */
		HashMap<?, ?> hm = (HashMap<?, ?>) selectedItem;

		// A suggestion that is not a HashMap throws ClassCastException, and a map without the key
		// yields null.
		return (CharSequence) hm.get("description");
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		Toast.makeText(getContext(), "Selectable", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
