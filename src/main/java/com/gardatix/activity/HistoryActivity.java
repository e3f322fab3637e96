package com.gardatix.activity;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import com.selvivel.home.BaseActivity;
import com.selvivel.http.ServiceHandler;
import com.gardatix.adapter.HistoryAdapter;
import com.gardatix.apppreference.AppPreferences;
import com.gardatix.fragment.ProgressDialogFragment;
import com.gardatix.pojo.HistoryPojo;
import com.gardatix.util.constant.AppConstant;
import com.quabelia.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HistoryActivity shows the user's ride history.
 *
 */
public class HistoryActivity extends BaseActivity {

	private ListView listView;
	private HistoryAdapter adapter;
	private List<HistoryPojo> list;
	private HistoryPojo historyPojo;
	private ServiceHandler handler = null;
	private ProgressDialogFragment progressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);

		getActionBar().setTitle("My Rides");
		progressFragment = ProgressDialogFragment
				.newInstance(R.string.progressMessage);

		list = new ArrayList<HistoryPojo>();

		listView = (ListView) findViewById(R.id.listView1);

		// This runs on every create, so the history is fetched again each time the activity is
		// recreated.
		new JourneyAsyncTask().execute();
	}

	private void startProgress() {
		progressFragment.show(getSupportFragmentManager(), "progress");
	}

	private void finishProgress() {
		progressFragment.dismiss();
	}

	/**
	 * Get all travel history from server of customer
	 *
	 */
	private class JourneyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
			// Clearing first keeps a repeated load from appending duplicate rows to ones already
			// listed.
			list.clear();
		}

		@Override
		protected String doInBackground(Void... params) {
			/**
			 * Getting JSON service response from server
			 */
			handler = new ServiceHandler();

			// The phone number is joined with '&', so AppConstant.HISTORY must already carry a '?'
			// query.
			String json = handler.makeServiceCall(AppConstant.HISTORY
					+ "&mobile_number="
					+ AppPreferences.getInstance(HistoryActivity.this)
							.getPhoneNumber(), 1);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before parsing, so it closes whether or not the
			// response parses.
			finishProgress();

			try {

				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					// If "total_count" is missing, getInt throws and only the error toast below is
					// shown. A count of zero or less shows "No Record Found" instead.
					int count = jsonObject.getInt("total_count");

					if (count > 0) {

						JSONArray jsonArry = jsonObject
								.getJSONArray("booking_details");

						int sizeArry = jsonArry.length();
						for (int i = 0; i < jsonArry.length(); i++) {

							JSONObject objJson = jsonArry.getJSONObject(i);
							// Each entry gets a new object. Reusing one would make every row show
							// the last booking.
							historyPojo = new HistoryPojo();
							// Every key is read with getString, so one missing field in any entry
							// aborts the whole list, not just that row, and shows the error toast.
							historyPojo.setDate(objJson
									.getString("booking_time"));
							historyPojo.setDistance(objJson
									.getString("distance"));
							historyPojo.setFare(objJson
									.getString("fare"));
							historyPojo.setFromAddress(objJson
									.getString("from_address"));
							historyPojo.setToAddress(objJson
									.getString("to_address"));
							historyPojo.setBookingID(objJson
									.getString("booking_id"));
							historyPojo.setBookingStatus(objJson
									.getString("booking_status"));
							historyPojo.setPassengerName(objJson
									.getString("booking_name"));
							historyPojo.setPassengerNumber(objJson
									.getString("booking_number"));
							historyPojo.setDriverImage(objJson
									.getString("uploade_photo"));
							historyPojo.setDriverName(objJson
									.getString("driver_name"));
							historyPojo
									.setVehicleNumber(objJson
											.getString("vehicle_no"));
							historyPojo.setDriver_ID(objJson
									.getString("driver_id"));
							historyPojo.setFeedback(objJson
									.getString("is_feedback"));
							historyPojo.setPayableAmount(objJson
									.getString("paid_amount"));
							historyPojo.setDiscount(objJson
									.getString("discount"));

							list.add(historyPojo);
						}

						adapter = new HistoryAdapter(HistoryActivity.this,
								R.layout.fragment_history_item, list);
						listView.setAdapter(adapter);

					} else {

						Toast.makeText(HistoryActivity.this.getApplicationContext(),
								"No Record Found", Toast.LENGTH_LONG).show();
					}

				}
			} catch (JSONException e) {
				// Parse errors are printed, and the user is told that the list could not be loaded.
				System.out.println(" error " + e);
				Toast.makeText(HistoryActivity.this.getApplicationContext(),
						"Sorry something went wrong", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Copies the share banner from the assets to external storage.
	 *
	 * @return the path of the copied file, or null if storage is unavailable
	 *         or the copy failed
	 */
	public String copyFile() {

		// Returns null unless external storage is mounted for writing.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (!isSDPresent) {
			// External storage is not mounted.
			return null;
		} else {

			AssetManager assetManager = getAssets();

			InputStream input;
			String where = null;
			String file_name = "share_new_banner.png";

			where = Environment.getExternalStorageDirectory()
					+ java.io.File.separator + "Android" + java.io.File.separator
					+ "data" + java.io.File.separator + getPackageName()
					+ java.io.File.separator + file_name;

			File file = new File(where);

			// An existing file is returned as is and never overwritten, even if the asset differs.
			if (!file.exists()) {
				try {

					input = assetManager.open(file_name);
					// The parent directory is not created here. If it is absent the open throws
					// and null is returned.
					OutputStream output = new FileOutputStream(where);

					byte[] buffer = new byte[1024];
					int size;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((size = input.read(buffer)) != -1) {
						output.write(buffer, 0, size);
					}

					input.close();

					// Final flush and close
					output.flush();
					output.close();
				} catch (Exception e) {
					// A part copy is no banner; the next call copies again.
					file.delete();
					return null;
				}
			}
			return where;
		}
	}
}
