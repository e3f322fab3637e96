/*
 * Shows a dialog with the fare estimate for the route held in Singleton's static fields. Creating
 * the view looks up the text views and starts an AsyncTask that sends the from and to coordinates
 * and the promo code to the estimate endpoint. On completion the JSON reply's distance, fare and
 * time are written back into Singleton and shown, along with the payable amount. The discount row
 * is shown only when the reply has a non-empty discount. The update is skipped if the fragment has
 * been collected or is no longer added.
 */
package com.gardatix.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivel.http.ServiceHandler;
import com.gardatix.googleplaces.Singleton;
import com.gardatix.pojo.BookingInfoPojo;
import com.gardatix.util.constant.AppConstant;
import com.quabelia.main.R;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimateRateFragment extends DialogFragment {
	private TextView txt_EstimateRate,txt_EstimateTime,txt_PayableAmount,txt_ToAddress, txt_FromAddress,txt_DiscontAmount;
	private ServiceHandler handler = null;
	private BookingInfoPojo mBookingInfo = null;
	private ProgressDialogFragment progressFragment;
	/**
	 * Weak handle to the last started task, so the fragment does not keep a finished task alive.
	 */
	private WeakReference<EstimateRateAsyncTask> asyncTaskWeakRef;
	/**
	 * Set in onAttach before the superclass call.
	 */
	private Activity activity;
	private BookingInfoPojo mPosition;
	private LinearLayout linearDisocunt;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds a fresh task on each call, because one AsyncTask instance can be executed only once;
	 * the weak reference is replaced each time.
	 */
	public void startNewAsyncTask() {
	     EstimateRateAsyncTask asyncTask = new EstimateRateAsyncTask(
	       EstimateRateFragment.this);
	     asyncTaskWeakRef = new WeakReference<EstimateRateAsyncTask>(asyncTask);
	     asyncTask.execute();
	     
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_estimate, container, false);
		getDialog().setTitle("Estimated Fare");
		progressFragment = ProgressDialogFragment.newInstance(R.string.progressMessage);
		
		txt_EstimateTime = (TextView)view.findViewById(R.id.estimatetime);
		txt_EstimateRate = (TextView)view.findViewById(R.id.estimaterate);
		txt_PayableAmount = (TextView)view.findViewById(R.id.payable_amount);
		txt_DiscontAmount = (TextView)view.findViewById(R.id.discount_amount);
		txt_ToAddress = (TextView) view.findViewById(R.id.toaddress);
		txt_FromAddress = (TextView) view.findViewById(R.id.fromaddress);
		linearDisocunt = (LinearLayout)view.findViewById(R.id.discountlayout);
		// Started only after every view is looked up, because onPostExecute writes into them; it
		// runs later on the main thread, so the address text set below is already in place.
		startNewAsyncTask();
		txt_ToAddress.setText(Singleton.To_Address);
		txt_FromAddress.setText(Singleton.From_Address);
		return view;
	}
	
	// Fetches the fare estimate for the current route and promo code and shows it in the dialog.
	private class EstimateRateAsyncTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Weak so a pending request does not keep a dismissed fragment alive.
		 */
		private WeakReference<EstimateRateFragment> fragmentWeakRef;
		
		
		 private EstimateRateAsyncTask(EstimateRateFragment fragment) {
		     this.fragmentWeakRef = new WeakReference<EstimateRateFragment>(
		       fragment);
		    }
		 
		 @Override	
		    protected void onPreExecute() {
		     super.onPreExecute();
		    	
		    	
		    }

		@Override
		protected String doInBackground(Void... params) {
			handler = new ServiceHandler();
			String postdata = "";
		
			// Only the promo code is URL-encoded; coordinates are appended through Double's string
			// form. For from 12.9, 77.6, to 13.0, 77.7 and promo A B this builds
			// from_lat=12.9&from_long=77.6&to_lat=13.0&to_long=77.7&code=A+B.
			postdata += ("from_lat=" + Singleton.From_Latitude
					+ "&from_long=" + Singleton.From_Longitude + "&to_lat="
					+ Singleton.To_Latitude + "&to_long="
					+ Singleton.To_Longitude + "&code="+URLEncoder.encode(Singleton.Promocode));
			

			return handler.makeServiceCall(AppConstant.ESTIMATE_RATE+postdata,
					2);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		
			
			JSONObject jsonObject;
			if (fragmentWeakRef.get() != null) {
				if (fragmentWeakRef.get().isAdded()) {
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						// optString gives an empty string for a missing key, so these Singleton
						// fields become empty rather than null.
						Singleton.Distance = jsonObject.optString("distance");
						Singleton.Fare = jsonObject.optString("fare");
						Singleton.Duration = jsonObject.optString("estimate_time");
						String payableAmount = jsonObject.optString("payable_amount");
						String discountAmount = jsonObject.optString("discount");
						String couponCode =jsonObject.optString("code");
						
						
						
						fragmentWeakRef.get().txt_EstimateTime.setText("APPROX TRAVEL TIME: "+Singleton.Duration+"min");
						// With distance 5.2 and fare 120 this shows 5.2 km, a bar, then the Rs
						// string resource followed by 120.
						fragmentWeakRef.get().txt_EstimateRate.setText(Singleton.Distance + " km"+
						" | "+fragmentWeakRef.get().getResources().getString(R.string.Rs)+Singleton.Fare);
						
						
						
						fragmentWeakRef.get().txt_PayableAmount.setText(fragmentWeakRef.get().getResources().getString(R.string.Rs)+payableAmount);
						// A missing discount key yields an empty string and hides the row; any
						// non-empty text, even 0, shows it.
						if(discountAmount != null && !discountAmount.isEmpty())
						{
							fragmentWeakRef.get().linearDisocunt.setVisibility(View.VISIBLE);
							fragmentWeakRef.get().txt_DiscontAmount.setText(fragmentWeakRef.get().getResources().getString(R.string.Rs)+discountAmount);
						}
						else
						{
							fragmentWeakRef.get().linearDisocunt.setVisibility(View.GONE);
							
						}
					
					}
				} catch (JSONException e) {
					
					// A response that is not a JSON object is printed and told in a toast. The
					// address fields keep their text and the other fields keep their layout defaults.
					System.out.println(" error " + e);
					// Reached only after the isAdded check, so getActivity refers to the attached
					// activity.
					Toast.makeText(fragmentWeakRef.get().getActivity(), "Sorry something went wrong", Toast.LENGTH_LONG).show();
				}
				}
			}
		}
	}

}
