package com.gardatix.googleplaces;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.gardatix.activity.BookingActivity;

import java.util.ArrayList;

/**
 * Place suggestions for the typed text. The rows come from BookingActivity.autocomplete, in the
 * order of the place ids it keeps, so a row's position finds its place id.
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

	public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {
					ArrayList<String> places = BookingActivity.autocomplete(constraint.toString());
					if (places != null) {
						results.values = places;
						results.count = places.size();
					}
				}
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					setNotifyOnChange(false);
					clear();
					addAll((ArrayList<String>) results.values);
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
