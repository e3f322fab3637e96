package com.gardatix.apppreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The signed-in user's values, kept in the default shared preferences. The user id is the "key"
 * that the sign-in also stores, and the safety numbers are the "first" and "second" numbers that
 * the safety screens read. A value never set reads as "".
 */
public class AppPreferences {

	private final SharedPreferences pref;

	private AppPreferences(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static AppPreferences getInstance(Context context) {
		return new AppPreferences(context);
	}

	private void put(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	private String get(String key) {
		return pref.getString(key, "");
	}

	public void setUserId(String userId) {
		put("key", userId);
	}

	public String getUserId() {
		return get("key");
	}

	public void setDeviceToken(String token) {
		put("device_token", token);
	}

	public String getDeviceToken() {
		return get("device_token");
	}

	public void setPhoneNumber(String number) {
		put("phone_number", number);
	}

	public String getPhoneNumber() {
		return get("phone_number");
	}

	public void setUserDisplayName(String name) {
		put("display_name", name);
	}

	public String getUserDisplayName() {
		return get("display_name");
	}

	public void setSafetyNumber1(String number) {
		put("first", number);
	}

	public void setSafetyNumber2(String number) {
		put("second", number);
	}

	public String getGcmID() {
		return get("gcm_id");
	}
}
