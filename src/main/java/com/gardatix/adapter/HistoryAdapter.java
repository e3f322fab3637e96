/*
 * Binds a list of booking history records to row views and handles the actions each row offers.
 * getView fills the text fields, sets the status button's colour and label from the status code,
 * and shows or hides the action icons to match. The adapter stores the row position in each action
 * icon's tag. A click reads that tag back into the shared field pos, then opens a driver-detail,
 * feedback, cancellation, share or information dialog. Feedback and cancellation send requests
 * through ServiceHandler on AsyncTask background threads. Each response is parsed as JSON, where
 * an "error" value of 0 means success.
 */
package com.gardatix.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivel.home.HomeActivity;
import com.selvivel.http.ServiceHandler;
import com.gardatix.activity.HistoryActivity;
import com.gardatix.apppreference.AppPreferences;
import com.gardatix.pojo.HistoryPojo;
import com.gardatix.util.constant.AppConstant;
import com.quabelia.main.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends ArrayAdapter<HistoryPojo> {
	/**
	 * Replaced by the constructor's list, so getCount, getView and the click handlers all read the
	 * same list object that was handed to the superclass.
	 */
	private List<HistoryPojo> mList = new ArrayList<HistoryPojo>();
	/**
	 * Holds only the item being bound in the current getView call. The click handlers run later,
	 * so they look the item up again through pos instead.
	 */
	private HistoryPojo pojoItem;
	private Context mcontext;
	private int row;
	/**
	 * Replaced with a fresh ServiceHandler in each background task before its request is made.
	 */
	private ServiceHandler handler = null;
	/**
	 * Shared by all row listeners. Each listener sets it from the clicked icon's tag just before
	 * reading mList, so it always names the row last clicked.
	 */
	private int pos;
	 /**
	  * Reason picked in the cancellation reason dialog. It is cleared each time that dialog opens
	  * and read by its OK button.
	  */
	 private CharSequence mCanCellationNote;

	/**
	 * The resource id is kept as the row layout that getView inflates for new rows.
	 */
	public HistoryAdapter(Context context, int resource,
			List<HistoryPojo> objects) {
		super(context, resource, objects);
		mList = objects;
		mcontext = context;
		row = resource;
	}

	@Override
	public int getCount() {
		// Counts from mList, the same list the rows are read from.
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and view lookup happen only for a new row. The holder is stored as the view's
		// tag, so a recycled view reuses its lookups.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(row, null);
			holder = new ViewHolder();

			// Initialize view
			holder.txt_Date = (TextView) convertView
					.findViewById(R.id.historydate);
			holder.txt_Toaddress = (TextView) convertView
					.findViewById(R.id.historyto);
			holder.txt_Fromaddress = (TextView) convertView
					.findViewById(R.id.historyfrom);
			holder.txt_Distance = (TextView) convertView
					.findViewById(R.id.historydistance);
			holder.txt_BookingID = (TextView) convertView
					.findViewById(R.id.bookingid);
			holder.txt_PassengerName = (TextView) convertView
					.findViewById(R.id.bookingname);
			holder.txt_PassengerNumber = (TextView) convertView
					.findViewById(R.id.mobilenumber);
			holder.btn_status = (Button) convertView.findViewById(R.id.status);
			holder.img_driver_detail = (ImageView) convertView
					.findViewById(R.id.driver_detail);
			holder.img_cancel = (ImageView) convertView
					.findViewById(R.id.cancel);
			holder.img_share = (ImageView) convertView.findViewById(R.id.share);
			holder.img_Feedback = (ImageView) convertView
					.findViewById(R.id.feedback);
			holder.txt_Payableamount = (TextView) convertView
					.findViewById(R.id.payable_amount);
			holder.img_info = (ImageView) convertView.findViewById(R.id.info);
			holder.txt_PromoDiscount = (TextView) convertView
					.findViewById(R.id.promocode_discount);
			holder.LinearDisocunt = (LinearLayout)convertView.findViewById(R.id.discountlayout);
					
			
			// Tags hold the boxed position. Clicks turn it back into an index with toString and
			// Integer.valueOf.
			holder.img_cancel.setTag(position);
			holder.img_driver_detail.setTag(position);
			holder.img_share.setTag(position);
			holder.img_Feedback.setTag(position);

			convertView.setTag(holder);
		} else {
			((ViewHolder) convertView.getTag()).img_cancel.setTag(position);
			((ViewHolder) convertView.getTag()).img_driver_detail
					.setTag(position);
			((ViewHolder) convertView.getTag()).img_share.setTag(position);
			((ViewHolder) convertView.getTag()).img_Feedback.setTag(position);
			// On a recycled view the tags above are rewritten with the current position. Without
			// that, a click would act on the row the view showed before.
			holder = (ViewHolder) convertView.getTag();
		}
		// load data
		pojoItem = mList.get(position);
		holder.txt_PassengerName.setText(pojoItem.getPassengerName());
		holder.txt_PassengerNumber.setText(pojoItem.getPassengerNumber());
		holder.txt_BookingID.setText(pojoItem.getBookingID());
		holder.txt_Toaddress.setText(pojoItem.getToAddress());
		holder.txt_Fromaddress.setText(pojoItem.getFromAddress());
		// Example: distance "12" and fare "150" give "12km | " followed by the string resource and
		// "150".
		holder.txt_Distance.setText(pojoItem.getDistance() + "km"  + " | " + mcontext.getResources().getString(R.string.Rs) + pojoItem.getFare());
		holder.txt_Date.setText(pojoItem.getDate());
		holder.txt_Payableamount.setText(mcontext.getResources().getString(R.string.Rs) + pojoItem.getPayableAmount());
		// The discount row appears only when a discount is present (not null or empty); otherwise it
		// is GONE and takes no space.
		if(pojoItem.getDiscount() != null && !pojoItem.getDiscount().isEmpty()) {
			holder.LinearDisocunt.setVisibility(View.VISIBLE);
			holder.txt_PromoDiscount.setText(mcontext.getResources().getString(R.string.Rs) + pojoItem.getDiscount());

		}else {
			holder.LinearDisocunt.setVisibility(View.GONE);
		}

		
		/**
		 * code for 0 - pending and 1 - confirm
		 */
		if (pojoItem.getBookingStatus().equals("0")) {
			// Status "0" keeps the driver icon INVISIBLE, so it still takes its space. Cancel and
			// feedback stay visible. A code other than "0" to "3" matches no branch, so the button
			// and icons keep what the recycled view last showed.
			holder.btn_status.setBackgroundResource(R.color.orange);
			holder.btn_status.setText("Pending");
			holder.img_driver_detail.setVisibility(View.INVISIBLE);
			holder.img_cancel.setVisibility(View.VISIBLE);
			holder.img_Feedback.setVisibility(View.VISIBLE);
		} else if (pojoItem.getBookingStatus().equals("1")) {
			holder.btn_status.setBackgroundResource(R.color.green);
			holder.btn_status.setText("Confirmed");
			holder.img_driver_detail.setVisibility(View.VISIBLE);
			holder.img_cancel.setVisibility(View.VISIBLE);
			holder.img_Feedback.setVisibility(View.VISIBLE);
		}

		else if (pojoItem.getBookingStatus().equals("2")) {
			// Status "2" hides all three action icons.
			holder.btn_status.setBackgroundResource(R.color.red);
			holder.btn_status.setText("Cancelled");
			holder.img_driver_detail.setVisibility(View.INVISIBLE);
			holder.img_cancel.setVisibility(View.INVISIBLE);
			holder.img_Feedback.setVisibility(View.INVISIBLE);
		} else if (pojoItem.getBookingStatus().equals("3")) {
			// Status "3" shows driver detail and feedback but no cancel.
			holder.btn_status.setBackgroundResource(R.color.green);
			holder.btn_status.setText("Completed");
			holder.img_driver_detail.setVisibility(View.VISIBLE);
			holder.img_cancel.setVisibility(View.INVISIBLE);
			holder.img_Feedback.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind, replacing the ones from the view's previous row.
		holder.img_driver_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = Integer.valueOf(v.getTag().toString());
				callDriverDialog(mList.get(pos).getDriverName(), mList.get(pos)
						.getVehicleNumber(), mList.get(pos).getDriverImage());
			}
		});

		// The info icon carries no position tag. Every row opens the same information dialog.
		holder.img_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoDialog();

			}
		});

		holder.img_Feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null status does nothing. Status "0" gives a waiting toast. Otherwise feedback
				// "0" opens the form, a null feedback does nothing, and any other value reports
				// that feedback was already given.
				pos = Integer.valueOf(v.getTag().toString());
				if (mList.get(pos).getBookingStatus() != null) {
					if (!mList.get(pos).getBookingStatus().equals("0")) {
						if (mList.get(pos).getFeedback() != null) {
							if (mList.get(pos).getFeedback().equals("0")) {
								
								// These two values are only printed. The dialog call reads the
								// same fields again from the list.
								String s = mList.get(pos).getBookingID();
								String aa = mList.get(pos).getDriver_ID();
								System.out.println(s+aa);
								showFeedbackDialog(mList.get(pos).getBookingID(),
										mList.get(pos).getDriver_ID());
							} else {
								Toast.makeText(mcontext,
										"You have already provided feedback",
										Toast.LENGTH_LONG).show();
							}
						}

					} else {
						Toast.makeText(mcontext,
								"Please wait for driver confirmation!",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		holder.img_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pos = Integer.valueOf(v.getTag().toString());
				cancellationReasonDialog(mList.get(pos).getBookingID());

			}
		});

		holder.img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pos = Integer.valueOf(v.getTag().toString());

				// A cancelled booking ("2") is refused. Sharing is also refused when driver name
				// and vehicle number are both empty strings; if only one is empty, the booking is
				// still shared.
				if (!mList.get(pos).getBookingStatus().equals("2")) {

					if (mList.get(pos).getDriverName().equals("")
							&& mList.get(pos).getVehicleNumber().equals("")) {
						Toast.makeText(mcontext,
								"Please wait for driver confirmation ",
								Toast.LENGTH_LONG).show();
					} else {
						// Builds one text with a line each for driver, vehicle, booking code,
						// from, to, distance in km and fare.
						String shareBody = "Name of the driver: "
								+ mList.get(pos).getDriverName()
								+ "\nvehicle no: "
								+ mList.get(pos).getVehicleNumber()
								+ "\nBooking code: "
								+ mList.get(pos).getBookingID() + "\nFrom: "
								+ mList.get(pos).getFromAddress() + "\nTo: "
								+ mList.get(pos).getToAddress() + "\nDistance: "
								+ mList.get(pos).getDistance() + "km"
								+ "\nFare: "
								+ mcontext.getResources().getString(R.string.Rs) + mList.get(pos).getFare();
						shareInfo(shareBody);

					}

				} else {
					Toast.makeText(mcontext,
							"Cancelled booking details can't able to share. ",
							Toast.LENGTH_LONG).show();

				}

			}

		});

		return convertView;
	}

	/**
	 * dialog to display driver detail
	 * 
	 * @param driverName
	 * @param vehicleNumber
	 * @param driverImage
	 */
	private void callDriverDialog(String driverName, String vehicleNumber,
			String driverImage) {
		// The dialog opens only when the adapter's context is a HistoryActivity. Any other context
		// does nothing.
		if (mcontext instanceof HistoryActivity) {

			final Dialog dialog = new Dialog(mcontext);
			dialog.setContentView(R.layout.dialog_driver_detail);
			dialog.setTitle("Driver Detail");

			TextView txt_DriverName = (TextView) dialog
					.findViewById(R.id.drivername);
			if (driverName != null) {
				txt_DriverName.setText("Name : " + driverName);
			}

			TextView txt_DriverVehicle = (TextView) dialog
					.findViewById(R.id.vehicle);
			if (vehicleNumber != null) {
				txt_DriverVehicle.setText("Vehicle No: " + vehicleNumber);
			}

			ImageView img_DriverImage = (ImageView) dialog
					.findViewById(R.id.imageView1);

			if (driverImage != null) {
				// The image address is a fixed base path with the driver image file name appended.
				// The download runs in the background, so the dialog appears before the picture
				// does.
				String URL = "https://taxi-service.example/admin/driverfile/"
						+ driverImage;

				new DownloadImageTask(img_DriverImage).execute(URL);
			}

			dialog.show();
		}
	}

	/**
	 * driver image
	 *
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				try (InputStream in = new URL(urldisplay).openStream()) {
					// decodeStream returns null for data it cannot decode. Any exception also
					// leaves mIcon11 null, and setImageBitmap(null) then leaves the ImageView
					// empty.
					mIcon11 = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

	/**
	 * feedback
	 *
	 */
	private class FeedbackAsyncTask extends AsyncTask<String, Void, String> {
		private String mFeedbackMsg;
		private String mBookingID;
		/**
		 * Rating from the RatingBar, at least 1.0 because of the dialog's listener.
		 */
		float mRatingValue;
		private String mDriverID;

		public FeedbackAsyncTask(String feedback, float ratingValue,
				String bookingid, String mDriverID) {

			this.mFeedbackMsg = feedback;
			this.mRatingValue = ratingValue;
			this.mBookingID = bookingid;
			this.mDriverID = mDriverID;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			handler = new ServiceHandler();
			String jsonStr = null;

			try {

				// The FEEDBACK constant gets the query parameters appended. Booking id, driver id
				// and message are URL-encoded, but the user id from preferences is not. A rating
				// of 4 is written as "rating=4.0", and status is always "yes".
				String url = new StringBuilder()
						.append(AppConstant.FEEDBACK + "&booking_id=").append(URLEncoder.encode(mBookingID,"UTF-8"))
						.append("&user_id=")
						.append(AppPreferences.getInstance(mcontext).getUserId())
						.append("&driver_id=").append(URLEncoder.encode(mDriverID,"UTF-8"))
						.append("&feedback_msg=").append(URLEncoder.encode(mFeedbackMsg,"UTF-8"))
						.append("&rating=").append(mRatingValue)
						.append("&status=").append("yes").toString();

				// Making a request to url and getting response
				jsonStr = handler.makeServiceCall(url, 1);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Null if encoding failed, because the request was then never made.
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj != null) {
					// A missing or non-integer "error" throws JSONException and lands in the catch
					// below, which shows the same failure toast.
					int message = jsonObj.getInt("error");
					if (message == 0) {
						Toast.makeText(mcontext,
								"Thanks for your valuable feedback",
								Toast.LENGTH_LONG).show();
						((HistoryActivity) mcontext).finish();
						// Finishing and restarting HistoryActivity reloads the history, so the row
						// now shows its feedback as given. The cast requires the context to be a
						// HistoryActivity.
						mcontext.startActivity(new Intent(mcontext, HistoryActivity.class));
					} else {
						Toast.makeText(mcontext, "Sorry something went wrong",
								Toast.LENGTH_LONG).show();
					}
				}

			} catch (JSONException e) {
				System.out.println(" error " + e);
				Toast.makeText(mcontext, "Sorry something went wrong",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Share info
	 * 
	 * @param shareBody
	 */
	private void shareInfo(String shareBody) {
		// Plain-text ACTION_SEND goes through a chooser, so the user picks the app that receives
		// the text.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		mcontext.startActivity(Intent.createChooser(sharingIntent,
				"Share via"));

	}

	/**
	 * cancel
	 *
	 */
	private class CancelAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		private String mcancellationID;
		private CharSequence mcancellationNote;

		public CancelAsyncTask(
				String cancellationID, CharSequence cancellationNote) {
			mcancellationID = cancellationID;
			mcancellationNote = cancellationNote;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown on the main thread before the request starts. onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(mcontext, "",
					"Cancelling the booking...");
		}

		@Override
		protected String doInBackground(String... params) {
			handler = new ServiceHandler();
			String jsonStr = null;
			String url = null;
			try {
				// The cancellation note must be non-null here. The OK button in
				// cancellationReasonDialog only gets this far with a selected reason.
				url = new StringBuilder()
						.append(AppConstant.CANCEL_BOOKING + "&booking_id=")
						.append(URLEncoder.encode(
								mcancellationID,"UTF-8"))
						.append("&cancle_note=")
						.append(URLEncoder.encode(
								mcancellationNote.toString(),"UTF-8")).toString();

				jsonStr = handler.makeServiceCall(url, 1);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The response is handled only while the progress dialog is still showing. If it was
			// closed some other way, the result is ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result);
					if (jsonObj != null) {
						int message = jsonObj.getInt("error");
						if (message == 0) {
							Toast.makeText(mcontext,
									"Your booking cancelled successfullyy",
									Toast.LENGTH_LONG).show();
							// On success HomeActivity is started. The current activity is not
							// finished.
							mcontext.startActivity(new Intent(mcontext, HomeActivity.class));
						} else {
							Toast.makeText(mcontext, "something went wrong",
									Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					System.out.println(" error " + e);
					Toast.makeText(mcontext, "something went wrong",
							Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * feedback dialogue
	 */
	private void showFeedbackDialog(final String mBookindID,
			final String mDriverID) {
		final Dialog dialog = new Dialog(mcontext);
		// requestWindowFeature has to run before setContentView, or the window rejects the
		// feature.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.feedbackfromlayout);
		dialog.setTitle("");

		final EditText edt_Feedback = (EditText) dialog
				.findViewById(R.id.editText1);
		Button btn_Submit = (Button) dialog.findViewById(R.id.sumitbutton);
		final RatingBar mRating = (RatingBar) dialog
				.findViewById(R.id.ratingbar);

		// The form opens with 3 stars.
		mRating.setRating(3f);
		mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// Dragging to 0 snaps the bar back to 1.0, so the lowest rating ever sent is 1.0.
				if (rating < 1.0f) {
					ratingBar.setRating(1.0f);
				}
			}
		});

		btn_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length is checked after trimming, so input of only spaces asks for feedback.
				if (edt_Feedback.getText().toString().trim().length() > 0) {

					// The trimmed text is what gets sent, so leading and trailing spaces are
					// dropped.
					String mFeedback = edt_Feedback.getText().toString()
							.trim();
					float mRatingCount = mRating.getRating();
					new FeedbackAsyncTask(mFeedback, mRatingCount, mBookindID,
							mDriverID).execute("");
					// The form closes right after the task starts. The outcome is reported later
					// by a toast from FeedbackAsyncTask.
					dialog.dismiss();
				} else {
					Toast.makeText(mcontext, "Please enter the feedback",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		dialog.show();
	}

	
	private void cancellationReasonDialog(final String cancellationID) {
		// The chosen array entry itself is sent to the server as the cancellation note.
		final CharSequence[] array = { "Delayed response", "Journey Postponed",
				"Driver Late", "Incorrect Entry", "Any Other" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		// Cleared so that a reason chosen in an earlier dialog is not carried into this one.
		mCanCellationNote = null;
		// Passing -1 as the checked item leaves no reason preselected.
		builder.setTitle("Reason of cancellation")
				.setSingleChoiceItems(array, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The choice is kept in an adapter field, cleared when the dialog
								// opens, and is read by the OK button.
								mCanCellationNote = array[which];

							}
						})
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With no reason picked, only a toast appears. The AlertDialog
								// still closes on its positive button, so the user must tap cancel
								// again.
								if (mCanCellationNote != null && mCanCellationNote.length() > 0) {

									cancellationDialog(cancellationID,
											mCanCellationNote);
								} else {
									Toast.makeText(
											mcontext,
											"Please select the Reason of cancellation",
											Toast.LENGTH_LONG).show();
								}

							}

						})
				.setNegativeButton("Dismiss",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();

	}
	
	/**
	 * Cancellation dialog
	 * 
	 */
	private void cancellationDialog(final String cancellationID,
			final CharSequence cancellationNote) {
		// A second confirmation showing the booking id. Only "Yes" starts the cancellation
		// request.
		new AlertDialog.Builder(mcontext)
				.setTitle("Your Booking ID : " + cancellationID)
				.setMessage("Are you sure, want to cancel booking")

				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								new CancelAsyncTask(cancellationID,
										cancellationNote).execute("");
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}

	/**
	 * View holder
	 */
	public class ViewHolder {
		/**
		 * One holder per inflated row view, with references found once and reused on each bind.
		 */
		public TextView txt_PassengerName;
		public TextView txt_PassengerNumber;
		public TextView txt_BookingID;
		public TextView txt_Date;
		public TextView txt_Toaddress;
		public TextView txt_Fromaddress;
		public TextView txt_Distance;
		public Button btn_status;
		public ImageView img_driver_detail;
		public ImageView img_cancel;
		public ImageView img_share;
		public ImageView img_Feedback;
		public TextView txt_Payableamount;
		public ImageView img_info;
		public TextView txt_PromoDiscount;
		public LinearLayout LinearDisocunt;

	}

	/**
	 * information dailog
	 */
	private void infoDialog() {
		// Shows the note2 string resource in an alert with a single OK button.
		new AlertDialog.Builder(mcontext)
				.setTitle("Information")
				.setMessage(
						mcontext.getResources().getString(R.string.note2))

				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
	}

}
