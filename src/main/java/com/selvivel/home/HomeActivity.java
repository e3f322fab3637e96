/*
 * Builds the navigation menu from the saved user and fixed entries, and shows a disclaimer
 * fragment in the content frame on first creation. A menu click maps the row's position back to
 * its item type: some entries swap the fragment in the content frame, others start an activity or
 * a service. The saved user is read from the "user_info" preference at creation and again each
 * time the profile entry is chosen.
 */
package com.selvivel.home;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardatix.activity.BookingActivity;
import com.gardatix.activity.HistoryActivity;
import com.quabelia.main.R;
import com.selvivel.aboutus.AboutUsActivity;
import com.selvivel.aboutus.PrivacyPolicy;
import com.selvivel.datamodels.UserInfo;
import com.selvivel.drawer.DrawerItem;
import com.selvivel.drawer.DrawerItemType;
import com.selvivel.drawer.DrawerListAdapter;
import com.selvivel.registration.RegistrationFragment2;
import com.selvivel.share.ShareService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen every sign-in and sign-up opens: the menu list beside a content frame.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Row positions index this list, so the lookup in onItemClick depends on the order the items
	 * are added in onCreate.
	 */
	private ArrayList<DrawerItem> mItems = new ArrayList<DrawerItem>();
	private DrawerListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initImageLoader();

		UserInfo user = getSavedUser();
		// Row 0 is the user header with the saved picture and name; it has no icons or label.
		mItems.add(new DrawerItem(DrawerItemType.USER_INFO, 0, 0, null, user.getImage(), user.getUserName()));
		mItems.add(new DrawerItem(DrawerItemType.BOOKINGS, R.drawable.ic_booking, R.drawable.ic_booking, "Book Auto", null, null));
		mItems.add(new DrawerItem(DrawerItemType.HISTORY, R.drawable.ic_history, R.drawable.ic_history, "My Rides", null, null));
		mItems.add(new DrawerItem(DrawerItemType.SAFETY, R.drawable.ic_safety, R.drawable.ic_safety, "Safety", null, null));
		mItems.add(new DrawerItem(DrawerItemType.DISCLAIMER, R.drawable.ic_disclaimer, R.drawable.ic_disclaimer, "Disclaimer", null, null));
		mItems.add(new DrawerItem(DrawerItemType.PRIVACY_POLICY, R.drawable.ic_privacy, R.drawable.ic_privacy, "Privacy Policy", null, null));
		mItems.add(new DrawerItem(DrawerItemType.SHARE, R.drawable.ic_share, R.drawable.ic_share, "Share", null, null));

		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		mAdapter = new DrawerListAdapter(getLayoutInflater(), mItems, imageLoader);
		drawerList.setAdapter(mAdapter);
		drawerList.setOnItemClickListener(this);

		// On recreation the fragment manager restores the fragment that was shown, so the
		// disclaimer is added only on first creation; otherwise it would replace a restored
		// profile.
		if (savedInstanceState == null) {
			showFragment(new DisclaimerFragment());
		}
	}

	/* The user that the sign-in or sign-up stored as "user_info". */
	private UserInfo getSavedUser() {
		UserInfo user = new UserInfo();
		try {
			// A missing preference parses as "{}", giving a user whose fields are all "";
			// unparsable text throws before setJSONObject runs, leaving every field null.
			user.setJSONObject(new JSONObject(PreferenceManager.getDefaultSharedPreferences(this).getString("user_info", "{}")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setSelection(position);
		switch (mItems.get(position).itemType) {
		case USER_INFO:
			// The user is re-read from the preference on each click rather than taken from
			// onCreate, so a profile saved since then is what the form receives.
			RegistrationFragment2 profile = new RegistrationFragment2();
			Bundle bundle = new Bundle();
			bundle.putBoolean("update", true);
			bundle.putSerializable("user_info", getSavedUser());
			profile.setArguments(bundle);
			showFragment(profile);
			break;
		case BOOKINGS:
			startActivity(new Intent(this, BookingActivity.class));
			break;
		case HISTORY:
			startActivity(new Intent(this, HistoryActivity.class));
			break;
		case SAFETY:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case DISCLAIMER:
			showFragment(new DisclaimerFragment());
			break;
		case PRIVACY_POLICY:
			startActivity(new Intent(this, PrivacyPolicy.class));
			break;
		case SHARE:
			startService(new Intent(this, ShareService.class));
			break;
		default:
			break;
		}
	}
}
