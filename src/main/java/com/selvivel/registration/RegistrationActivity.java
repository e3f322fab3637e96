/*
 * Hosts a RegistrationFragment in reg_frame and passes the launching intent's "fbId", "gpId" and
 * "user_info" extras to it, along with "update" set to false. When the screen is opened from the
 * register link, no extras are sent, so all three arrive as null. Any exception during setup is
 * only printed.
 */
package com.selvivel.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.selvivel.datamodels.UserInfo;
import com.quabelia.main.R;

public class RegistrationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrationactivitylayout);
		try {
			initViews();
			initData();
			setListeners();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			RegistrationFragment frag = new RegistrationFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("update", false);
			bundle.putString("fbId", getIntent().getStringExtra("fbId"));
			bundle.putString("gpId", getIntent().getStringExtra("gpId"));
			bundle.putSerializable("user_info", (UserInfo)getIntent().getSerializableExtra("user_info"));
			frag.setArguments(bundle);
			ft.replace(R.id.reg_frame, frag);
			ft.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {}

	public void initData() {}

	public void setListeners() {}

	public void addFragment(Fragment fragment) {}

	public void replaceFragment(Fragment fragment) {}

}
