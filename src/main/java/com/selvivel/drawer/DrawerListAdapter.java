/*
 * Feeds the navigation drawer list from a list of DrawerItem. USER_INFO items use a header layout
 * showing a profile image, loaded through ImageLoader, and the user name. The other listed types
 * use a row layout with a label and an icon. Each view is tagged with the item type it was
 * inflated for, so recycled views are reused only for the same type. setSelection stores the
 * highlighted position and triggers a redraw so the new background is applied.
 */
package com.selvivel.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivel.utilities.CircularImageView;
import com.quabelia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first row is highlighted until setSelection is called.
	 */
	private int mSelectedPosition = 0;

	private LayoutInflater inflater;

	private ArrayList<DrawerItem> mItems;

	private ImageLoader mLoader;

	public DrawerListAdapter(LayoutInflater inflater, ArrayList<DrawerItem> items, ImageLoader loader) {
		this.mItems = items;
		this.inflater = inflater;
		this.mLoader = loader;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItem item = mItems.get(position);

		// Re-inflate when the recycled view was built for a different item type
		if (convertView == null || (convertView.getTag() != null && convertView.getTag() != item.itemType)) {

			switch (item.itemType) {
			case USER_INFO:
				convertView = inflater.inflate(R.layout.e_drawer_list_header, null);
				break;
			default:
				convertView = inflater.inflate(R.layout.e_drawer_list_item, null);
				break;
			}
			// The tag records which layout this view holds, for the recycle check above and the
			// switch below.
			convertView.setTag(item.itemType);
		}

		switch ((DrawerItemType) convertView.getTag()) {	
		case USER_INFO:
			// Without a URL no image is loaded, so a recycled header keeps whatever image it
			// showed before.
			if (item.userImageUrl != null && item.userImageUrl.length() > 0) {

				CircularImageView dProfileImageView = ((CircularImageView) convertView.findViewById(R.id.e_drawer_list_header_profile_image));

				mLoader.displayImage(item.userImageUrl, dProfileImageView);
			}

			TextView dCustomerNameTextView = ((TextView) convertView.findViewById(R.id.e_drawer_list_header_user_name));
			dCustomerNameTextView.setText(item.userName);

			// Selected rows get a solid color; others get the selector drawable, which is
			// reapplied each time so a recycled view loses an old highlight.
			if (mSelectedPosition == position) {
				convertView.setBackgroundResource(R.color.color_drawer_list_item_bg_selected);
			} else {
				convertView.setBackgroundResource(R.drawable.drawer_list_selector);
			}
			break;
		case MAP:
		case BOOKINGS:
		case FEEDBACK:
		case HELPLINE_NO:
		case HISTORY:
		case RATE:
		case RATE_US:
		case WHATS_NEW:
		case DISCLAIMER:
		case PRIVACY_POLICY:
		case SHARE:
		case SIGNOUT:
		case SAFETY:
			TextView dNameTextView = (TextView) convertView.findViewById(R.id.e_drawer_list_item_name);
			ImageView dIconImageView = (ImageView) convertView.findViewById(R.id.e_drawer_list_item_image);

			dNameTextView.setText(item.itemName);
			dIconImageView.setImageResource(item.itemIconResId);

			if (mSelectedPosition == position) {
				convertView.setBackgroundResource(R.color.color_drawer_list_item_bg_selected);
			} else {
				convertView.setBackgroundResource(R.drawable.drawer_list_selector);
			}
			break;
		// Types not listed here keep the inflated row layout without filling in text or icon.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Moves the highlight and asks the list to rebind its visible rows.
	 */
	public void setSelection(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}
}
