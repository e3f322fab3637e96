/*
 * Exercises the ride history screen, its per-row actions and the driver feedback flows against the
 * server that TestSupport starts. historyOf stores a phone number and user ID, opens the screen,
 * and waits until either the list adapter is set or a toast appears, so both filled and empty
 * histories can be checked. row renders adapter items until it finds the one with a given booking
 * ID, and tap clicks a child view and drains the main looper so that posted work is finished
 * before the assertions run. The last tests raise the feedback form through its broadcast receiver
 * and check the request it sent by searching the server's log file.
 */
package com.quabelia.main;

import static com.quabelia.main.TestSupport.alertMessage;
import static com.quabelia.main.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardatix.activity.HistoryActivity;
import com.gardatix.apppreference.AppPreferences;
import com.gardatix.util.constant.AppConstant;
import com.selvivel.datamodels.DriverInfo;
import com.selvivel.feedback.FeedbackFromActivity;
import com.selvivel.feedback.FeedbackReciever;
import com.selvivel.home.HomeActivity;
import com.selvivel.http.ServiceHandler;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ride history with its row actions, and driver feedback by broadcast, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Base 8100000000 keeps these numbers apart from the 8000000000 range that BookingTest counts
	 * up from.
	 */
	private static long next = System.currentTimeMillis() % 1000000;

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	private static HistoryActivity historyOf(String mobile) throws Exception {
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPhoneNumber(mobile);
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserId("4");
		// Clears earlier toasts so that the wait below cannot be satisfied by a toast from a
		// previous screen.
		ShadowToast.reset();
		HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// The adapter is set when rows arrive; in the empty case a toast such as No Record Found
		// ends the wait instead.
		waitUntil(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	/**
	 * Throws with the booking ID when no row matches, so a missing booking fails with a clear
	 * message.
	 */
	private static View row(HistoryActivity activity, String bookingId) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter instead of being read from the list's
			// children, so items off screen are found as well.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.bookingid).equals(bookingId)) {
				return row;
			}
		}
		throw new AssertionError("no row " + bookingId);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Draining the main looper after the click puts dialogs, toasts and started activities in
	 * place before the caller checks them.
	 */
	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void eachRowShowsItsStatusAndTheActionsItAllows() throws Exception {
		HistoryActivity activity = historyOf("9876500004");
		assertEquals(4, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
		// The visibility columns hold View constants as numbers, 0 for VISIBLE and 4 for
		// INVISIBLE; for example, a cancelled row hides the driver, cancel and feedback buttons,
		// and a confirmed row shows all three.
		String[][] rows = {
				// id, label, colour, driver details, cancel, feedback
				{"11", "Pending", "orange", "4", "0", "0"},
				{"12", "Confirmed", "green", "0", "0", "0"},
				{"13", "Cancelled", "red", "4", "4", "4"},
				{"14", "Completed", "green", "0", "4", "0"}};
		for (String[] expected : rows) {
			View row = row(activity, expected[0]);
			Button status = (Button) row.findViewById(R.id.status);
			assertEquals(expected[1], status.getText().toString());
			// The colour name is resolved to a resource ID at run time, so the table can hold
			// plain names such as orange.
			int colour = activity.getResources().getColor(activity.getResources().getIdentifier(expected[2], "color", activity.getPackageName()));
			assertEquals(colour, ((ColorDrawable) status.getBackground()).getColor());
			assertEquals(Integer.parseInt(expected[3]), visibility(row, R.id.driver_detail));
			assertEquals(Integer.parseInt(expected[4]), visibility(row, R.id.cancel));
			assertEquals(Integer.parseInt(expected[5]), visibility(row, R.id.feedback));
		}
		// Row 12 carries a promo: the 85 fare less the 20 discount gives the payable 65. Row 11
		// has none, so its discount layout is gone.
		View discounted = row(activity, "12");
		assertEquals(View.VISIBLE, visibility(discounted, R.id.discountlayout));
		assertEquals("\u20B920", text(discounted, R.id.promocode_discount));
		assertEquals("\u20B965", text(discounted, R.id.payable_amount));
		assertEquals("7.1km | \u20B985", text(discounted, R.id.historydistance));
		assertEquals(View.GONE, visibility(row(activity, "11"), R.id.discountlayout));

		tap(discounted, R.id.info);
		assertEquals(activity.getString(R.string.note2), alertMessage());
	}

	@Test
	public void driverDetailsAndSharing() throws Exception {
		HistoryActivity activity = historyOf("9876500004");
		tap(row(activity, "12"), R.id.driver_detail);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("Name : Ramesh Kumar", ((TextView) details.findViewById(R.id.drivername)).getText().toString());
		assertEquals("Vehicle No: DL 1RT 4321", ((TextView) details.findViewById(R.id.vehicle)).getText().toString());
		ImageView photo = (ImageView) details.findViewById(R.id.imageView1);
		// The photo loads asynchronously, so the wait holds until a bitmap is set; its width must
		// then be 64.
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// The share result depends on status: a cancelled ride is refused, a pending one asks the
		// user to wait, and a confirmed one starts a chooser.
		tap(row(activity, "13"), R.id.share);
		assertEquals("Cancelled booking details can't able to share. ", ShadowToast.getTextOfLatestToast());
		tap(row(activity, "11"), R.id.share);
		assertEquals("Please wait for driver confirmation ", ShadowToast.getTextOfLatestToast());
		tap(row(activity, "12"), R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the actual send intent in EXTRA_INTENT, so the shared text is read
		// from that inner intent.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("Name of the driver: Ramesh Kumar\nvehicle no: DL 1RT 4321\nBooking code: 12\n"));
		assertTrue(shared, shared.endsWith("\nDistance: 7.1km\nFare: \u20B985"));
	}

	@Test
	public void aPendingRideCanBeCancelledWithAReason() throws Exception {
		// Books a new ride directly on the server for a fresh number, with an empty code, so the
		// cancel flow starts from a pending row whatever earlier runs left behind.
		String mobile = String.valueOf(8100000000L + next++);
		String booked = new ServiceHandler().makeServiceCall(AppConstant.BOOKING + "&from_address=Saket&to_address=Karol%20Bagh"
				+ "&mobile_number=" + mobile + "&user_id=4&from_lat=28.52&from_long=77.21&to_lat=28.65&to_long=77.19"
				+ "&distance=14.5&fare=174&booking_name=Dev&booking_number=" + mobile + "&code=", 1);
		String id = new JSONObject(booked).getString("booking_id");
		HistoryActivity activity = historyOf(mobile);
		tap(row(activity, id), R.id.feedback);
		assertEquals("Please wait for driver confirmation!", ShadowToast.getTextOfLatestToast());

		// Confirming before a reason is picked is refused with a toast; the same reasons dialog is
		// then used to choose item 1 and confirm again.
		tap(row(activity, id), R.id.cancel);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please select the Reason of cancellation", ShadowToast.getTextOfLatestToast());
		shadowOf(reasons).clickOnItem(1);
		reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second alert titled with the booking ID asks for final confirmation; its OK button
		// sends the cancellation, and the app then goes home.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Booking ID : " + id, String.valueOf(shadowOf(confirm).getTitle()));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Your booking cancelled successfullyy".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A new history screen for the same number reloads from the server, so the row must now
		// read Cancelled.
		View cancelled = row(historyOf(mobile), id);
		assertEquals("Cancelled", ((Button) cancelled.findViewById(R.id.status)).getText().toString());
	}

	@Test
	public void feedbackIsSentOnceAndTheListReloadsWithIt() throws Exception {
		HistoryActivity activity = historyOf("9876543210");
		tap(row(activity, "1"), R.id.feedback);
		Dialog form = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.sumitbutton).performClick();
		assertEquals("Please enter the feedback", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editText1)).setText("Safe and on time");
		((RatingBar) form.findViewById(R.id.ratingbar)).setRating(4);
		form.findViewById(R.id.sumitbutton).performClick();
		waitUntil(() -> "Thanks for your valuable feedback".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tap(row(historyOf("9876543210"), "1"), R.id.feedback);
		assertEquals("You have already provided feedback", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNumberWithoutRidesShowsNoRecord() throws Exception {
		// A number with no rides gets the toast, and the list is left without an adapter.
		HistoryActivity activity = historyOf("8999999999");
		assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) activity.findViewById(R.id.listView1)).getAdapter());
	}

	private static DriverInfo driver(String id) {
		DriverInfo driver = new DriverInfo();
		driver.setId(id);
		driver.setDriver_name("Ramesh Kumar");
		return driver;
	}

	/**
	 * Delivers the driver in the data extra straight to FeedbackReciever, checks that it started
	 * FeedbackFromActivity, and builds that activity from the same intent so the extra reaches it.
	 */
	private static FeedbackFromActivity feedbackForm(DriverInfo driver) {
		Application app = RuntimeEnvironment.getApplication();
		new FeedbackReciever().onReceive(app, new Intent().putExtra("data", driver));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FeedbackFromActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackFromActivity.class, started).setup().get();
	}

	@Test
	public void driverFeedbackByBroadcastSendsTheRating() throws Exception {
		// The form reads the user ID from the default shared preferences under key; without it the
		// form just closes, as the last test shows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key", "4").commit();
		FeedbackFromActivity form = feedbackForm(driver("7"));
		assertEquals("Last time you hired Mr.Ramesh Kumar. Please rate to help us improve",
				((TextView) form.findViewById(R.id.nametext)).getText().toString());
		// The counter makes the message unique, so the log search below matches only this
		// submission even if the log holds earlier runs.
		String message = "Kind driver " + next++;
		((EditText) form.findViewById(R.id.editText1)).setText(message);
		((RatingBar) form.findViewById(R.id.ratingbar)).setRating(5);
		form.findViewById(R.id.sumitbutton).performClick();
		waitUntil(form::isFinishing);
		// Spaces in the message are expected as %20, and the integer rating 5 is expected to be
		// sent as 5.0.
		String sent = "feedback.php?action=feedback&user_id=4&driver_id=7&feedback_msg=" + message.replace(" ", "%20") + "&rating=5.0&status=yes";
		// The sent values are checked by reading the whole server log and searching for the
		// expected request path.
		assertTrue(new String(Files.readAllBytes(Paths.get("target/stub-server.log"))).contains(sent));
	}

	@Test
	public void driverFeedbackClosesWithoutUserOrDriver() {
		FeedbackFromActivity withoutUser = feedbackForm(driver("7"));
		withoutUser.findViewById(R.id.sumitbutton).performClick();
		assertTrue(withoutUser.isFinishing());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key", "4").commit();
		FeedbackFromActivity withoutDriver = feedbackForm(driver(""));
		withoutDriver.findViewById(R.id.sumitbutton).performClick();
		assertTrue(withoutDriver.isFinishing());
		assertTrue(Robolectric.buildActivity(FeedbackFromActivity.class).setup().get().isFinishing());
	}
}
