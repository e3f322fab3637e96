/*
 * Signs the user in with email and password, a Facebook account or a Google+ account, and sends
 * forgot-password requests. Each path sets the shared flags isLogin and isFbLogin and then runs a
 * NetworkTask with a request URL. onPostExecute reads those flags, together with whichever social
 * profile is stored, to choose what happens next. An unknown social account goes to a pre-filled
 * RegistrationActivity, a successful login stores the user and opens HomeActivity, and any other
 * response shows the server's message. Facebook session events reach the activity through
 * UiLifecycleHelper, which needs every lifecycle callback forwarded to it. The Google client
 * connects in onStart and disconnects in onStop, and mSignInClicked separates a sign-in the user
 * asked for from an automatic connection.
 */
package com.selvivel.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivel.datamodels.UserInfo;
import com.selvivel.home.BaseActivity;
import com.selvivel.home.HomeActivity;
import com.selvivel.http.ServiceHandler;
import com.gardatix.apppreference.AppPreferences;
import com.quabelia.main.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginButton.UserInfoChangedCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Button mLoginBtn, mQuabeLia;
	private EditText mEmailEditText, mPasswordEditText;
	private TextView mForgotPassTextView, mRegisterTextView;
	private LoginButton mFbLoginBtn;
	/**
	 * The most recently fetched social profiles. onPostExecute checks the Facebook one first, so
	 * if both are set the registration form is filled from Facebook.
	 */
	private GraphUser mFbUser;
	private Person gPlusUser;

	private ProgressDialog progressDialog;

	private UiLifecycleHelper uiHelper;

	/**
	 * isLogin is true only for email/password login, and isFbLogin is true for both Facebook and
	 * Google+ login. Both are false for forgot password, so that response always falls through to
	 * the message branch.
	 */
	private boolean isLogin, isFbLogin;

	/**
	 * Runs one GET-style request per execution behind a blocking progress dialog, and expects a
	 * JSON reply that carries a boolean "status".
	 */
	public class NetworkTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LoginActivity.this, "Loading", "Please wait..");
		}

		@Override
		protected String doInBackground(String... params) {
			// URLEncoder turns spaces into '+', so this replacement only touches text that was not
			// encoded, such as ids.
			String URL = params[0].replaceAll(" ", "%20");
			ServiceHandler sh = new ServiceHandler();
			String str = sh.makeServiceCall(URL, 2);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// progressDialog is a field, so it holds the dialog created by the most recent
			// onPreExecute.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			try {
				JSONObject obj = new JSONObject(result);
				boolean status = obj.getBoolean("status");

				// The server rejected a social login. If "verify" is true, the server message is
				// shown and any Facebook session is closed. Otherwise the account is treated as
				// new and sent to registration.
				if (isFbLogin && !status && (mFbUser != null || gPlusUser != null)) {
					if (obj.optBoolean("verify")) {
						showDailog("", obj.getString("message"), "Ok");
						if (Session.getActiveSession() != null) {
							Session.getActiveSession().closeAndClearTokenInformation();
						}
					} else {
						UserInfo user = new UserInfo();
						Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
						if (mFbUser != null) {
							// email and gender are read as raw properties and may be absent, so
							// each is copied only when it is non-null.
							Object email = mFbUser.getProperty("email");
							Object gender = mFbUser.getProperty("gender");
							user.setDob(mFbUser.getBirthday());
							user.setUserName(mFbUser.getFirstName() + " " + mFbUser.getLastName());
							if (email != null) {
								user.setEmailId(email.toString());
							}
							if (gender != null) {
								user.setGender(gender.toString());
							}

							intent.putExtra("fbId", mFbUser.getId());
							user.setImage("https://graph.facebook.com/" + mFbUser.getId() + "/picture?type=large");

						} else if (gPlusUser != null) {
							user.setEmailId(Plus.AccountApi.getAccountName(mGoogleApiClient));
							user.setDob(gPlusUser.getBirthday());
							// Gender code 0 becomes "Male" and any other value becomes "Female".
							user.setGender(gPlusUser.getGender() == 0 ? "Male" : "Female");
							user.setGpId(gPlusUser.getId());
							user.setImage(gPlusUser.getImage().getUrl());
							intent.putExtra("gpId", gPlusUser.getId());
						}
						intent.putExtra("user_info", user);
						startActivity(intent);
						finish();
					}
				} else if (status && isLogin || (status && isFbLogin)) {
					if (isLogin || isFbLogin) {
						UserInfo user = new UserInfo();
						JSONObject userObj = obj.getJSONObject("user");
						user.setJSONObject(userObj);
						String key = user.getUserId();
						// Only a non-empty user id counts as a successful login. The id, device
						// token and phone go to AppPreferences, and the key and raw user JSON go
						// to the default SharedPreferences. commit() writes them synchronously
						// before HomeActivity starts.
						if (key != null && !key.equals("")) {
							AppPreferences.getInstance(LoginActivity.this).setUserId(key);
							AppPreferences.getInstance(LoginActivity.this).setDeviceToken(user.getImei());
							AppPreferences.getInstance(LoginActivity.this).setPhoneNumber(user.getMobile());
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("key", key);
							editor.putString("user_info", userObj.toString());
							editor.commit();
							Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();
						} else {
							LoginActivity.this.showDailog("", "Registration Error please try later", "");
						}
					}
				} else {
					LoginActivity.this.showDailog("", obj.getString("message"), "Ok");
				}

			} catch (Exception e) {
				Log.i("email", "response = " + e);
				e.printStackTrace();
				LoginActivity.this.showDailog("", "Login Error please try later", "");
			}
		}
	}

	private GoogleApiClient mGoogleApiClient;
	private boolean mIntentInProgress;
	private static final int RC_SIGN_IN = 0;

	private boolean mSignInClicked;

	private ConnectionResult mConnectionResult;

	/**
	 * Registers this activity for user-info callbacks only while the session is open, so
	 * onUserInfoFetched fires only for an open Facebook session.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				Log.i("facebook", "Facebook session opened");
				mFbLoginBtn.setUserInfoChangedCallback(LoginActivity.this);
			} else if (state.isClosed()) {
				mFbLoginBtn.setUserInfoChangedCallback(null);
				Log.i("facebook", "Facebook session closed");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInsatnceState) {
		super.onCreate(savedInsatnceState);
		setContentView(R.layout.activity_login);

		// Clears any existing Facebook session each time the activity is created, so an earlier
		// token cannot start an automatic login.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}

		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInsatnceState);

		mEmailEditText = (EditText) findViewById(R.id.edtEmail);
		mPasswordEditText = (EditText) findViewById(R.id.edtPassword);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mRegisterTextView = (TextView) findViewById(R.id.registerTxt);
		mForgotPassTextView = (TextView) findViewById(R.id.forgotTxt);

		mLoginBtn.setOnClickListener(this);
		mForgotPassTextView.setOnClickListener(this);
		mForgotPassTextView.setPaintFlags(mForgotPassTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mRegisterTextView.setOnClickListener(this);

		mFbLoginBtn = (LoginButton) findViewById(R.id.s_login_btn_facebook);
		mFbLoginBtn.setOnClickListener(this);
		mFbLoginBtn.setPublishPermissions(Arrays.asList("email", "user_birthday", " publish_actions"));

		findViewById(R.id.s_login_btn_googleplus2).setOnClickListener(this);

		// The client is built with the Plus API and login scope. The actual connect call happens
		// in onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// uiHelper must receive onCreate, onResume, onPause, onDestroy, onActivityResult and
		// onSaveInstanceState to track the Facebook session.
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.loginBtn:

			// Both fields are checked after trimming, but the untrimmed text is what gets sent.
			if (mEmailEditText.getText().toString().trim().length() == 0) {
				showDailog("Login", "Please enter email.", "Ok");
			} else if (mPasswordEditText.getText().toString().trim().length() == 0) {
				showDailog("Login", "Please enter password.", "Ok");
			} else {
				doLogin(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
			}

			break;

		case R.id.registerTxt:
			Intent intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.forgotTxt:
			if (mEmailEditText.getText().toString().trim().length() == 0)
				showDailog("Login", "Please enter email.", "Ok");
			else {
				forgotPassword(mEmailEditText.getText().toString());
			}
			break;
		case R.id.s_login_btn_googleplus2:
			// Taps are ignored while a connection attempt is still running.
			if (!mGoogleApiClient.isConnecting()) {
				resolveSignInError();
			}
			break;
		default:
			break;
		}
	}

	private void forgotPassword(final String email) {
		isLogin = false;
		isFbLogin = false;
		String url = "http://api.example/forgot_pass.php?email=" + URLEncoder.encode(email);
		new NetworkTask().execute(new String[] { url });
	}

	private void doLogin(final String email, final String pass) {
		isLogin = true;
		isFbLogin = false;
		String url = "https://api.example/login.php?email=" + URLEncoder.encode(email) + "&pwd=" + URLEncoder.encode(pass);
		new NetworkTask().execute(new String[] { url });
	}

	/**
	 * The dialog cannot be cancelled, so the user has to tap its positive button, which only
	 * dismisses it. The shown dialog is returned to the caller.
	 */
	public AlertDialog showDailog(String title, String str, String buttonName) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(str).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		mFbUser = user;
		if (mFbUser != null) {
			isLogin = false;
			isFbLogin = true;
			String url = "http://api.example/login.php?fbid=" + mFbUser.getId();
			new NetworkTask().execute(new String[] { url });
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects on every start. Without mSignInClicked, onConnected only clears the default
		// account and sends no login.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * If no failure has been recorded and the client is connected, it disconnects and reconnects
	 * after 3000 ms through googleRunnable. If neither condition holds, nothing happens. If a
	 * failure with a resolution is stored, the resolution screen is launched and its result comes
	 * back under RC_SIGN_IN.
	 */
	private void resolveSignInError() {
		if (mConnectionResult == null) {
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
				Handler handle = new Handler();
				handle.postDelayed(googleRunnable, 3000);
			}
		} else if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0,
						0);
				mSignInClicked = true;
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	Runnable googleRunnable = new Runnable() {
		public void run() {
			// The flag is set before connecting, so onConnected treats this connection as a
			// sign-in the user asked for.
			mSignInClicked = true;
			mGoogleApiClient.connect();
		}
	};

	@Override
	public void onConnected(Bundle arg0) {
		// A connection the user asked for sends a login request with the Google+ id as gpid. Any
		// other connection clears the default account, so the automatic connect in onStart does
		// not sign the user in.
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		if (mSignInClicked) {
			gPlusUser = currentPerson;
			isLogin = false;
			isFbLogin = true;
			String url = "http://api.example/login.php?gpid=" + gPlusUser.getId();
			new NetworkTask().execute(new String[] { url });
		} else {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		}
		// Reset so that later automatic reconnects do not resend the login.
		mSignInClicked = false;
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures are ignored while a resolution screen is open. A stored result is reused on the
		// next tap of the Google+ button.
		if (!mIntentInProgress) {
			mConnectionResult = result;

			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled resolution clears mSignInClicked, so the reconnect below does not log in.
		// Other request codes belong to the Facebook helper.
		if (requestCode == RC_SIGN_IN) {
			if (resultCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		uiHelper.onSaveInstanceState(savedState);
	}
}
