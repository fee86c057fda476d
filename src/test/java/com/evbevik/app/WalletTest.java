/*
 * Exercises the phone's own database through the app's screens and DatabaseManagement. save()
 * writes rows directly, wallet() and stores() read them back, and day() turns an alarm into the
 * reminder's date. Saving goes on in the background, so click() idles the main looper once, and
 * until() polls a condition while idling, for at most 250 rounds of 20 ms. setUp resets
 * MyApplication's static fields, stores user "77" with alerts on, copies the shipped database and
 * records each MediaPlayer created so the save sound can be checked.
 */
package com.evbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbevik.app.NotificationService.ReminderService;
import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DataBaseHelper;
import com.evbevik.app.localdatabase.DatabaseManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The phone's own database: saving a voucher to the wallet, the wallet's counts and
 * categories, the settings and their reminders, the reminder itself, the removal of
 * expired vouchers at start and the county list of the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Formats both the end dates given to save() and the reminder days, as yyyy-MM-dd.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private Application app;
	private AlarmManager alarms;
	private SharedPreferences prefs;
	/**
	 * Filled in creation order by the listener set in setUp. JUnit makes a new test instance, and
	 * so a new list, for each test.
	 */
	private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() throws Exception {
		MyApplication.activityStack.clear();
		MyApplication.latitute = 53.3498;
		MyApplication.longitude = -6.2603;
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		prefs = app.getSharedPreferences("WooshTxtFile", Context.MODE_PRIVATE);
		prefs.edit().putString("UserId", "77").putString("AlertToggle", "ON").commit();
		new DataBaseHelper(app).createDataBase();
		Phone.server();
		Phone.network(true);
		Phone.sound();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void saveVoucherFromVoucherScreen() throws Exception {
		// The stub's count before saving, so get(saved) afterwards is this test's save.
		int saved = Phone.server().savedVouchers().size();
		Activity screen = voucherScreen();
		click(screen, R.id.SaveVoucherImage);
		// Waits both for the stub to receive the save and for the flying voucher's animation to
		// end with the view GONE.
		until(() -> Phone.server().savedVouchers().size() > saved && flying(screen) != null
				&& flying(screen).getVisibility() == View.GONE);
		assertEquals("1001", Phone.server().savedVouchers().get(saved));
		// Voucher 1001 is in category 1 with two stores. The trailing space comes from wallet().
		assertEquals("1001:2 ", wallet("1"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(ReminderService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The reminder falls on 2031-12-30.
		assertEquals("2031-12-30", day(alarm));
	}

	@Test
	public void voucherSavedTwiceShowsAlreadySaved() throws Exception {
		// Alerts off, so the saves below must schedule no alarm.
		prefs.edit().putString("AlertToggle", "OFF").commit();
		int saved = Phone.server().savedVouchers().size();
		Activity screen = voucherScreen();
		// HomeNewVoucher also saves the current voucher, as the wait on the stub's list shows.
		click(screen, R.id.HomeNewVoucher);
		until(() -> Phone.server().savedVouchers().size() > saved);
		assertEquals("1001:2 ", wallet("1"));
		click(screen, R.id.SaveVoucherImage);
		until(() -> ShadowDialog.getLatestDialog() != null);
		// A second save of the same voucher shows already_saved and adds no row.
		assertEquals(app.getString(R.string.already_saved), text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertEquals("1001:2 ", wallet("1"));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderNotifiesItsSavedVoucher() throws Exception {
		Activity screen = voucherScreen();
		click(screen, R.id.SaveVoucherImage);
		until(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
		click(screen, R.id.SaveVoucherImage);
		until(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
		// the first voucher's reminder, set for the day before it ends
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Only the alarm for the first voucher's day is fired.
			if (day(alarm).equals("2031-12-30")) alarm.operation.send();
		}
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric records a started service rather than running it, so the test builds
		// ReminderService from that intent and handles it here.
		Robolectric.buildIntentService(ReminderService.class, started).create().handleIntent();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Voucher is Expired", n.tickerText.toString());
		assertEquals("Two Nights for One", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// alerts off, the first voucher leaves the wallet, alerts on: the one reminder names the second
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Alerts off and saved, which clears the reminders, then the first voucher is deleted from
		// the wallet table.
		click(settings, R.id.AlertToggle);
		click(settings, R.id.SaveSetting);
		new DataBaseHelper(app).getWritableDatabase().delete("voucherMaster", "Vid = ?", new String[] { "1001" });
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.AlertToggle);
		// Alerts back on: reminders are rebuilt from the rows left, so only the second voucher has
		// one.
		click(settings, R.id.SaveSetting);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Robolectric.buildIntentService(ReminderService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// Index 1 is the second notification posted in this test.
		n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(1);
		assertEquals("Free Breakfast for Two", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// the first voucher saved again from the voucher screen, on the next request code: its reminder names it
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0, false);
		click(screen, R.id.SaveVoucherImage);
		until(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals("2031-12-30 Two Nights for One", day(alarm) + " "
				+ shadowOf(alarm.operation).getSavedIntent().getStringExtra(ReminderService.VOUCHER_NAME));
	}

	@Test
	public void walletCountsAndOpensItsCategories() throws Exception {
		// Two vouchers in category 1 (501 with two stores, 502 with none) and one in category 4.
		save("501", "1", "2031-12-31", "Temple Bar", "Grafton St");
		save("502", "1", "2031-12-31");
		save("503", "4", "2031-12-31", "Patrick St");
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home shows the total saved across categories.
		assertEquals("3", ((TextView) home.findViewById(R.id.SaveCompound)).getText().toString());
		click(home, R.id.SaveCompound);
		// Counted before the wallet screen is taken, so exactly one new receiver is allowed for
		// it.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		Activity wallet = Phone.next();
		assertEquals("the wallet listens to the network once", receivers + 1, shadowOf(app).getRegisteredReceivers().size());
		String counts = "";
		for (int id : new int[] { R.id.WalletGateway, R.id.WalletService, R.id.WalletGoOut, R.id.WalletRetail,
				R.id.WalletThingsToDo, R.id.WalletGrocery, R.id.WalletBeauty, R.id.Walletmenzone }) {
			counts += ((TextView) wallet.findViewById(id)).getText();
		}
		// The counts concatenated in button order: 2 in the first category, 1 in the fourth, 0
		// elsewhere.
		assertEquals("20010000", counts);
		click(wallet, R.id.WalletGateway);
		Activity vouchers = Phone.next();
		assertTrue(vouchers instanceof ShowVoucherActivity);
		String shown = "";
		for (Object o : (ArrayList<?>) vouchers.getIntent().getSerializableExtra("VoucherArrayList")) {
			shown += ((VoucherInfo) o).getVoucherId() + ":";
			for (StoreInfo store : ((VoucherInfo) o).getStorArray()) {
				shown += store.getStoreName() + ",";
			}
		}
		// Stores are listed in insertion order, and 502 has none.
		assertEquals("501:Temple Bar,Grafton St,502:", shown);
		click(wallet, R.id.WalletService);
		// An empty wallet category shows the sorry overlay and opens nothing.
		assertSorry(wallet);
		assertNull(Phone.next());
	}

	@Test
	public void emptyWalletShowsSorryOnHome() throws Exception {
		save("501", "1", "2031-12-31");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity home = controller.get();
		assertEquals("1", ((TextView) home.findViewById(R.id.SaveCompound)).getText().toString());
		// the voucher goes (as the start removes an ended one) while home waits behind another screen
		new DataBaseHelper(app).getWritableDatabase().delete("voucherMaster", null, null);
		// Resuming reloads the count, and zero shows as an empty string.
		controller.pause().resume();
		assertEquals("", ((TextView) home.findViewById(R.id.SaveCompound)).getText().toString());
		click(home, R.id.SaveCompound);
		assertSorry(home);
		Phone.idle(4000);
		// The sorry overlay has been removed within 4000 ms.
		assertNull(added(home));
		// ArrowBtn also finds the wallet empty.
		click(home, R.id.ArrowBtn);
		assertSorry(home);
		assertNull(Phone.next());
	}

	@Test
	public void settingsSavedAndAlertsSetOrCancelReminders() throws Exception {
		save("501", "1", "2031-12-31");
		save("502", "4", "2030-06-30");
		// Removed so the screen starts from no stored alert setting. Saving still stores "ON".
		prefs.edit().remove("AlertToggle").commit();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.SoundToggle);
		((Spinner) settings.findViewById(R.id.SelectRadiusSpinner)).setSelection(2);
		click(settings, R.id.SaveSetting);
		assertEquals("OFF ON 10", prefs.getString("SoundToggle", "") + " " + prefs.getString("AlertToggle", "")
				+ " " + prefs.getString("Radius", ""));
		TreeSet<String> when = new TreeSet<String>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			assertEquals(ReminderService.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			when.add(day(alarm));
		}
		// The TreeSet sorts the days. Each is the day before its end date, e.g. 2030-06-30 gives
		// 2030-06-29.
		assertEquals("[2030-06-29, 2031-12-30]", when.toString());
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("10", ((TextView) settings.findViewById(R.id.SelectedRadiusTxt)).getText().toString());
		// Saving again with alerts on keeps two alarms, not four.
		click(settings, R.id.SaveSetting);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.AlertToggle);
		click(settings, R.id.SaveSetting);
		assertEquals("OFF", prefs.getString("AlertToggle", ""));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void startDeletesExpiredVouchersOnly() throws Exception {
		// Ends today, yesterday and far ahead. Only yesterday's has passed.
		Calendar day = Calendar.getInstance();
		save("601", "1", DAY.format(day.getTime()), "Today St");
		day.add(Calendar.DAY_OF_MONTH, -1);
		save("602", "1", DAY.format(day.getTime()), "Yesterday St");
		save("603", "2", "2031-12-31", "Running St");
		Phone.location(53.3498, -6.2603);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Phone.idle(2000);
		Phone.location(53.3498, -6.2603);
		// The splash has started its next screen once the cleanup has run.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("601:1 ", wallet("1"));
		// The expired voucher's store rows go with it.
		assertEquals(0, stores("602"));
		assertEquals("603:1 ", wallet("2"));
	}

	@Test
	public void searchListsTheCountiesOfTheShippedDatabase() throws Exception {
		Activity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("CategoryId", "1")).setup().get();
		Spinner counties = (Spinner) search.findViewById(R.id.SelectDataBaseValue);
		until(() -> counties.getAdapter() != null);
		// 27 entries: one before the counties, then Carlow at 1 through Wicklow at 26.
		assertEquals(27, counties.getAdapter().getCount());
		assertEquals("Carlow", counties.getAdapter().getItem(1));
		assertEquals("Wicklow", counties.getAdapter().getItem(26));
	}

	/** The voucher screen showing vendor 1's vouchers as VendorLogoActivity opens it, its page loaded. */
	private Activity voucherScreen() throws Exception {
		ArrayList<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
		// Vendor 1's vouchers for category 1, filled into the list before the call returns.
		WooshAPI.getInstance().Get_By_VoucherInfo("100", "category", "", "", "1", "", "1", vouchers);
		Activity screen = Robolectric.buildActivity(ShowVoucherActivity.class, new Intent(app, ShowVoucherActivity.class)
				.putExtra("VoucherArrayList", vouchers).putExtra("VendorId", "1")).setup().get();
		// The page counts as loaded once the progress view stops being VISIBLE.
		until(() -> screen.findViewById(R.id.VoucherProgress).getVisibility() != View.VISIBLE);
		return screen;
	}

	/** Stores a voucher as the voucher screen saves it. */
	private void save(String id, String cat, String end, String... stores) {
		// Opens and closes its own connection. Only id, category, end date and stores vary between
		// calls.
		DatabaseManagement db = new DatabaseManagement(app).open();
		db.insertVoucherInfo(id, "Voucher " + id, "W" + id, "", "http://localhost/" + id + ".png", "2020-01-01", end,
				cat, "", "", "", "", "Once", "http://example.ie");
		for (String store : stores) {
			db.insertStorInfo(id, store, "53.34", "-6.26", "1");
		}
		db.close();
	}

	/** The saved vouchers of a category, each with its number of stores: "id:stores ". */
	private String wallet(String cat) {
		DatabaseManagement db = new DatabaseManagement(app).open();
		Cursor v = db.fetchVoucherRecord(cat);
		String out = "";
		while (v.moveToNext()) {
			// Each voucher's id followed by its store count, e.g. "501:2 ".
			out += v.getString(v.getColumnIndex("Vid")) + ":" + stores(v.getString(v.getColumnIndex("Vid"))) + " ";
		}
		v.close();
		db.close();
		return out;
	}

	private int stores(String voucherId) {
		DatabaseManagement db = new DatabaseManagement(app).open();
		Cursor s = db.fetchStoreRecord(voucherId);
		int n = s.getCount();
		s.close();
		db.close();
		return n;
	}

	/** The day of a reminder, set for a minute past the time of day one day before the voucher ends. */
	private static String day(ScheduledAlarm alarm) {
		// Takes 60000 ms (one minute) off the trigger time and formats the rest in the default
		// time zone.
		return DAY.format(alarm.triggerAtTime - 60000);
	}

	private static void assertSorry(Activity screen) {
		// Throws if the screen has added nothing over its content.
		assertEquals(R.drawable.sorry_msgsmall, shadowOf(added(screen).getBackground()).getCreatedFromResId());
	}

	/** The voucher that flies to the wallet when saved. */
	private static View flying(Activity screen) {
		return ReflectionHelpers.getField(screen, "flyingVoucher");
	}

	/** The last view the screen added over its content (sorry message, flying voucher), or null. */
	private static View added(Activity screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// Child 0 is the screen's own layout. Any later child is an overlay, and the last one is
		// the newest.
		return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String t = null;
		// Returns the first TextView's text, depth-first, or null if there is none.
		for (int i = 0; view instanceof ViewGroup && t == null && i < ((ViewGroup) view).getChildCount(); i++) {
			t = text(((ViewGroup) view).getChildAt(i));
		}
		return t;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's background work goes on, until done (5 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		// At most 250 × 20 ms, about 5 s. A timeout does not fail here; the assertions that follow
		// do.
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
