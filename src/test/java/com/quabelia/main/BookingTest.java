/*
 * Drives the booking screen end to end under Robolectric, using the local server that TestSupport
 * starts once per class. Before each test, signedIn clears the route, fare and promo values held
 * statically on Singleton. It then stores a signed-in user with a fresh mobile number, so bookings
 * from different tests land in different histories. The route helper picks both places through the
 * field listeners and waits for their coordinates, and the tests then use the promo, estimate and
 * book actions on that route. The first test finally queries the server's history for the same
 * number to check what was stored.
 */
package com.quabelia.main;

import static com.quabelia.main.TestSupport.alertMessage;
import static com.quabelia.main.TestSupport.click;
import static com.quabelia.main.TestSupport.dialogWith;
import static com.quabelia.main.TestSupport.type;
import static com.quabelia.main.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.activity.BookingActivity;
import com.gardatix.activity.HistoryActivity;
import com.gardatix.apppreference.AppPreferences;
import com.gardatix.googleplaces.Singleton;
import com.gardatix.util.constant.AppConstant;
import com.selvivel.http.ServiceHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking with the fare estimate and promo codes, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Counter shared by every test in the class and seeded from the clock modulo one million, so
	 * reruns against a server that keeps its data are unlikely to reuse a number; a seed of 123456
	 * gives 8000123456, then 8000123457.
	 */
	private static long next = System.currentTimeMillis() % 1000000;
	/**
	 * Set in signedIn, then compared with the passenger mobile field and used as the key of the
	 * history query.
	 */
	private String mobile;

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Runs before each test; Singleton's fields are static, so without this reset a route chosen
	 * in one test would already be set when the next test starts.
	 */
	@Before
	public void signedIn() {
		// A null pickup latitude is also what route waits on to see that the pickup place has
		// resolved.
		Singleton.From_Latitude = Singleton.From_Longitude = Singleton.To_Latitude = Singleton.To_Longitude = null;
		Singleton.Fare = Singleton.Distance = Singleton.Duration = Singleton.Promocode = "";
		// Adding the counter to 8000000000 keeps the number at ten digits, the length the mobile
		// check accepts.
		mobile = String.valueOf(8000000000L + next++);
		AppPreferences user = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
		user.setUserId("5");
		user.setUserDisplayName("Dev Patel");
		user.setPhoneNumber(mobile);
	}

	/* Types into a place field and chooses the suggestion, as the field's drop-down does. */
	private static void choose(BookingActivity activity, int field, String typed, String place) throws Exception {
		AutoCompleteTextView view = (AutoCompleteTextView) activity.findViewById(field);
		// The touch is dispatched before typing so the field receives the same sequence as a user
		// tapping it and then typing.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.setText(typed);
		ListAdapter places = view.getAdapter();
		// Suggestions arrive asynchronously; the wait requires the last item to contain the typed
		// text, so results left from an earlier query are not used.
		waitUntil(() -> places.getCount() > 0 && places.getItem(places.getCount() - 1).toString().contains(typed));
		// The wait above guarantees at least one item, and this scan assumes that the wanted place
		// is among the suggestions.
		int position = 0;
		while (!places.getItem(position).equals(place)) {
			position++;
		}
		// Passing false turns filtering off, so putting the chosen text in the field does not
		// start another suggestion query.
		view.setText(place, false);
		// The item click listener expects an AdapterView parent, so a ListView backed by the same
		// adapter is passed in place of the drop-down.
		ListView list = new ListView(activity);
		list.setAdapter(places);
		view.getOnItemClickListener().onItemClick(list, null, position, position);
	}

	/**
	 * Picks the pickup, then the drop-off. It checks that promo entry stays disabled while only
	 * the pickup is set and becomes enabled once the drop-off resolves, and that the drop-off
	 * latitude came back from the server.
	 */
	private static BookingActivity route() throws Exception {
		BookingActivity activity = Robolectric.setupActivity(BookingActivity.class);
		choose(activity, R.id.fromautoComplete, "Sector", "Sector 18, Noida");
		waitUntil(() -> Singleton.From_Latitude != null);
		assertFalse(activity.findViewById(R.id.promocode).isEnabled());
		choose(activity, R.id.toautoComplete, "Connaught", "Connaught Place, New Delhi");
		waitUntil(() -> activity.findViewById(R.id.promocode).isEnabled());
		assertEquals(28.6315, Singleton.To_Latitude, 1e-9);
		return activity;
	}

	private static void applyPromo(BookingActivity activity, String code) {
		type(activity, R.id.promocode, code);
		click(activity, R.id.apply);
	}

	private static String text(Window window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	@Test
	public void bookingEstimatesTheFareTakesAPromoAndBooks() throws Exception {
		BookingActivity activity = route();
		assertEquals("Dev Patel", text(activity.getWindow(), R.id.passengername));
		assertEquals(mobile, text(activity.getWindow(), R.id.passengermobile));

		// A valid code shows its success text and the code in its own label, and hides the input.
		applyPromo(activity, "FIRST50");
		waitUntil(() -> activity.findViewById(R.id.Success_code).getVisibility() == View.VISIBLE);
		assertEquals("Success Rs 50 off your ride", text(activity.getWindow(), R.id.Success_code));
		assertEquals("FIRST50", text(activity.getWindow(), R.id.promocode_disp));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.promocode).getVisibility());

		click(activity, R.id.estimaterate);
		// The estimate dialog can be found before its payable amount is filled in, so the wait
		// needs both the dialog and non-empty text.
		waitUntil(() -> dialogWith(R.id.payable_amount) != null && text(dialogWith(R.id.payable_amount).getWindow(), R.id.payable_amount).length() > 0);
		Dialog estimate = dialogWith(R.id.payable_amount);
		assertEquals("12.6 km | \u20B9151", text(estimate.getWindow(), R.id.estimaterate));
		assertEquals("APPROX TRAVEL TIME: 38min", text(estimate.getWindow(), R.id.estimatetime));
		// The payable amount is the fare less the discount: 151 - 50 = 101.
		assertEquals("\u20B9101", text(estimate.getWindow(), R.id.payable_amount));
		assertEquals("\u20B950", text(estimate.getWindow(), R.id.discount_amount));
		assertEquals("Connaught Place, New Delhi", text(estimate.getWindow(), R.id.toaddress));
		estimate.dismiss();

		// The confirmation dialog appears without server work, so it is read without waiting.
		click(activity, R.id.book);
		Dialog confirmation = dialogWith(R.id.confirmbooking);
		assertEquals("Sector 18, Noida", text(confirmation.getWindow(), R.id.fromaddress));
		confirmation.findViewById(R.id.confirmbooking).performClick();
		// The booking ID is only exposed in the alert title, so it is cut off after the fixed
		// prefix.
		waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Your Booking ID : "));
		AlertDialog booked = ShadowAlertDialog.getLatestAlertDialog();
		String id = String.valueOf(shadowOf(booked).getTitle()).substring("Your Booking ID : ".length());
		booked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the OK button run before the started
		// activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Reads the history straight from the server through the app's own ServiceHandler; the new
		// booking is expected first in booking_details.
		JSONObject ride = new JSONObject(new ServiceHandler().makeServiceCall(AppConstant.HISTORY + "&mobile_number=" + mobile, 1))
				.getJSONArray("booking_details").getJSONObject(0);
		assertEquals(id, ride.getString("booking_id"));
		assertEquals("0", ride.getString("booking_status"));
		assertEquals("50", ride.getString("discount"));
		assertEquals("Dev Patel", ride.getString("booking_name"));
	}

	@Test
	public void bookingTheServerRefusesSaysSo() throws Exception {
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPhoneNumber("");
		BookingActivity activity = route();
		type(activity, R.id.passengermobile, mobile);
		click(activity, R.id.book);
		dialogWith(R.id.confirmbooking).findViewById(R.id.confirmbooking).performClick();
		waitUntil(() -> "Dear Customer something went wrong, please book again".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void promoCodeErrorsAndCancelling() throws Exception {
		BookingActivity activity = route();
		applyPromo(activity, "");
		waitUntil(() -> "Please enter the promocode".equals(alertMessage()));
		applyPromo(activity, "DIWALI");
		waitUntil(() -> "This promo code has expired.".equals(alertMessage()));
		applyPromo(activity, "NOSUCH");
		waitUntil(() -> "This promo code is not valid.".equals(alertMessage()));
		applyPromo(activity, "RIDE20");
		waitUntil(() -> activity.findViewById(R.id.promocode_cancel).getVisibility() == View.VISIBLE);
		assertEquals("RIDE20", Singleton.Promocode);
		click(activity, R.id.promocode_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Singleton.Promocode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.promocode).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.promocode_disp).getVisibility());
	}

	@Test
	public void bookChecksEachField() throws Exception {
		BookingActivity activity = Robolectric.setupActivity(BookingActivity.class);
		click(activity, R.id.book);
		assertEquals("Please Enter Pick Up location", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.estimaterate);
		assertEquals("Please Enter Pick Up location to Estimate Fare", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.fromautoComplete, "Nowhere");
		click(activity, R.id.book);
		assertEquals("Please Enter Drop Off location", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.toautoComplete, "Somewhere");
		click(activity, R.id.estimaterate);
		// The estimate still rejects the pickup, because typing text does not set coordinates.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Pick Up location"));
		type(activity, R.id.passengername, "");
		click(activity, R.id.book);
		assertEquals("Please Enter Passenger Name", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.passengername, "Dev");
		type(activity, R.id.passengermobile, "");
		click(activity, R.id.book);
		assertEquals("Please Enter Passenger Mobile Number", ShadowToast.getTextOfLatestToast());
		// Five digits fail the mobile check, while the ten below pass it.
		type(activity, R.id.passengermobile, "98765");
		click(activity, R.id.book);
		assertEquals("Invalid Mobile Number, Please Enter valid mobile number", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.passengermobile, "9876543210");
		click(activity, R.id.book);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry can't able to fetch Pick Up location"));
	}
}
