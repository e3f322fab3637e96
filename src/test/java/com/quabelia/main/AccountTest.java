/*
 * Drives the login, password-reminder, social sign-in, sign-up and profile screens under
 * Robolectric and checks the alerts they show, the activity each starts and what lands in the
 * default shared preferences. Checks made before any request compare alertMessage at once, while
 * results that depend on the server are polled with waitUntil. Fresh mobiles and ids come from
 * newMobile so sign-ups don't collide with existing accounts; the seeded accounts with user ids 1
 * and 2, fb-1001 and gp-2001 must exist.
 */
package com.quabelia.main;

import static com.quabelia.main.TestSupport.alertMessage;
import static com.quabelia.main.TestSupport.click;
import static com.quabelia.main.TestSupport.dialogWith;
import static com.quabelia.main.TestSupport.type;
import static com.quabelia.main.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.gardatix.apppreference.AppPreferences;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.selvivel.aboutus.PrivacyPolicy;
import com.selvivel.aboutus.TermsAndConditions;
import com.selvivel.datamodels.UserInfo;
import com.selvivel.home.HomeActivity;
import com.selvivel.registration.LoginActivity;
import com.selvivel.registration.LoginActivity2;
import com.selvivel.registration.RegistrationActivity;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, password reminder, sign-up with OTP and profile update, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Milliseconds modulo 100000 give 0 to 99999, so runs started at different moments usually
	 * build different mobiles and sign-up emails.
	 */
	private static long unique = System.currentTimeMillis() % 100000;

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void noAccounts() {
		// Clears both social accounts so a test that sets one doesn't carry it into the next;
		// tests that need one set it after this.
		Session.setAccount(null);
		GoogleApiClient.setDeviceAccount(null, null);
	}

	private static String newMobile() {
		// With unique 12345 this gives 7000000000 + 12345000 + 345 = 7012345345 and moves unique
		// to 12346, so the next call gives 7012346346; each result has ten digits starting with 7.
		return String.valueOf(7000000000L + unique * 1000 + (unique++ % 1000));
	}

	private static SharedPreferences prefs(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call looks at the next
		// activity started and a later call sees a later one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private void emailSignIn(Activity activity) throws Exception {
		// Validation runs before any request: an empty email is reported first, then an empty
		// password, each checked at once.
		click(activity, R.id.loginBtn);
		assertEquals("Please enter email.", alertMessage());
		type(activity, R.id.edtEmail, "asha@example.com");
		click(activity, R.id.loginBtn);
		assertEquals("Please enter password.", alertMessage());
		type(activity, R.id.edtPassword, "wrong");
		click(activity, R.id.loginBtn);
		// A wrong password reaches the server, so its message arrives later and is polled for.
		waitUntil(() -> "Invalid email or password.".equals(alertMessage()));
		type(activity, R.id.edtPassword, "secret1");
		click(activity, R.id.loginBtn);
		waitUntil(activity::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(activity));
		// Sign-in stores the user id under "key", the same preference AppPreferences.getUserId
		// reads, and the whole user as JSON under "user_info".
		assertEquals("1", prefs(activity).getString("key", null));
		assertEquals("Asha Verma", new JSONObject(prefs(activity).getString("user_info", "{}")).getString("name"));
		AppPreferences saved = AppPreferences.getInstance(activity);
		assertEquals("1", saved.getUserId());
		assertEquals("seed-device", saved.getDeviceToken());
		assertEquals("9876543210", saved.getPhoneNumber());
	}

	@Test
	public void emailSignInOnBothLoginScreens() throws Exception {
		// Both login screens must pass the same checks against the same seeded account.
		emailSignIn(Robolectric.setupActivity(LoginActivity2.class));
		emailSignIn(Robolectric.setupActivity(LoginActivity.class));
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		LoginActivity2 activity = Robolectric.setupActivity(LoginActivity2.class);
		click(activity, R.id.forgotTxt);
		assertEquals("Please enter email.", alertMessage());
		type(activity, R.id.edtEmail, "asha@example.com");
		click(activity, R.id.forgotTxt);
		// These answers come from the server, one for a registered and one for an unregistered
		// email.
		waitUntil(() -> "Your password has been sent to your email.".equals(alertMessage()));
		type(activity, R.id.edtEmail, "nobody@example.com");
		click(activity, R.id.forgotTxt);
		waitUntil(() -> "This email is not registered.".equals(alertMessage()));
	}

	private static GraphUser facebookUser(final String id) {
		// Answers a fixed profile for the given id; getProperty answers just "email", derived from
		// the id, and "gender", and null for any other name.
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return "Kiran";
			}

			public String getLastName() {
				return "Rao";
			}

			public String getBirthday() {
				return "1995-02-03";
			}

			public Object getProperty(String name) {
				return name.equals("email") ? id + "@example.com" : name.equals("gender") ? "male" : null;
			}
		};
	}

	@Test
	public void knownFacebookAccountSignsIn() throws Exception {
		// fb-1001 is known to the server, so sign-in goes straight to home as user 2.
		Session.setAccount(facebookUser("fb-1001"));
		LoginActivity2 activity = Robolectric.setupActivity(LoginActivity2.class);
		click(activity, R.id.s_login_btn_facebook);
		waitUntil(activity::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(activity));
		assertEquals("2", prefs(activity).getString("key", null));
	}

	/* Fills the sign-up form that a social sign-in opened and submits it. */
	private static void submitSocial(Activity activity, String mobile) {
		// A social sign-up hides both password fields, so only name, mobile and the terms box are
		// filled.
		assertEquals(View.GONE, activity.findViewById(R.id.edtpwd).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.edtcnfpwd).getVisibility());
		type(activity, R.id.edtusername, "Kiran Rao");
		type(activity, R.id.edtMobile, mobile);
		((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
		click(activity, R.id.submitbutton);
	}

	/* Completes that form, turning the screen while the OTP request runs, and returns the saved user. */
	private JSONObject signUpFrom(Intent registration) throws Exception {
		// setup runs create, start and resume; recreate then destroys and rebuilds the screen as a
		// configuration change does.
		ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class, registration).setup();
		String mobile = newMobile();
		submitSocial(screen.get(), mobile);
		// The rebuilt instance submits the same mobile again and is the one driven through the OTP
		// dialog, so it must finish and open home itself.
		Activity activity = screen.recreate().get();
		submitSocial(activity, mobile);
		enterOtp(activity, null);
		waitUntil(activity::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(activity));
		return new JSONObject(prefs(activity).getString("user_info", "{}"));
	}

	/* Enters the code, or with null the one the server sent, in the OTP dialog. */
	private static void enterOtp(Activity activity, String code) throws Exception {
		// The dialog is identified by holding the code field, and the code is read from the "OTP"
		// preference only once that dialog exists.
		waitUntil(() -> dialogWith(R.id.edtoptnumber) != null);
		Dialog dialog = dialogWith(R.id.edtoptnumber);
		((EditText) dialog.findViewById(R.id.edtoptnumber)).setText(code != null ? code : prefs(activity).getString("OTP", null));
		dialog.findViewById(R.id.otpsubmitbutton).performClick();
	}

	@Test
	public void unknownFacebookAccountSignsUpWithItsId() throws Exception {
		// An id built from a fresh mobile is unknown to the server, so sign-in hands over to
		// registration instead of home.
		String id = "fb-" + newMobile();
		Session.setAccount(facebookUser(id));
		LoginActivity2 activity = Robolectric.setupActivity(LoginActivity2.class);
		click(activity, R.id.s_login_btn_facebook);
		waitUntil(activity::isFinishing);
		Intent registration = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
		// Registration receives the Facebook id and a user prefilled from the profile: the name
		// joins first and last name with a space, and the picture is the Graph address for that
		// id.
		assertEquals(id, registration.getStringExtra("fbId"));
		UserInfo user = (UserInfo) registration.getSerializableExtra("user_info");
		assertEquals("Kiran Rao", user.getUserName());
		assertEquals(id + "@example.com", user.getEmailId());
		assertEquals("male", user.getGender());
		assertEquals("1995-02-03", user.getDob());
		assertEquals("https://graph.facebook.com/" + id + "/picture?type=large", user.getImage());
		// The saved user must keep the Facebook id under "fbid" and the name taken from the
		// profile.
		JSONObject saved = signUpFrom(registration);
		assertEquals(id, saved.getString("fbid"));
		assertEquals("Kiran Rao", saved.getString("name"));
	}

	private static LoginActivity2 googleSignIn(String id) throws Exception {
		// The account's email is derived from the id, and the Person carries the id, a birthday, a
		// gender value and an image address.
		GoogleApiClient.setDeviceAccount(id + "@gmail.example", new Person(id, "1991-07-08", 1, "http://img.example/" + id));
		LoginActivity2 activity = Robolectric.setupActivity(LoginActivity2.class);
		// Runs main-looper tasks queued during setup before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(activity, R.id.s_login_btn_googleplus2);
		// Advances the paused main looper three seconds so work posted with a delay in that span
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(activity::isFinishing);
		return activity;
	}

	@Test
	public void googleSignInSignsInOrSignsUpWithTheAccountsId() throws Exception {
		LoginActivity2 known = googleSignIn("gp-2001");
		assertEquals(HomeActivity.class.getName(), started(known));
		// gp-2001 is a known account and signs in as user 2, the same user the known Facebook id
		// reaches.
		assertEquals("2", prefs(known).getString("key", null));

		String id = "gp-" + newMobile();
		Intent registration = shadowOf(googleSignIn(id)).getNextStartedActivity();
		// An unknown Google id reaches registration with its id under "gpId" and the email and
		// gender taken from the account.
		assertEquals(id, registration.getStringExtra("gpId"));
		UserInfo user = (UserInfo) registration.getSerializableExtra("user_info");
		assertEquals(id + "@gmail.example", user.getEmailId());
		assertEquals("Female", user.getGender());
		JSONObject saved = signUpFrom(registration);
		assertEquals(id, saved.getString("gpid"));
		assertEquals(id + "@gmail.example", saved.getString("email"));
		assertEquals("Female", saved.getString("gender"));
	}

	@Test
	public void signUpChecksEachFieldThenTheOtp() throws Exception {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		// Each row types one field, submits and waits for the alert it names, so the rows fix the
		// order of checks: name, a 10-digit mobile, email, then password, except that an optional
		// safety number is checked for 10 digits as soon as one is typed, then the confirmation,
		// the terms box and finally the server's answer on the mobile.
		String[][] steps = {
				{"", "Please enter valid username"},
				{"name:Neha Gupta", "Please enter valid 10 digit Mobile number"},
				{"mobile:98765", "Please enter valid 10 digit Mobile number"},
				{"mobile:9876543210", "Please enter valid email"},
				{"email:neha@", "Please enter valid email"},
				{"email:neha" + unique + "@home-mail.example", "Please enter a password"},
				{"first:12345", "Please enter valid 10 digit Safety number"},
				{"first:9811100000", "Please enter a password"},
				{"second:981110000", "Please enter valid 10 digit Safety number"},
				{"second:9811100001", "Please enter a password"},
				{"pwd:se#cret&1", "Confirm password doesn't match."},
				{"cnf:se#cret&1", "Please agree to all terms and conditions"},
				{"terms:", "This mobile number is already exist. Please choose another number."},
		};
		int[] fields = {R.id.edtusername, R.id.edtMobile, R.id.edtemail, R.id.edtsafetynumberfirst,
				R.id.edtsafetynumbersecond, R.id.edtpwd, R.id.edtcnfpwd};
		String[] names = {"name", "mobile", "email", "first", "second", "pwd", "cnf"};
		for (String[] step : steps) {
			// The name is the text before the first colon and the value everything after it; the
			// first row splits to one empty name that matches no field, submitting the blank form,
			// and "terms" matches none either, only checking the box.
			String field = step[0].split(":")[0];
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(field)) {
					type(activity, fields[i], step[0].substring(field.length() + 1));
				}
			}
			if (field.equals("terms")) {
				((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
			}
			click(activity, R.id.submitbutton);
			waitUntil(() -> step[1].equals(alertMessage()));
		}
		// The server refused the earlier mobile as already registered, so a fresh one is typed and
		// only it changes before resubmitting.
		String mobile = newMobile();
		type(activity, R.id.edtMobile, mobile);
		click(activity, R.id.submitbutton);
		// A wrong code is rejected without waiting, so "Invalid OTP" is checked at once; the
		// stored code then completes the sign-up.
		enterOtp(activity, "0");
		assertEquals("Invalid OTP", alertMessage());
		enterOtp(activity, null);
		waitUntil(activity::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(activity));
		JSONObject saved = new JSONObject(prefs(activity).getString("user_info", "{}"));
		assertEquals(mobile, saved.getString("mobile"));
		// The second safety number is stored under "second", the key
		// AppPreferences.setSafetyNumber2 writes.
		assertEquals("9811100001", prefs(activity).getString("second", null));
		assertEquals(saved.getString("id"), AppPreferences.getInstance(activity).getUserId());
		// Signing in with the new email and the password holding "#" and "&" checks that those
		// characters reached the server unchanged.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edtEmail, saved.getString("email"));
		type(login, R.id.edtPassword, "se#cret&1");
		click(login, R.id.loginBtn);
		waitUntil(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(login));
		assertEquals(mobile, new JSONObject(prefs(login).getString("user_info", "{}")).getString("mobile"));
	}

	@Test
	public void cityFillsTheAreasAndTheTermsOpenTheirScreens() throws Exception {
		UserInfo given = new UserInfo();
		// The JSON key "area" fills the user's zip-code field, which the form must show as the
		// selected area once queued work runs.
		given.setJSONObject(new JSONObject("{\"gender\":\"Female\",\"city\":\"Ghaziabad\",\"area\":\"Vaishali\"}"));
		Intent withArea = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("user_info", given);
		Activity activity = Robolectric.buildActivity(RegistrationActivity.class, withArea).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Vaishali", ((Spinner) activity.findViewById(R.id.areaspinner)).getSelectedItem());

		activity = Robolectric.setupActivity(RegistrationActivity.class);
		Spinner city = (Spinner) activity.findViewById(R.id.cityspinner);
		Spinner area = (Spinner) activity.findViewById(R.id.areaspinner);
		// The first area listed for each of the first three cities, by spinner position; each
		// selection's area list is checked after the looper runs.
		String[] firstAreas = {"Connaught Place", "Sector 18", "Indirapuram"};
		for (int i = 0; i < firstAreas.length; i++) {
			city.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(firstAreas[i], area.getItemAtPosition(0));
		}
		TextView terms = (TextView) activity.findViewById(R.id.txttermsandcondition);
		ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		// The first clickable span opens the terms screen and the second the privacy screen.
		links[0].onClick(terms);
		assertEquals(TermsAndConditions.class.getName(), started(activity));
		links[1].onClick(terms);
		assertEquals(PrivacyPolicy.class.getName(), started(activity));
	}

	private static void pickDate(Activity activity, int yearsAgo) {
		click(activity, R.id.datepickerbutton);
		shadowOf(Looper.getMainLooper()).idle();
		// The click opens the picker as the latest dialog; updateDate sets January 1 of the year
		// yearsAgo before this one, and the positive button confirms it.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void datePickerTakesOnlyBirthdaysTenYearsBack() {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		TextView dob = (TextView) activity.findViewById(R.id.edtdob);
		// Five years back is refused with an alert and leaves the field empty; eleven years back
		// is accepted and shown as year-01-01.
		pickDate(activity, 5);
		assertEquals("You must be 10 years old to use this application.", alertMessage());
		assertEquals("", dob.getText().toString());
		pickDate(activity, 11);
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 11) + "-01-01", dob.getText().toString());
	}

	private static HomeActivity profileOf(String userJson) {
		// Built but never set up, this instance only supplies a context for writing "user_info";
		// commit writes it before the real screen's onCreate reads it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
		prefs(home).edit().putString("user_info", userJson).commit();
		home = Robolectric.setupActivity(HomeActivity.class);
		ListView menu = (ListView) home.findViewById(R.id.drawer_list);
		// Row 0 is the user header, whose click shows the profile form; idling lets the fragment
		// transaction run so its views can be found.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) home.findViewById(R.id.checkBox1)).setChecked(true);
		return home;
	}

	@Test
	public void profileUpdateSendsTheChangesAndAsksAnOtpForANewMobile() throws Exception {
		String meera = "{\"id\":\"3\",\"name\":\"Meera Nair\",\"mobile\":\"9876500003\",\"email\":\"meera@home-mail.example\","
				+ "\"pwd\":\"secret3\",\"gender\":\"Female\",\"dob\":\"1988-08-08\",\"city\":\"Ghaziabad\",\"area\":\"Vaishali\"}";
		HomeActivity home = profileOf(meera);
		assertEquals("Meera Nair", ((EditText) home.findViewById(R.id.edtusername)).getText().toString());
		assertEquals("Vaishali", ((Spinner) home.findViewById(R.id.areaspinner)).getSelectedItem());
		type(home, R.id.edtusername, "Meera N");
		// Changing only the name updates without an OTP dialog.
		click(home, R.id.submitbutton);
		waitUntil(() -> "Your profile has been updated.".equals(alertMessage()));
		assertEquals("Meera N", new JSONObject(prefs(home).getString("user_info", "{}")).getString("name"));

		// A fresh screen from the same stored user; a new mobile must pass the OTP dialog before
		// the update is confirmed, and no other activity is started.
		home = profileOf(meera);
		String mobile = newMobile();
		type(home, R.id.edtMobile, mobile);
		click(home, R.id.submitbutton);
		enterOtp(home, null);
		waitUntil(() -> "Your profile has been updated.".equals(alertMessage()));
		assertEquals(mobile, new JSONObject(prefs(home).getString("user_info", "{}")).getString("mobile"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
