/*
 * Lets a passenger pick pickup and drop-off places, get a fare estimate, apply a promo code and
 * submit a booking. Picking a suggestion in either autocomplete field sends a place-details
 * request, and its coordinates go into Singleton for the side touched last. Once both sides have
 * text and coordinates, a rate request fills Singleton's distance, fare and duration and unlocks
 * promo entry. The promo and booking requests read those same Singleton fields, so the estimate
 * has to finish before a promo can be applied, and confirming a booking runs a fresh estimate
 * instead when the values are missing. Network work runs in AsyncTask subclasses, and each one
 * handles its result only while its own progress dialog is still showing.
 */
package com.gardatix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivel.home.BaseActivity;
import com.selvivel.http.ServiceHandler;
import com.gardatix.apppreference.AppPreferences;
import com.gardatix.fragment.ErrorDialogFragment;
import com.gardatix.fragment.EstimateRateFragment;
import com.gardatix.googleplaces.GooglePlacesAutocompleteAdapter;
import com.gardatix.googleplaces.NetworkCall;
import com.gardatix.googleplaces.Singleton;
import com.gardatix.util.constant.AppConstant;
import com.quabelia.main.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the action views and the item-click listener for both
 * autocomplete fields, so onClick and onItemClick receive the events of every view registered in
 * initListeners.
 */
public class BookingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	// google places
	private static final String LOG_TAG = "FromToActivity";
	/**
	 * Base for both the autocomplete and the place-details requests; onItemClick appends the
	 * details path to it.
	 */
	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";
	/**
	 * Sent as the key parameter on both the autocomplete and the details requests built here.
	 */
	private static final String API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

	// Views
	private AutoCompleteTextView ToautoCompView;// To places
	private AutoCompleteTextView FromautoCompView;// From places
	/**
	 * Row holding promo entry; it gets the shake animation when promo entry is unlocked.
	 */
	private LinearLayout linearPromolayout;
	private EditText edt_PassengerName;
	private EditText edt_PassengerMobile;
	private EditText edt_Promocode;
	private Button btn_Promo;
	private Button btn_Promocode;
	/**
	 * Close icon shown only while a promo code is applied; tapping it asks whether to remove the
	 * code.
	 */
	private ImageView img_Promoclose;
	private TextView txt_Book;
	private TextView txt_EstimateFare;
	private TextView txt_Apply;
	private TextView txt_Success_code;
	/**
	 * Progress dialog of EstimateRateAsyncTask, held on the activity so onPostExecute can tell
	 * whether it is still showing.
	 */
	private ProgressDialog bookprogressDialog;

	// Variables
	private static ArrayList<String> resultPlaceidList = null;
	/**
	 * Field touched last, "FROM" or "TO", or empty before any touch. GetLatLong reads it when its
	 * response arrives, not when the request starts, to decide which coordinates to overwrite.
	 */
	private String mSelected = "";
	/**
	 * Shared by every GetLatLong run, so a newer run replaces the reference held by an older one.
	 */
	private ProgressDialog lat_lon_progressDialog;
	private AppPreferences appPreferences = null;
	private Geocoder geocoder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		getActionBar().setTitle("Book Auto");

		initViews();

		// The pickup field is filled by reverse geocoding only when a pickup position is already
		// known; otherwise the user has to type it.
		if (Singleton.From_Latitude != null && Singleton.From_Longitude !=null) {
			new GetAddress(Singleton.From_Latitude,Singleton.From_Longitude).execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry! cannot able to get your Current Pick up location! your can type and select your pick up location",
					Toast.LENGTH_LONG).show();
		}
		// Prefills passenger name and mobile from the stored account; the user can still edit both
		// before booking.
		appPreferences =AppPreferences.getInstance(this);
		edt_PassengerName.setText(appPreferences.getUserDisplayName());
		edt_PassengerMobile.setText(appPreferences.getPhoneNumber());
		setAdapter();
		initListeners();
		// Promo entry starts disabled and is unlocked only after EstimateRateAsyncTask returns.
		makePromoNonTappable();
		// Touching a field marks it as the target of the next coordinate lookup, and locks promo
		// entry again if either field is empty. Returning false lets the touch go on to the
		// field's normal handling, so focus and typing still work.
		FromautoCompView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ToautoCompView.getText().toString().length() == 0
						|| FromautoCompView.getText().toString().length() == 0) {
					makePromoNonTappable();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				}
				mSelected = "FROM";
				return false;
			}
		});
		// Same as the pickup listener, but marks the drop-off side.
		ToautoCompView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ToautoCompView.getText().toString().length() == 0
						|| FromautoCompView.getText().toString().length() == 0) {
					makePromoNonTappable();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				}
				mSelected = "TO";
				return false;
			}
		});
	}

	private void hideKeyboard() {

		// Acts only when some view has focus, because the window token comes from that view.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes resultPlaceidList, which autocomplete fills in the same order as
		// the description list it returns.
		String placeid = resultPlaceidList.get(position);
		String url = PLACES_API_BASE + "/details/json?placeid=" +  placeid + "&key=" + API_KEY;
		// The lookup runs off the UI thread; its result goes into the From or To coordinates
		// depending on mSelected.
		new GetLatLong(url).execute();
	}
	/*
	 * Sets Adapter Linked the adapter to both of our autocomplete container
	 */
	private void setAdapter() {
		GooglePlacesAutocompleteAdapter mAdapter;
		// Each field gets its own adapter instance, so the two fields keep separate suggestion
		// lists.
		mAdapter = new GooglePlacesAutocompleteAdapter(this, R.layout.list_item);
		ToautoCompView.setAdapter(mAdapter);
		mAdapter = new GooglePlacesAutocompleteAdapter(this,	R.layout.list_item);
		FromautoCompView.setAdapter(mAdapter);
	}
	
	private void initViews() {
		ToautoCompView = (AutoCompleteTextView) findViewById(R.id.toautoComplete);
		FromautoCompView = (AutoCompleteTextView) findViewById(R.id.fromautoComplete);
		linearPromolayout = (LinearLayout) findViewById(R.id.promolayout);
		edt_PassengerName =(EditText) findViewById(R.id.passengername);
		edt_PassengerMobile =(EditText) findViewById(R.id.passengermobile);
		edt_Promocode = (EditText) findViewById(R.id.promocode);
		btn_Promo = (Button) findViewById(R.id.promo);
		btn_Promocode = (Button) findViewById(R.id.promocode_disp);
		img_Promoclose = (ImageView) findViewById(R.id.promocode_cancel);
		txt_Book=(TextView) findViewById(R.id.book);
		txt_EstimateFare =(TextView) findViewById(R.id.estimaterate);
		txt_Apply = (TextView) findViewById(R.id.apply);
		txt_Success_code = (TextView) findViewById(R.id.Success_code);
	}
	private void initListeners() {
		txt_EstimateFare.setOnClickListener(this);
		txt_Book.setOnClickListener(this);
		ToautoCompView.setOnItemClickListener(this);
		FromautoCompView.setOnItemClickListener(this);
		txt_Apply.setOnClickListener(this);
		txt_Success_code.setOnClickListener(this);
		img_Promoclose.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.promocode_cancel:
			cancelPromocode();
			break;
		case R.id.apply:
			// Apply does nothing until an estimate has set both Fare and Distance, because the
			// promo request sends those values.
			if(edt_Promocode.getText().toString().length()!=0){
				if(!Singleton.Fare.equals("") && !Singleton.Distance.equals("")){
					new ApplyPromoCode(edt_Promocode.getText().toString()).execute();
				}
			} else {
				handleError("Please enter the promocode");
			} 
			break;
		case R.id.estimaterate:
			// Checks run in this order: pickup text, drop-off text, pickup coordinates, drop-off
			// coordinates. The first one that fails decides which toast is shown.
			if (FromautoCompView.getText().toString().length() > 0) {
				if (ToautoCompView.getText().toString().length() > 0) {
					if (Singleton.From_Latitude != null && Singleton.From_Longitude != null) {
						if (Singleton.To_Latitude != null && Singleton.To_Longitude != null) {
							// The current field text is copied into Singleton before the rate
							// fragment opens.
							Singleton.To_Address = ToautoCompView.getText().toString();
							Singleton.From_Address = FromautoCompView.getText().toString();
							FragmentManager fm = getFragmentManager();
							EstimateRateFragment rateFragment =  new EstimateRateFragment();
							rateFragment.show(fm, "Rate");
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Sorry can't able to fetch your Drop Off location,  please clear Drop Off and type again.",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Sorry can't able to fetch your Pick Up location,  please clear Pick Up and type again.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Enter Drop Off location to Estimate Fare",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Please Enter Pick Up location to Estimate Fare",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.book:
			// Booking checks go pickup, drop-off, name, mobile present, mobile length, then
			// coordinates. For example, a mobile of 98765 has length 5, not 10, so it gets the
			// invalid-number toast.
			if (FromautoCompView.getText().toString().length() > 0) {
				if (ToautoCompView.getText().toString().length() > 0) {
					if(edt_PassengerName.getText().length() >0){
						if (edt_PassengerMobile.getText().length() > 0) {
							if(edt_PassengerMobile.getText().length()==10){
								if (Singleton.From_Latitude != null && Singleton.From_Longitude != null) {
									if (Singleton.To_Latitude != null && Singleton.To_Longitude != null) {
										confirmationBooking();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"Sorry can't able to fetch Drop Off location co-ordinates, plesae clear Drop Off and try again",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Sorry can't able to fetch Pick Up location co-ordinates, plesae clear Pick Up and try again",
											Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getApplicationContext(), "Invalid Mobile Number, Please Enter valid mobile number", Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(getApplicationContext(), "Please Enter Passenger Mobile Number", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Please Enter Passenger Name", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Enter Drop Off location", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Please Enter Pick Up location", Toast.LENGTH_LONG)
				.show();
			}

			break;
		}
	}
	private void cancelPromocode() {
		// Only the Yes branch changes anything. It drops the applied code and swaps the
		// applied-code views back for the entry field and Apply, reversing ApplyPromoCode's
		// success branch.
		new AlertDialog.Builder(this).setTitle("Cancel promocode")
		.setMessage("Are you sure, want to cancel promocode")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Singleton.Promocode ="";
				btn_Promo.setVisibility(View.GONE);
				btn_Promocode.setVisibility(View.GONE);
				img_Promoclose.setVisibility(View.GONE);
				txt_Success_code.setVisibility(View.GONE);
				edt_Promocode.setVisibility(View.VISIBLE);
				txt_Apply.setVisibility(View.VISIBLE);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
	}

	private void confirmationBooking() {
		// Builds the confirm dialog from a layout, with no title bar.
		final Dialog confirmationDialog = new Dialog(this);
		confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmationDialog.setContentView(R.layout.confirmationbooking);
        confirmationDialog.setTitle("");
        
        TextView txt_From = (TextView)confirmationDialog.findViewById(R.id.fromaddress);
        TextView txt_To = (TextView)confirmationDialog.findViewById(R.id.toaddress);
        TextView txt_ConfirmBooking = (TextView)confirmationDialog.findViewById(R.id.confirmbooking);
        TextView txt_dismiss = (TextView)confirmationDialog.findViewById(R.id.dismiss);
        
        // Addresses are refreshed from the fields here too, since the user may have edited them
        // after the last estimate.
        Singleton.To_Address = ToautoCompView.getText().toString();
		Singleton.From_Address = FromautoCompView.getText().toString();

        txt_From.setText(Singleton.From_Address);
        txt_To.setText(Singleton.To_Address);
        
        txt_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmationDialog.dismiss();
			}
		});
        
        txt_ConfirmBooking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If all three trip values are present, the booking is sent. Otherwise only a new
				// estimate runs, which fills the values and unlocks promo entry but does not book,
				// so the user has to confirm again afterwards.
				if(!Singleton.Duration.equals("") && !Singleton.Fare.equals("") && !Singleton.Distance.equals("")){
					callBookingAynctask();
				} else {
					new EstimateRateAsyncTask().execute();
				}
				// The dialog closes in both branches, right after the task is started.
				confirmationDialog.dismiss();
			}
		});

        confirmationDialog.show();
	}

	/**
	 * Fetches autocomplete predictions for the typed text and returns their descriptions. It also
	 * replaces resultPlaceidList with the matching place ids, at the same indexes. It blocks on
	 * network I/O, so on Android it has to run off the main thread. It returns null when the URL
	 * or connection fails, or when the response has no predictions array.
	 */
	public static ArrayList<String> autocomplete(String input) {
		ArrayList<String> resultList = null;
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			// The input is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query;
			// the components parameter limits predictions to a single country.
			String s = "&input=" + URLEncoder.encode(input, "utf8");
			URL url = new URL(
					PLACES_API_BASE
					+ TYPE_AUTOCOMPLETE
					+ "/json?key="
					+ API_KEY
					+ "&components=country:in" + s);
			System.out.println("URL: " + url);
			conn = (HttpURLConnection) url.openConnection();
			// Reads the whole body in 1024-character chunks; read returns -1 only at the end of
			// the stream.
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// Load the results into a StringBuilder
			char[] buff = new char[1024];
			int read;
			while ((read = in.read(buff)) != -1) {

				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
			return resultList;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
			return resultList;
		} finally {
			// Disconnects on every path, including the early returns in the catch blocks.
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			// Extract the Place descriptions from the results
			resultList = new ArrayList<String>(predsJsonArray.length());
			resultPlaceidList = new ArrayList<String>();
			for (int i = 0; i < predsJsonArray.length(); i++) {
				System.out.println(predsJsonArray.getJSONObject(i).getString(
						"description"));
				resultPlaceidList.add(predsJsonArray.getJSONObject(i)
						.getString("place_id"));
				System.out
				.println("============================================================");
				resultList.add(predsJsonArray.getJSONObject(i).getString(
						"description"));
			}
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}
		return resultList;
	}

	
	/**
	 * Shows the returned booking id. OK opens the history screen, closes this one and clears the
	 * trip values held in Singleton.
	 */
	private void callDialog(String title) {

		new AlertDialog.Builder(this)
		.setTitle("Your Booking ID : " + title)
		.setMessage("Please wait, your booking shall be confirmed shortly. Call helpline 5550100199 if booking not confirmed in 10 minutes.")

		.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(BookingActivity.this, HistoryActivity.class));
				finish();
				clearSingleton();
			}
		}).show();

	}

	/**
	 * Resets the trip text values and any applied promo code; the stored coordinates are left as
	 * they are.
	 */
	private void clearSingleton() {
		Singleton.To_Address = "";
		Singleton.From_Address = "";
		Singleton.Fare = "";
		Singleton.Distance = "";
		Singleton.Duration = "";
		Singleton.BookingID="";
		Singleton.Promocode ="";
	}
	/**
	 * Local device time as yyyy-MM-dd HH:mm:ss on a 24-hour clock, sent as the booking time.
	 */
	private String getDateTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = sdf.format(c.getTime());
		return strDate;
	}
	/**
	 * Sends the URL built by callBookingAynctask and shows the returned booking id when the error
	 * value is "0".
	 */
	private class BookAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		private ServiceHandler handler = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(BookingActivity.this, "", "processing...");
		}

		@Override
		protected String doInBackground(String... params) {
			handler = new ServiceHandler();
			String url = params[0];
			String response = handler.makeServiceCall(url, 1);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Handles the response only while this task's dialog is still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "error" must be present; a refusal may come without "booking_id", and its
					// toast is shown below.
					String message = jsonObject.getString("error");
					Singleton.BookingID = jsonObject.optString("booking_id");
					// Any error value other than "0" is treated as a failed booking.
					if (message.equals("0")) {
						callDialog(Singleton.BookingID);
					} else {
						Toast.makeText(getApplicationContext(), "Dear Customer something went wrong, please book again",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Repeats the booking checks in a different order before sending: name, mobile present, pickup
	 * and drop-off coordinates, then a mobile length of exactly 10.
	 */
	private void callBookingAynctask() {
		String URL;
		try {
			if(edt_PassengerName.getText().length() >0){
				if (edt_PassengerMobile.getText().length() > 0) {
					if (Singleton.From_Latitude != null && Singleton.From_Longitude != null) {
						if (Singleton.To_Latitude != null && Singleton.To_Longitude != null) {
							if (edt_PassengerMobile.getText().length() == 10) {
								  // Each value is URL-encoded before it is appended. mobile_number
								  // comes from the stored account, while booking_number is what
								  // was typed in the form, so the two can differ.
								  URL = AppConstant.BOOKING + 
									
										"&from_address=" +  URLEncoder.encode(Singleton.From_Address,"UTF-8") + 
										"&to_address=" + URLEncoder.encode(Singleton.To_Address,"UTF-8") + 
										"&mobile_number="+URLEncoder.encode(appPreferences.getPhoneNumber(),"UTF-8") + 
										"&user_id="+URLEncoder.encode(appPreferences.getUserId(),"UTF-8") + 
										"&from_lat=" + URLEncoder.encode(String.valueOf(Singleton.From_Latitude),"UTF-8") + 
										"&from_long=" + URLEncoder.encode(String.valueOf(Singleton.From_Longitude),"UTF-8") +
										"&to_lat=" + URLEncoder.encode(String.valueOf(Singleton.To_Latitude),"UTF-8") + 
										"&to_long=" + URLEncoder.encode(String.valueOf(Singleton.To_Longitude),"UTF-8") + 
										"&distance="+URLEncoder.encode(Singleton.Distance,"UTF-8")+
										"&fare="+URLEncoder.encode(Singleton.Fare,"UTF-8")+
										"&booking_time=" +  URLEncoder.encode(getDateTime(),"UTF-8") + 
										"&duration="+URLEncoder.encode(Singleton.Duration,"UTF-8") + 
										"&device_type=android" +
										"&device_token="+URLEncoder.encode(appPreferences.getDeviceToken(),"UTF-8") + 
										"&gcm_id="+URLEncoder.encode(appPreferences.getGcmID(),"UTF-8") + 
										"&booking_name="+URLEncoder.encode(edt_PassengerName.getText().toString(),"UTF-8") +
										"&booking_number="+URLEncoder.encode(edt_PassengerMobile.getText().toString(),"UTF-8") +
										"&code="+URLEncoder.encode(Singleton.Promocode);

								new BookAsyncTask().execute(URL);
							} else {
								Toast.makeText(getApplicationContext(), "Invalid Mobile Number, Please Enter valid mobile number.",Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "Sorry can't able to fetch Drop Off location, please clear Drop Off and type again.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Sorry can't able to fetch Pick Up location, please clear Pick Up and type again.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Enter Passenger Mobile Number", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please Enter Passenger Name", Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the platform, so this catch is not expected to run.
			e.printStackTrace();
		}
	}

	/**
	 * Fetches place details for one chosen suggestion and stores its latitude and longitude for
	 * the side named by mSelected.
	 */
	public class GetLatLong extends AsyncTask<Void, Void, String> {

		String url;
		public GetLatLong(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lat_lon_progressDialog = ProgressDialog.show( BookingActivity.this, "","Fetching co-ordinates...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkCall.getJSONString(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (lat_lon_progressDialog != null && lat_lon_progressDialog.isShowing()) {
				JSONObject locationJsonObject = null;
				try {
					JSONObject mainJsonObject=new JSONObject(result);
					// A response without a result object changes nothing, but the dialog is still
					// dismissed below.
					if(mainJsonObject.has("result")){
						locationJsonObject = mainJsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");

						// If mSelected is still empty, no coordinates are stored.
						if (mSelected.equals("TO")) {
							Singleton.To_Latitude =locationJsonObject.getDouble("lat");
							Singleton.To_Longitude =locationJsonObject.getDouble("lng");
						} else if (mSelected.equals("FROM")) {
							Singleton.From_Latitude = locationJsonObject.getDouble("lat");
							Singleton.From_Longitude = locationJsonObject.getDouble("lng");
						}
						// Once both fields have text and all four coordinates are set, a fare
						// estimate starts on its own, which later unlocks promo entry.
						if (FromautoCompView.getText().toString().length()> 0){
							if (ToautoCompView.getText().toString().length() > 0) {
								if (Singleton.From_Latitude != null && Singleton.From_Longitude != null) {
									if (Singleton.To_Latitude != null && Singleton.To_Longitude != null) {
										new EstimateRateAsyncTask().execute();
									}
								}
							}
						} 
						if (ToautoCompView.getText().toString().length() == 0|| FromautoCompView.getText().toString().length() == 0) {
							makePromoNonTappable();
						}
					}
				} catch (JSONException e) {
					System.out.println(" error " + e);
				}
				// Dismissed after parsing, whether or not parsing succeeded.
				lat_lon_progressDialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Requests distance, fare and estimated time for the current pair of coordinates plus any
	 * applied promo code. It stores them in Singleton and unlocks promo entry.
	 */
	private class EstimateRateAsyncTask extends AsyncTask<Void, Void, String> {
		private ServiceHandler handler = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bookprogressDialog = ProgressDialog.show(BookingActivity.this, "","processing...");
		}

		@Override
		protected String doInBackground(Void... params) {
			handler = new ServiceHandler();
			String response = null;
			String URL;
			// The coordinates are joined in as plain numbers. Each place that starts this task
			// checks first that all four are non-null, since a null would be written as the text
			// null.
			URL=AppConstant.ESTIMATE_RATE + "from_lat=" + Singleton.From_Latitude + "&" + "from_long=" + Singleton.From_Longitude + "&to_lat=" + Singleton.To_Latitude + "&" + "to_long=" + Singleton.To_Longitude+"&code="+URLEncoder.encode(Singleton.Promocode);
			response = handler.makeServiceCall(URL, 1);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (bookprogressDialog != null && bookprogressDialog.isShowing()) {
				bookprogressDialog.dismiss();
				bookprogressDialog.cancel();
				try {

					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject != null){
					// optString yields an empty string for a missing key. A missing distance or
					// fare keeps Apply blocked, and any missing value makes the confirm button
					// estimate again instead of booking.
					Singleton.Distance = jsonObject.optString("distance");
					Singleton.Fare =  jsonObject.optString("fare");
					Singleton.Duration = jsonObject.optString("estimate_time");
					}
					// Promo entry is unlocked after every parsed response, even when some values
					// came back empty.
					makePromoTappable();
					
				} catch (JSONException e) {
					System.out.println(" error " + e);
				}
			}
		}
	}
	
	/**
	 * Checks a typed promo code against the current distance and fare. On success it records the
	 * code in Singleton, so later estimate and booking requests carry it.
	 */
	private class ApplyPromoCode extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		private ServiceHandler handler = null;
		private String mPromocode;
		ApplyPromoCode(String promocode){
			mPromocode=promocode;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(BookingActivity.this, "","Processing...");
		}

		@Override
		protected String doInBackground(Void... params) {

			handler = new ServiceHandler();
			String response;
			// The code is URL-encoded; user id, distance and fare are appended as they are.
			response = handler.makeServiceCall(AppConstant.PROMOCODE + "&code="+ URLEncoder.encode(mPromocode) + "&user_id=" + appPreferences.getUserId() + "&distance="+Singleton.Distance+"&fare="+Singleton.Fare, 1);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						int message = jsonObject.getInt("error_code");
					// An error_code of 0 means the code was accepted, and 1 through 7 each show
					// the server's error_msg.valid_code text. Any other value leaves the screen
					// unchanged.
					if(message == 0){
						JSONObject childJson=jsonObject.getJSONObject("code_details");
						// This is the value the estimate and booking URLs send as code.
						Singleton.Promocode = mPromocode;
						Singleton.Promocode_Amount=childJson.getString("amount");
						String note=childJson.getString("note");
						txt_Success_code.setVisibility(View.VISIBLE);
						txt_Success_code.setText("Success "+note);
						btn_Promo.setVisibility(View.VISIBLE);
						btn_Promocode.setVisibility(View.VISIBLE);
						img_Promoclose.setVisibility(View.VISIBLE);
						btn_Promocode.setText(Singleton.Promocode);
						// INVISIBLE keeps the entry row's space in the layout, unlike the GONE
						// used for the applied-code views when a code is cancelled.
						edt_Promocode.setVisibility(View.INVISIBLE);
						txt_Apply.setVisibility(View.INVISIBLE);
					}else if(message == 1){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 2){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 3){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 4){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 5){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 6){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					}else if(message == 7){
						String errorMsg = jsonObject.getJSONObject("error_msg").getString("valid_code");
						txt_Success_code.setVisibility(View.GONE);
						handleError(errorMsg);
					} 
					} 
				} catch (JSONException e) {
					System.out.println(" error " + e);
				}
			}
		}
	}
	
	/**
	 * Enables promo entry at full opacity and shakes its row to draw attention.
	 */
	private void makePromoTappable(){
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake); 
		linearPromolayout.startAnimation(animation);
		edt_Promocode.setEnabled(true);
		txt_Apply.setEnabled(true);
		txt_Apply.setAlpha(1f);
		edt_Promocode.setAlpha(1f);
	}
	/**
	 * Disables promo entry and dims it to half opacity, with no animation.
	 */
	private void makePromoNonTappable(){
		edt_Promocode.setEnabled(false);
		txt_Apply.setEnabled(false);
		txt_Apply.setAlpha(0.5f);
		edt_Promocode.setAlpha(0.5f);
	}
	/*
	 * This is used to handle errors if occurred
	 */
	private void handleError(String error) {
		// Shows the message in an error dialog titled with the validationErrors string.
		DialogFragment fragment = ErrorDialogFragment.newInstance(
				R.string.validationErrors, error);
		fragment.show(getSupportFragmentManager(), "error");
	}
	
	/*
	 * Looks up the address of the user's current location i.e. Pickup Location
	 */
	private class GetAddress extends AsyncTask<Void, Void, String>{

		private double mLatitude;
		private double mLongitude;
		private ProgressDialog progressDialog;
		GetAddress(double lat , double lng){
			mLatitude = lat;
			mLongitude = lng;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(BookingActivity.this, "","Fetching Current location...");
		}
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Asks for at most one address, in English, for the stored pickup position.
				Geocoder geocoder = new Geocoder(BookingActivity.this, Locale.ENGLISH);
				StringBuilder strReturnedAddress = null;
				List<Address> addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
				if(addresses  != null && !addresses.isEmpty()){
					Address returnedAddress = addresses.get(0);
					strReturnedAddress = new StringBuilder();
					// Joins every address line with no separator, so lines A and B become AB.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i));
					}
				}
				// Returns null when nothing is found; an IOException also ends in null below.
				return strReturnedAddress != null ? strReturnedAddress.toString() : null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
				// Overwrites the pickup field with the looked-up address, or passes null when none
				// was found.
				FromautoCompView.setText(result);
			}
		}
	}
}
