/*
 * Collects a star rating and optional text feedback about a driver handed in through the launching
 * intent, sends them to a feedback service, then closes. onCreate sets up the window, layout and
 * preferences, then calls initViews, initData and setListeners in that order, because each step
 * uses what the one before it filled in. The submit button runs validateAndProcess, which builds
 * the request URL and passes it to SubmitTask. SubmitTask shows a progress dialog, makes the
 * service call off the UI thread, and finishes the activity when the call returns.
 */
package com.selvivel.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvivel.datamodels.DriverInfo;
import com.selvivel.http.ServiceHandler;
import com.quabelia.main.R;

public class FeedbackFromActivity extends Activity {

	private TextView driverInfoText;
	private EditText feedbackInfo;
	private RatingBar driverRatingBar;
	private Button submitButton;
	private DriverInfo driverInfo;
	private ProgressDialog progDialog;
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar feature must be requested before setContentView, or Android throws; the
		// zero-colour drawable gives a transparent window background.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.feedbackfromlayout);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		initData();
		setListeners();
	}

	public void initViews() {
		driverInfoText = (TextView) findViewById(R.id.nametext);
		feedbackInfo = (EditText) findViewById(R.id.editText1);
		driverRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		submitButton = (Button) findViewById(R.id.sumitbutton);
	}

	public void initData() {
		// validateAndProcess reads the id from driverInfo, so the screen closes at once when the
		// extra is missing rather than failing later.
		driverInfo = (DriverInfo) getIntent().getSerializableExtra("data");
		if (driverInfo == null) {
			finish();
		} else {
			if (driverInfo.getDriver_name() != null
					&& !driverInfo.getDriver_name().equals("")) {
				driverInfoText.setText("Last time you hired Mr."
						+ driverInfo.getDriver_name()
						+ ". Please rate to help us improve");
			}
		}
	}

	public void setListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				validateAndProcess();
			}
		});
	}

	public void validateAndProcess() {
		String URL = "http://taxiservice.example/feedback.php?action=feedback&user_id=";
		// The user id is read from the default preferences under "key"; without it nothing is sent
		// and the screen just closes.
		String userid = pref.getString("key", null);
		if (userid == null) {
			finish();
		} else {
			// Uri.encode percent-escapes each value, so spaces or '&' in an id or message cannot
			// split the query.
			URL += Uri.encode(userid);
			if (driverInfo.getId() != null && !driverInfo.getId().equals("")) {
				URL += "&driver_id=" + Uri.encode(driverInfo.getId());
				// The message parameter is added only when the field is non-empty, so blank
				// feedback still submits a rating.
				if (feedbackInfo.getText() != null
						&& !feedbackInfo.getText().toString().equals("")) {
					URL += "&feedback_msg=" + Uri.encode(feedbackInfo.getText().toString());
				}

				// getRating returns a float, so the value appears as "4.0" or "3.5".
				URL += "&rating=" + driverRatingBar.getRating();
				URL += "&status=yes";

				// Example: user "u1", driver "7", empty message and 4 stars give a query ending
				// "user_id=u1&driver_id=7&rating=4.0&status=yes".
				new SubmitTask().execute(URL);
			} else {
				finish();
			}
		}
	}

	public class SubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(FeedbackFromActivity.this,
					"Loading..", "Please wait");
		}

		@Override
		protected String doInBackground(String... url) {
			String response = "";
			ServiceHandler sh = new ServiceHandler();
			response=sh.makeServiceCall(url[0], 1);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if it was created and is still showing, which avoids
			// acting on a dialog that is already gone.
			if (progDialog != null) {
                if (progDialog.isShowing()) {
                    progDialog.dismiss();
					progDialog.cancel();
                }
            }
			// The activity closes whatever the response holds, so there is no retry or error
			// message.
			finish();
		}

	}

}
