/*
 * Holds one user's fields, filled together from a server JSON object by setJSONObject and read
 * through getters; a few fields also have setters. Being Serializable, it travels whole in intent
 * extras and fragment bundles, as the home screen and the sign-in tests pass it.
 */
package com.selvivel.datamodels;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user as the server sends it: the keys are the sign-up's parameter names plus "id".
 */
public class UserInfo implements Serializable {
	/**
	 * A fixed version number keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String mobile;
	private String emailId;
	private String gender;
	private String dob;
	private String city;
	/**
	 * Filled from the JSON key "area", not from a key named after the field.
	 */
	private String zipCode;
	private String safetyNo1;
	private String safetyNo2;
	private String password;
	private String fbId;
	private String gpId;
	private String imei;
	private String image;

	/**
	 * optString gives "" for a missing key, so after this call no field is null, even for "{}";
	 * before any call every field is null. Keys are read as they stand: "pwd" feeds password,
	 * "fbid" and "gpid" the social ids.
	 */
	public void setJSONObject(JSONObject json) {
		userId = json.optString("id");
		userName = json.optString("name");
		mobile = json.optString("mobile");
		emailId = json.optString("email");
		gender = json.optString("gender");
		dob = json.optString("dob");
		city = json.optString("city");
		zipCode = json.optString("area");
		safetyNo1 = json.optString("safetyNo1");
		safetyNo2 = json.optString("safetyNo2");
		password = json.optString("pwd");
		fbId = json.optString("fbid");
		gpId = json.optString("gpid");
		imei = json.optString("imei");
		image = json.optString("image");
	}

	/**
	 * Only setJSONObject sets the id; there is no setter for it.
	 */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getCity() {
		return city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getSafetyNo1() {
		return safetyNo1;
	}

	public String getSafetyNo2() {
		return safetyNo2;
	}

	public String getPassword() {
		return password;
	}

	public String getFbId() {
		return fbId;
	}

	public String getGpId() {
		return gpId;
	}

	public void setGpId(String gpId) {
		this.gpId = gpId;
	}

	public String getImei() {
		return imei;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
