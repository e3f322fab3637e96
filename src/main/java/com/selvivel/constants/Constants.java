/*
 * Holds shared string and int constants for the app: intent extra keys, a developer-mode flag, web
 * endpoint URLs, Places web service path parts, response text values and request codes.
 */
package com.selvivel.constants;

public class Constants {

	/**
	 * Keys for intent extras; the values are only distinct identifiers.
	 */
	public static class Extra {
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Each endpoint string ends in "?", "=" or "&", so query parameters or a value are appended
	 * directly after it.
	 */
	public static final String DRIVERS_API = "http://booking.example/get_nearest_user_2.php?";

	public static final String OPT_NUMBER = "http://booking.example/user_authentic.php?mobile=";

	public static final String FORGOT_PASS= "http://booking.example/forgot_pass.php?email=";
	public static final String EMAIL_AUTHENTICATE_URL = "http://booking.example/email_authentic.php?email=";
	public static final String REGISTRATION_API = "http://booking.example/signup.php?action=create_user&";
	
	/**
	 * Joining PLACES_API_BASE, TYPE_AUTOCOMPLETE and OUT_JSON gives the Places autocomplete
	 * endpoint returning JSON.
	 */
	public static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	public static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	public static final String OUT_JSON = "/json";

	public static final String OK = "ok";

	/**
	 * Text is kept exactly as written, so any equality check against it must use this spelling.
	 */
	public static final String ALREADY_EXIST = "already exits !";
	
	/**
	 * Two distinct request codes, 10 and 11, for telling the two pick-location results apart.
	 */
	public static final int SELECT_PICK_LOC_1 = 10;
	public static final int SELECT_PICK_LOC_2 = 11;
	
	public static final String UPDATE_USER = "http://booking.example/sign_up.php?action=update_user&";
	public static final String PASS_LOCATION = "PASSLOCATION";
	public static final String LOGIN = "http://booking.example/login.php?";
	
	
	public static final String FEEDBACK = "http://booking.example/feedback.php?action=feedback&user_id=";
	public static final String UPDATE_LOG = "http://booking.example/userlog.php?action=userlog&user_id=";
	
	public static final String USER_CALL_LOG = "http://booking.example/user_call_log.php?";
}
