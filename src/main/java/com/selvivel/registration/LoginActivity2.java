/*
 * Runs the login screen, where the user can sign in by email and password, by Facebook or by
 * Google+, or ask for a password reset. Each path builds a backend URL, sets the isLogin and
 * isFbLogin flags and runs a NetworkTask; onPostExecute reads those flags with the JSON reply to
 * decide what to do next. On success it stores the user in preferences and opens HomeActivity. If
 * a social account is unknown to the backend, it opens RegistrationActivity with a UserInfo filled
 * from the social profile. Google sign-in runs as a loop through resolveSignInError,
 * onActivityResult and onConnected, with mSignInClicked marking attempts the user started.
 */
package com.selvivel.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity2 extends BaseActivity implements
		View.OnClickListener,
		LoginButton.UserInfoChangedCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Overlay shown during a Google sign-in attempt; it is hidden on connect, on connection
	 * failure, on the resolution result and in onStop.
	 */
	private RelativeLayout	mProgressLayout;

	private LoginButton		mFbLoginBtn;
	/**
	 * Receives the activity's lifecycle calls and unmatched activity results, so Facebook session
	 * changes reach statusCallback.
	 */
	private UiLifecycleHelper uiHelper;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;

	private Button mLoginBtn;
	
	private Button mQuabeLia;

	private TextView mForgotPassTextView;
	private TextView mRegisterTextView;
	
	private ProgressDialog progressDialog;

    /**
     * Request code for the Google resolution intent; onActivityResult uses it to separate Google
     * results from those passed to uiHelper.
     */
    private static final int RC_SIGN_IN = 0;

    private GoogleApiClient mGoogleApiClient;

    /**
     * True while a Google resolution intent is on screen; onConnectionFailed ignores failures
     * while it is set, so a second resolution is not started.
     */
    private boolean mIntentInProgress;

    /**
     * Marks a Google sign-in the user started; onConnected sends the login request only when it is
     * true and otherwise clears the default account.
     */
    private boolean mSignInClicked;

    /**
     * Last failure reported by the Google client; it stays null until onConnectionFailed stores
     * one, and that decides which branch resolveSignInError takes.
     */
    private ConnectionResult mConnectionResult;

	/**
	 * Profiles used in onPostExecute to prefill registration when the backend does not know the
	 * social account; Facebook is checked first.
	 */
	private GraphUser mFbUser;
	private Person gPlusUser;
	
	/**
	 * isLogin marks an email/password request, and isFbLogin marks both Facebook and Google+
	 * requests. Both are false for a password reset, so its reply only shows the server message.
	 */
	private boolean isFbLogin, isLogin;

	@Override
	protected void onCreate(Bundle savedInsatnceState) {
		super.onCreate(savedInsatnceState);
		setContentView(R.layout.activity_login2);
		// Clearing any leftover Facebook session makes the user sign in again instead of an old
		// session triggering a login.
		if(Session.getActiveSession()!=null)
		{
		Session.getActiveSession().closeAndClearTokenInformation();
		}
		// statusCallback is a field set when the object is built, so it is already non-null here.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInsatnceState);

		mEmailEditText = (EditText) findViewById(R.id.edtEmail);
		mPasswordEditText = (EditText) findViewById(R.id.edtPassword);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mQuabeLia = (Button) findViewById(R.id.quabelia);
		mRegisterTextView = (TextView) findViewById(R.id.registerTxt);
		mForgotPassTextView = (TextView) findViewById(R.id.forgotTxt);

		mLoginBtn.setOnClickListener(this);
		mQuabeLia.setOnClickListener(this);
		mForgotPassTextView.setOnClickListener(this);
		mRegisterTextView.setOnClickListener(this);

		mFbLoginBtn = (LoginButton) findViewById(R.id.s_login_btn_facebook);
		mFbLoginBtn.setOnClickListener(this);
		mFbLoginBtn.setPublishPermissions(Arrays.asList("email", "user_birthday", " publish_actions"));
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressBar_layout);
		
		// gplus
		findViewById(R.id.s_login_btn_googleplus2).setOnClickListener(this);
        // The client is only built here; onStart makes the connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        if(mGoogleApiClient.isConnected())
        {
        	Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
        }

	}

	@Override
	public void onResume() {
		super.onResume();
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
			
			// Only the trimmed text is checked for emptiness; the untrimmed text is what gets
			// sent.
			if (mEmailEditText.getText().toString().trim().length() == 0) {
				showDailog("Login", "Please enter email.", "Ok");
				return;
			}
			if (mPasswordEditText.getText().toString().trim().length() == 0) {
				showDailog("Login", "Please enter password.", "Ok");
				return;
			}
			 doLogin(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
			break;

		case R.id.forgotTxt:
			if (mEmailEditText.getText().toString().trim().length() == 0) {
				showDailog("Login", "Please enter email.", "Ok");
				return;
			}
			forgotPassword(mEmailEditText.getText().toString());
			break;
			
		case R.id.s_login_btn_googleplus2:
			// Ignores taps while a connection attempt is pending, so only one Google attempt runs
			// at a time.
			if(!mGoogleApiClient.isConnecting())
			{
				mProgressLayout.setVisibility(View.VISIBLE);
				resolveSignInError();
			}
			break;

		case R.id.registerTxt:
			Intent intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			// Finishing removes the login screen from the back stack.
			finish();
			break;

		default:
			break;
		}
	}

	/* Encodes a value for use as a URL query parameter. */
	private static String encodeParam(String value) {
		// UTF-8 is a charset every Java platform must support; as an example, "a b&c" encodes to
		// "a+b%26c".
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void forgotPassword(String email) {
		// With both flags false, the reply falls through to the branch that only shows the
		// server's message.
		isLogin = false;
		isFbLogin = false;
		String url = "http://app-backend.example/forgot_pass.php?email=" + encodeParam(email);
		new NetworkTask().execute(url);
	}

	private void doLogin(String email, String pass) {
		// isLogin selects the success branch in onPostExecute, which stores the user and opens
		// HomeActivity.
		isLogin = true;
		isFbLogin = false;
		String url = "https://app-backend.example/login.php?email=" + encodeParam(email) + "&pwd=" + encodeParam(pass);
		new NetworkTask().execute(url);
	}

	/**
	 * Builds a dialog that cannot be cancelled, with one OK button that dismisses it, then shows
	 * it and returns it.
	 */
	public AlertDialog showDailog(String title, String message, String buttonName) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Sends one request URL through ServiceHandler off the UI thread, then handles the JSON reply
	 * on the UI thread. The progress dialog lives in an activity field, so it is shared by every
	 * task.
	 */
	public class NetworkTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LoginActivity2.this, "Loading", "Please wait..");
		}

		@Override
		protected String doInBackground(String... params) {
			// URLEncoder output has no spaces, so this only changes values added without encoding,
			// such as social ids.
			String URL = params[0].replaceAll(" ", "%20");
			String response = new ServiceHandler().makeServiceCall(URL, 2);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}

			try {
				// A reply that cannot be parsed, or that has no boolean "status", throws and lands
				// in the catch below.
				JSONObject obj = new JSONObject(result);
				boolean status = obj.getBoolean("status");
				// A social login the backend rejected: for example, a Facebook user whose fbid is
				// not registered gets status false and no "verify" flag, so that user is sent to
				// registration.
				if (isFbLogin && !status && (mFbUser != null || gPlusUser != null)) {
					// When "verify" is true, the server message is shown and the Facebook session
					// is cleared, so the user stays on this screen.
					if (obj.optBoolean("verify")) {
						LoginActivity2.this.showDailog("", obj.getString("message"), "Ok");
						if(Session.getActiveSession()!=null)
						{
						Session.getActiveSession().closeAndClearTokenInformation();
						}
					} else {
						UserInfo user = new UserInfo();
						Intent intent = new Intent(LoginActivity2.this, RegistrationActivity.class);
						if (mFbUser != null) {
							Object email = mFbUser.getProperty("email");
							Object gender = mFbUser.getProperty("gender");
							user.setDob(mFbUser.getBirthday());
							user.setUserName(mFbUser.getFirstName() + " " + mFbUser.getLastName());
							if (email != null) user.setEmailId(email.toString());
							if (gender != null) user.setGender(gender.toString());
							intent.putExtra("fbId", mFbUser.getId());
							user.setImage("https://graph.facebook.com/" + mFbUser.getId() + "/picture?type=large");
						} else if (gPlusUser != null) {
							user.setEmailId(Plus.AccountApi.getAccountName(mGoogleApiClient));
							user.setDob(gPlusUser.getBirthday());
							user.setGender(gPlusUser.getGender() == 0 ? "Male" : "Female");
							user.setGpId(gPlusUser.getId());
							user.setImage(gPlusUser.getImage().getUrl());
							intent.putExtra("gpId", gPlusUser.getId());
						}
						intent.putExtra("user_info", user);
						startActivity(intent);
						finish();
					}
				} else if ((status && isLogin) || (status && isFbLogin)) {
					if (isLogin || isFbLogin) {
						UserInfo user = new UserInfo();
						JSONObject userObj = obj.getJSONObject("user");
						user.setJSONObject(userObj);
						String key = user.getUserId();
						// The user is stored and the app moves on only if the reply carries a
						// non-empty user id.
						if (key != null && !key.equals("")) {
							AppPreferences.getInstance(LoginActivity2.this).setUserId(key);
							AppPreferences.getInstance(LoginActivity2.this).setDeviceToken(user.getImei());
							AppPreferences.getInstance(LoginActivity2.this).setPhoneNumber(user.getMobile());

							// The id and the raw user JSON are also written to the default shared
							// preferences under "key" and "user_info".
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginActivity2.this);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("key", key);
							editor.putString("user_info", userObj.toString());
							// commit writes synchronously, so the values are saved before
							// HomeActivity starts.
							editor.commit();

							Intent intent = new Intent(LoginActivity2.this, HomeActivity.class);
							startActivity(intent);
							finish();

						} else {
							LoginActivity2.this.showDailog("", "Registration Error please try later", "");
						}
					}
				} else {
					LoginActivity2.this.showDailog("", obj.getString("message"), "Ok");
				}

			} catch (Exception e) {
				Log.i("email", "response = " + e);
				e.printStackTrace();
				LoginActivity2.this.showDailog("", "Login Error please try later", "");
			}
		}
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		mFbUser = user;
		if (mFbUser != null) {
			isLogin = false;
			isFbLogin = true;
			String url = "http://app-backend.example/login.php?fbid=" + mFbUser.getId();
			new NetworkTask().execute(url);
		}
	}

	private Session.StatusCallback statusCallback = 
		new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The activity is attached as the user-info callback only while the session is
				// open, so profile fetches happen only for a signed-in session.
				if (state.isOpened()) {
					Log.i("facebook", "Facebook session opened");
					mFbLoginBtn.setUserInfoChangedCallback(LoginActivity2.this);
				} else if (state.isClosed()) {
					mFbLoginBtn.setUserInfoChangedCallback(null);
					Log.i("facebook", "Facebook session closed");
				}
			}
		};
		
		/**
		 * Each start reconnects the Google client; unless the user clicked sign-in, onConnected
		 * then just clears the default account.
		 */
		protected void onStart() {
	        super.onStart();
	        mGoogleApiClient.connect();
	    }

	    protected void onStop() {
	        super.onStop();
	        if (mGoogleApiClient.isConnected()) {
	            mGoogleApiClient.disconnect();
	            // The overlay is hidden here only when a connection was open.
	            mProgressLayout.setVisibility(View.GONE);
	        }
	    }
	    
	    @Override
		public void onDestroy() {
			super.onDestroy();
			uiHelper.onDestroy();
		}
	    
	    /* A helper method to resolve the current ConnectionResult error. */
	    private void resolveSignInError() {
	    	if(mConnectionResult==null)
	    	{
	    		if (mGoogleApiClient.isConnected()) {
	    		mGoogleApiClient.disconnect();
	    		    // The Handler is created on the main thread, so googleRunnable runs there
	    		    // after 3000 ms.
	    		    Handler handle=new Handler();
	    		    handle.postDelayed(googleRunnable, 3000);
	    		} 
	    	}
	    	else if (mConnectionResult.hasResolution()) {
	            try {
	                // The flag is set before the intent starts, so a failure reported meanwhile is
	                // not resolved again.
	                mIntentInProgress = true;
	                startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
	                        RC_SIGN_IN, null, 0, 0, 0);
	                mSignInClicked = true;
	            } catch (IntentSender.SendIntentException e) {
	                // The intent was canceled before it was sent.  Return to the default
	                // state and attempt to connect to get an updated ConnectionResult.
	                mIntentInProgress = false;
	                mGoogleApiClient.connect();
	            }
	        }
	    }
	    
	    Runnable googleRunnable=new Runnable() {
			
			@Override
			public void run() {
				// The flag is set before connecting, so the next onConnected sends the login
				// request.
				mSignInClicked = true;
				mGoogleApiClient.connect();
			}
		};

	    /* onConnected is called when our Activity successfully connects to Google
	     * Play services. The login request is only sent when the user clicked
	     * sign-in; otherwise the default account is cleared.
	     */
	    @Override
	    public void onConnected(Bundle connectionHint) {
	        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
	        if(mSignInClicked)
	        {
	        // isFbLogin is reused for Google+, so onPostExecute handles the reply the same way as
	        // a Facebook one.
	        gPlusUser = currentPerson;
			isLogin = false;
			isFbLogin = true;
			mProgressLayout.setVisibility(View.GONE);
			String url = "http://app-backend.example/login.php?gpid=" + gPlusUser.getId();
			new NetworkTask().execute(url);
	        }
	        else
	        {
	        	Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
	        }
	        // Indicate that the sign in process is complete.
	        mSignInClicked = false;
	    }

	    /* onConnectionSuspended is called when the client is temporarily in a
	     * disconnected state.
	     */
	    @Override
	    public void onConnectionSuspended(int cause) {
	        // We call connect() to attempt to re-establish the connection or get a
	        // ConnectionResult that we can attempt to resolve.
	        mGoogleApiClient.connect();
	    }

	    /* onConnectionFailed is called when our Activity could not connect to Google
	     * Play services.  onConnectionFailed indicates that the user needs to select
	     * an account, grant permissions or resolve an error in order to sign in.
	     */
	    @Override
	    public void onConnectionFailed(ConnectionResult result) {
	    	// Any failure hides the overlay. It is stored only when no resolution is in progress,
	    	// and resolved at once if the user already clicked.
	    	mProgressLayout.setVisibility(View.GONE);
	        if (!mIntentInProgress) {
	            // Store the ConnectionResult so that we can use it later when the user clicks
	            // 'sign-in'.
	            mConnectionResult = result;
	            if (mSignInClicked) {
	                // The user has already clicked 'sign-in' so we attempt to resolve
	                // the error.
	                resolveSignInError();
	            }
	        }
	    }
	    
	    @Override
	    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	        super.onActivityResult(requestCode, responseCode, intent);
	        if (requestCode == RC_SIGN_IN) {
	        	mProgressLayout.setVisibility(View.GONE);
	            // A cancelled or failed resolution clears the sign-in flag, so the reconnect below
	            // only clears the default account.
	            if (responseCode != RESULT_OK) {
	                mSignInClicked = false;
	            }

	            mIntentInProgress = false;

	            // Reconnecting after the resolution lets the client use the account or permissions
	            // just granted.
	            if (!mGoogleApiClient.isConnecting()) {
	                mGoogleApiClient.connect();
	            }
	        } else {
	            // Results with other request codes go to the Facebook helper.
	            uiHelper.onActivityResult(requestCode, responseCode, intent);
	        }
	    }
	    
	    @Override
		public void onSaveInstanceState(Bundle savedState) {
	    	super.onSaveInstanceState(savedState);
			// Lets the Facebook helper save its session state.
			uiHelper.onSaveInstanceState(savedState);
		}
	    
	    
}
