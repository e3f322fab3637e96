/*
 * Covers the home drawer menu, the safety number dialog and helpline call on two screens, the
 * share service, and the terms and privacy screens. It also calls several public helpers directly:
 * the custom autocomplete, DriverInfo.getDriverList and HistoryActivity.copyFile. home seeds a
 * user_info JSON in the default shared preferences before starting HomeActivity, because the
 * drawer header shows that user's name and image. Several checks idle the main looper or poll with
 * waitUntil, because clicks post their work and some results arrive later.
 */
package com.quabelia.main;

import static com.quabelia.main.TestSupport.alertMessage;
import static com.quabelia.main.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.gardatix.activity.BookingActivity;
import com.gardatix.activity.HistoryActivity;
import com.selvivel.aboutus.AboutUsActivity;
import com.selvivel.aboutus.PrivacyPolicy;
import com.selvivel.aboutus.TermsAndConditions;
import com.selvivel.datamodels.DriverInfo;
import com.selvivel.home.DisclaimerFragment;
import com.selvivel.home.HomeActivity;
import com.selvivel.registration.RegistrationFragment2;
import com.selvivel.share.ShareService;
import com.selvivel.utilities.CustomAutoCompleteTextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home menu, safety numbers and helpline, sharing, the terms screens and the public helpers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Seeds the JSON that the drawer header reads before the screen is created, so the header has
	 * a name and an image to load.
	 */
	private static HomeActivity home() {
		prefs().edit().putString("user_info", "{\"id\":\"1\",\"name\":\"Asha Verma\","
				+ "\"image\":\"https://taxi-service.example/admin/driverfile/driver7.png\"}").commit();
		return Robolectric.setupActivity(HomeActivity.class);
	}

	@Test
	public void homeMenuShowsTheUserAndOpensEachScreen() throws Exception {
		HomeActivity home = home();
		ListView menu = (ListView) home.findViewById(R.id.drawer_list);
		// Seven menu items, where child 0 carries the user header.
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("Asha Verma", ((TextView) menu.getChildAt(0).findViewById(R.id.e_drawer_list_header_user_name)).getText().toString());
		ImageView picture = (ImageView) menu.getChildAt(0).findViewById(R.id.e_drawer_list_header_profile_image);
		// The profile image loads later, so the test polls for it.
		waitUntil(() -> picture.getDrawable() != null);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DisclaimerFragment);

		// Parallel tables indexed by position: a class in screens means the item starts that
		// activity, and a null means it swaps the fragment in content_frame to the class in frames
		// at the same index, such as RegistrationFragment2 at position 0 and DisclaimerFragment at
		// 4.
		Class<?>[] screens = {null, BookingActivity.class, HistoryActivity.class, AboutUsActivity.class, null, PrivacyPolicy.class};
		Class<?>[] frames = {RegistrationFragment2.class, null, null, null, DisclaimerFragment.class};
		for (int position = 0; position < screens.length; position++) {
			menu.performItemClick(null, position, position);
			// Idling runs the posted navigation before the started intent or the current fragment
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(home).getNextStartedActivity();
			if (screens[position] == null) {
				assertNull(started);
				assertEquals(frames[position], home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			} else {
				assertEquals(screens[position].getName(), started.getComponent().getClassName());
			}
		}
		// Item 6 starts ShareService rather than an activity and is then drawn with the selected
		// colour, while item 1 has no colour background.
		menu.performItemClick(null, 6, 6);
		assertEquals(ShareService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		int selected = home.getResources().getColor(R.color.color_drawer_list_item_bg_selected);
		assertEquals(selected, ((ColorDrawable) menu.getAdapter().getView(6, null, menu).getBackground()).getColor());
		assertFalse(menu.getAdapter().getView(1, null, menu).getBackground() instanceof ColorDrawable);
	}

	private static Dialog safetyDialog(Activity screen) {
		screen.findViewById(R.id.updatesafetynumber).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void save(Activity screen, String first, String second) {
		Dialog dialog = safetyDialog(screen);
		((EditText) dialog.findViewById(R.id.edtsafetynumberfirst)).setText(first);
		((EditText) dialog.findViewById(R.id.edtsafetynumbersecond)).setText(second);
		dialog.findViewById(R.id.submitbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertSaved(String first, String second) {
		assertEquals(first, prefs().getString("first", null));
		assertEquals(second, prefs().getString("second", null));
	}

	/**
	 * Shared checks for any screen with the safety button. The dialog is prefilled from the first
	 * and second preferences, and a number shorter than ten digits raises an alert and keeps both
	 * stored values. Any mix of empty and ten-digit numbers is saved as typed, including clearing
	 * both. Finally, the call button starts ACTION_CALL to the screen's own helpline.
	 */
	private static void safetyNumbersAndHelpline(Activity screen, String helpline) {
		Dialog dialog = safetyDialog(screen);
		assertEquals("9811111111", ((EditText) dialog.findViewById(R.id.edtsafetynumberfirst)).getText().toString());
		assertEquals("9822222222", ((EditText) dialog.findViewById(R.id.edtsafetynumbersecond)).getText().toString());
		save(screen, "98111", "");
		assertEquals("Please enter valid 10 digit safety number.", alertMessage());
		assertSaved("9811111111", "9822222222");
		save(screen, "9800000001", "9800000002");
		assertSaved("9800000001", "9800000002");
		save(screen, "", "9800000003");
		assertSaved("", "9800000003");
		save(screen, "9800000004", "");
		assertSaved("9800000004", "");
		save(screen, "", "");
		assertSaved("", "");
		screen.findViewById(R.id.callbutton1).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + helpline, call.getDataString());
	}

	@Test
	public void safetyNumbersAndHelplineOnBothScreens() {
		// Seeded again before each screen because the shared checks end with both numbers cleared.
		prefs().edit().putString("first", "9811111111").putString("second", "9822222222").commit();
		safetyNumbersAndHelpline(Robolectric.setupActivity(AboutUsActivity.class), "01632960000");
		prefs().edit().putString("first", "9811111111").putString("second", "9822222222").commit();
		safetyNumbersAndHelpline(home(), "05550100000");
	}

	@Test
	public void shareServicePostsTheStoryOnlyWithAnActiveSession() throws Exception {
		// With no account the service must post nothing; the sleep and idle give any background
		// request time to log before the empty check.
		Session.setAccount(null);
		Robolectric.buildService(ShareService.class).create().startCommand(0, 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Request").isEmpty());

		// The proxy returns the same string for every method call, so any user ID read during the
		// post is that value.
		Session.setAccount((GraphUser) java.lang.reflect.Proxy.newProxyInstance(GraphUser.class.getClassLoader(),
				new Class<?>[] {GraphUser.class}, (proxy, method, args) -> "fb-1001"));
		Session.openActiveSession();
		Robolectric.buildService(ShareService.class).create().startCommand(0, 2);
		// The post is made asynchronously, so the test polls for the first Request log entry,
		// which must be the feed post carrying the fields checked below.
		waitUntil(() -> !ShadowLog.getLogsForTag("Request").isEmpty());
		String post = ShadowLog.getLogsForTag("Request").get(0).msg;
		assertTrue(post, post.startsWith("POST me/feed\n"));
		assertTrue(post, post.contains("\nname=City Ride"));
		assertTrue(post, post.contains("\ncaption=Hi I am using City Ride app."));
		assertTrue(post, post.contains("\ndescription=City Ride App is a simple solution"));
		assertTrue(post, post.contains("\nlink=http://play.google.com/store/apps/details?id=com.quabelia.main"));
		assertTrue(post, post.contains("\npicture=http://media.example/share_banner.png"));
		// The account is static, so it is cleared to keep a session user from leaking into later
		// tests.
		Session.setAccount(null);
	}

	@Test
	public void termsAndPrivacyShowTheirText() {
		Activity terms = Robolectric.setupActivity(TermsAndConditions.class);
		assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.text)).getText().toString());
		Activity privacy = Robolectric.setupActivity(PrivacyPolicy.class);
		assertEquals(privacy.getString(R.string.privacy_text), ((TextView) privacy.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void customAutoCompleteTakesTheDescriptionOfTheChosenMap() throws Exception {
		// Any simple activity can host the view; the adapter holds maps with a description key.
		Activity host = Robolectric.setupActivity(TermsAndConditions.class);
		List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		for (String name : new String[] {"Sector 18, Noida", "Sector 62, Noida"}) {
			HashMap<String, String> place = new HashMap<String, String>();
			place.put("description", name);
			places.add(place);
		}
		CustomAutoCompleteTextView view = new CustomAutoCompleteTextView(host, null);
		host.setContentView(view);
		view.setAdapter(new SimpleAdapter(host, places, android.R.layout.simple_list_item_1,
				new String[] {"description"}, new int[] {android.R.id.text1}));
		view.requestFocus();
		view.setText("Sector");
		// Filtering is asynchronous, so the item count is polled after typing.
		waitUntil(() -> view.getAdapter().getCount() == 2);
		view.showDropDown();
		// Committing completion 1 must put the second map's description into the field, not the
		// map's own text form.
		view.onCommitCompletion(new CompletionInfo(1, 1, null));
		assertEquals("Sector 62, Noida", view.getText().toString());
		view.getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
		assertEquals("Selectable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void driverListKeepsOnlyDriversWithCoordinates() throws Exception {
		// Of five entries, getDriverList keeps only those whose lat and long parse: 8 lacks lat, 9
		// has the string null and 10 a non-number, so only 7 and 11 remain.
		JSONObject json = new JSONObject("{\"W\":["
				+ "{\"id\":\"7\",\"driver_name\":\"Ramesh\",\"driver_mobile\":\"9800000007\",\"vehicle_no\":\"DL 1\",\"driver_dl_no\":\"DL-7\","
				+ "\"uploade_photo\":\"driver7.png\",\"rate\":\"12\",\"vehicle_owner_mobile\":\"9800000070\",\"distance\":\"1.5\",\"lat\":\"28.6\",\"long\":\"77.2\"},"
				+ "{\"id\":\"8\",\"distance\":\"2\",\"long\":\"77.3\"},"
				+ "{\"id\":\"9\",\"lat\":\"null\",\"long\":\"77.3\"},"
				+ "{\"id\":\"10\",\"lat\":\"north\",\"long\":\"77.3\"},"
				+ "{\"id\":\"11\",\"distance\":\"far\",\"lat\":\"28.5\",\"long\":\"77.1\"}]}");
		List<DriverInfo> drivers = DriverInfo.getDriverList(json);
		assertEquals(2, drivers.size());
		DriverInfo first = drivers.get(0);
		assertArrayEquals(new Object[] {"7", "Ramesh", "9800000007", "DL 1", "DL-7", "driver7.png", 12, "9800000070", 1.5, 28.6, 77.2},
				new Object[] {first.getId(), first.getDriver_name(), first.getDriver_mobile(), first.getVehicle_number(),
						first.getDriver_dl_number(), first.getUpload_photo_url(), first.getRate(), first.getOwnerMobile(),
						first.getDistance(), first.getLatitude(), first.getLongitude()});
		assertEquals("11", drivers.get(1).getId());
		// An unparseable distance becomes 0.0; a null object or one without the W array gives null
		// rather than an empty list.
		assertEquals(0.0, drivers.get(1).getDistance(), 0);
		assertNull(DriverInfo.getDriverList(null));
		assertNull(DriverInfo.getDriverList(new JSONObject("{\"X\":[]}")));
	}

	@Test
	public void copyFileCopiesTheBannerOnceWhenStorageAndFolderAreThere() throws Exception {
		// Built without setup, because the instance is only needed to call copyFile.
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).get();
		// copyFile returns null when storage is unmounted, and also when storage is mounted but
		// the app's folder does not exist yet.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(activity.copyFile());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNull(activity.copyFile());
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.quabelia.main");
		assertTrue(folder.mkdirs());
		File banner = new File(folder, "share_new_banner.png");
		// With the folder present, it copies the asset byte for byte and returns the file's path.
		assertEquals(banner.getPath(), activity.copyFile());
		try (InputStream asset = activity.getAssets().open("share_new_banner.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(banner.toPath()));
		}
		// Writing three bytes over the copy and calling again shows that an existing file is left
		// as it is, though its path is still returned.
		Files.write(banner.toPath(), new byte[] {1, 2, 3});
		assertEquals(banner.getPath(), activity.copyFile());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(banner.toPath()));
	}
}
