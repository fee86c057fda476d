/*
 * Drives the app's screens under Robolectric against a local server stub, then checks what the
 * server round trips leave behind. These are the stored user id, the home counts per category, the
 * vendor and voucher lists handed to the next screen, the redeem answers and the shown-voucher
 * reports. setUp resets MyApplication's static state, fixes a location and a radius of "10",
 * copies the database and starts the stub with the network up. Each test builds a screen, clicks,
 * selects or swipes, calls Phone.settle, and reads the outcome from prefs, dialogs, toasts or the
 * next activity's intent extras. closeServer makes later requests fail by pointing WooshAPI at a
 * port with no listener.
 */
package com.evbevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DataBaseHelper;
import com.evbevik.stubs.WooshServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The jobs that go through WooshAPI to the Woosh server replacement, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Button order for counts(), so an expected string such as "2 2 2 0 0 2 0 2" reads in this
	 * order, from HomeGatewayBtn to HomeManzonBtn.
	 */
	private static final int[] CATEGORIES = { R.id.HomeGatewayBtn, R.id.HomeServiceBtn, R.id.HomeGooutBtn,
			R.id.HomeRetailBtn, R.id.HomeThingToBtn, R.id.HomeGrocyBtn, R.id.HomeBeautyBtn, R.id.HomeManzonBtn };
	private MyApplication app;
	private SharedPreferences prefs;
	/**
	 * The stub returned by Phone.server(). eachVoucherShownIsReportedToTheServer reads its list of
	 * shown vouchers.
	 */
	private WooshServer server;

	@Before
	public void setUp() throws Exception {
		// MyApplication's fields are static and outlive a test within one JVM, so they are reset
		// before each test, with the app marked as resumed.
		MyApplication.activityStack.clear();
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		// what the splash did: a fix in Dublin city, the database copied
		MyApplication.latitute = 53.3498;
		MyApplication.longitude = -6.2603;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("WooshTxtFile", Context.MODE_PRIVATE);
		// The radius is stored as a string before any screen is built.
		// homeCountsEachCategorysVouchersInTheRadius later raises it to "50" and sees the fifth
		// count change.
		prefs.edit().putString("Radius", "10").commit();
		new DataBaseHelper(app).createDataBase();
		server = Phone.server();
		Phone.network(true);
		Phone.sound();
	}

	@Test
	public void registeringStoresTheUserIdAndOpensHome() throws Exception {
		Activity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		choose(reg, R.id.AgeSpinner, 2);
		reg.findViewById(R.id.radio_female).performClick();
		reg.findViewById(R.id.RegisterBtn).performClick();
		Phone.settle();
		// An empty id does not match "[0-9]+", so this requires a stored, all-digit id and not
		// just any write.
		assertTrue(prefs.getString("UserId", "").matches("[0-9]+"));
		assertTrue(Phone.next() instanceof MainActivity);
	}

	@Test
	public void registeringNeedsAgeAndSexAndAReachableServer() throws Exception {
		Activity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// Position 1 with no sex chosen is refused. Position 0 with a sex is refused too, so
		// position 0 counts as no age.
		choose(reg, R.id.AgeSpinner, 1);
		reg.findViewById(R.id.RegisterBtn).performClick();
		assertEquals("Please choose your age and sex", ShadowToast.getTextOfLatestToast());
		choose(reg, R.id.AgeSpinner, 0);
		reg.findViewById(R.id.radio_male).performClick();
		// Clears the earlier toast so the next assertion must see a new one, not the one left
		// over.
		ShadowToast.reset();
		reg.findViewById(R.id.RegisterBtn).performClick();
		assertEquals("Please choose your age and sex", ShadowToast.getTextOfLatestToast());
		choose(reg, R.id.AgeSpinner, 1);
		// The server goes away only after age and sex are valid, so the network is the one thing
		// left that can fail.
		closeServer();
		reg.findViewById(R.id.RegisterBtn).performClick();
		Phone.settle();
		assertEquals(app.getString(R.string.network_error), dialogText());
		// A failed registration stores no UserId and opens no screen.
		assertNull(prefs.getString("UserId", null));
		assertNull(Phone.next());
	}

	@Test
	public void homeCountsEachCategorysVouchersInTheRadius() throws Exception {
		// With radius "50" only HomeThingToBtn goes from 0 to 1. The radius preference therefore
		// changes which vouchers are counted.
		assertEquals("2 2 2 0 0 2 0 2", counts(home()));
		prefs.edit().putString("Radius", "50").commit();
		assertEquals("2 2 2 0 1 2 0 2", counts(home()));
		// The coordinates set in setUp raise no outside-Ireland dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeSaysOutsideIrelandOnceADayAndWhenTheServerIsUnreachable() throws Exception {
		// Coordinates that the app treats as outside Ireland, as the dialog asserted next shows.
		MyApplication.latitute = 51.5074;
		MyApplication.longitude = -0.1278;
		home();
		assertEquals(app.getString(R.string.outside_ireland), dialogText());
		// The "Day" preference keeps Date.getDate(), the day of the month, on which the warning
		// was last shown.
		assertEquals(new Date().getDate(), prefs.getInt("Day", -1));
		Dialog first = ShadowDialog.getLatestDialog();
		home();
		// A second home on the same day shows no new dialog, so the latest dialog is still the
		// first one.
		assertSame(first, ShadowDialog.getLatestDialog());
		// d % 28 + 1 always differs from today's day d. For example 5 gives 6, 28 gives 1 and 31
		// gives 4, so the warning comes due again.
		prefs.edit().putInt("Day", new Date().getDate() % 28 + 1).commit();
		home();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.outside_ireland), dialogText());
		closeServer();
		home();
		// With the server unreachable, home shows a toast instead of a dialog.
		assertEquals("Please check phone network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCategoryWithVouchersOpensItsVendors() throws Exception {
		home().findViewById(R.id.HomeGatewayBtn).performClick();
		Phone.settle();
		Activity vendors = Phone.next();
		assertTrue(vendors instanceof VendorLogoActivity);
		// "Category: 1" means the ComeCounty extra is "Category" and the VendorsList holds vendor
		// 1 alone.
		assertEquals("Category: 1", vendors(vendors));
	}

	@Test
	public void anEmptyCategoryIsSorry() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.HomeRetailBtn).performClick();
		Phone.settle();
		// The empty category puts the sorry image somewhere in the window's view tree and starts
		// no screen.
		assertTrue(sorry(home.getWindow().getDecorView()));
		assertNull(Phone.next());
	}

	@Test
	public void searchByCountyAndByCurrentLocationOpensTheVendorsFound() throws Exception {
		Activity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Position 1 of the category spinner, then NextBtn, opens the search screen as the next
		// activity.
		choose(category, R.id.SelectCategorySpinner, 1);
		category.findViewById(R.id.NextBtn).performClick();
		Activity search = Phone.next();
		Phone.settle();
		choose(search, R.id.SelectDataBaseValue, 1);
		// County position 1 writes its name, with a leading space, into SearchforOffers.
		assertEquals(" Carlow", ((TextView) search.findViewById(R.id.SearchforOffers)).getText().toString());
		// County position 7 leads to vendor 2 with search "County"; the current-location button
		// below leads to vendor 1 with search "Location".
		choose(search, R.id.SelectDataBaseValue, 7);
		search.findViewById(R.id.NextBtnSearch).performClick();
		Phone.settle();
		Activity found = Phone.next();
		assertTrue(found instanceof SelectMapOrVendorActivity);
		assertEquals("County: 2", vendors(found));
		search.findViewById(R.id.UseCurrentLocation).performClick();
		Phone.settle();
		found = Phone.next();
		assertTrue(found instanceof SelectMapOrVendorActivity);
		assertEquals("Location: 1", vendors(found));
	}

	@Test
	public void swipingAVendorOpensItsVouchersForEachSearch() throws Exception {
		// The category id is set on the application, while the first swipe passes a null
		// CategoryId extra.
		app.setCategoryId("3");
		// Each entry is "voucher@stores". A category search gives both stores 401 and 402, county
		// 4 only 402, and the location search only 401.
		assertEquals("4001@401,402 4002@401,402", voucherStores(swipeVendor("Category", null)));
		app.setCountyId("4");
		assertEquals("4001@402 4002@402", voucherStores(swipeVendor("County", "3")));
		assertEquals("4001@401 4002@401", voucherStores(swipeVendor("Location", "3")));
	}

	@Test
	public void redeemingTellsRightAlreadyRedeemedAndWrongCodes() throws Exception {
		// A new user id on each run, so the stub holds no earlier redemption by this user and the
		// right code first reads as a success.
		prefs.edit().putString("UserId", "serverjobs" + System.nanoTime()).commit();
		// The first voucher of vendor 8 in category 7.
		VoucherInfo voucher = vouchers("8", "7").get(0);
		ActivityController<ReadVoucherCodeActivity> controller = Robolectric.buildActivity(
				ReadVoucherCodeActivity.class, new Intent(app, ReadVoucherCodeActivity.class)
						.putExtra("VoucherArrayList", voucher)).setup();
		Activity redeem = controller.get();
		EditText code = redeem.findViewById(R.id.SendCodeEditTxt);
		View circle = redeem.findViewById(R.id.RedOrGreenImage);
		code.setText("WOOSH1001");
		redeem.findViewById(R.id.SendBtn).performClick();
		// Checked before Phone.settle: no dialog yet shows that the click does not block waiting
		// for the reply.
		assertNull("the answer is not awaited on the screen's thread", ShadowDialog.getLatestDialog());
		Phone.settle();
		assertEquals(app.getString(R.string.not_valid_code), dialogText());
		// A wrong code leaves the circle without a background or with one not made from
		// green_circle.
		assertTrue(circle.getBackground() == null
				|| shadowOf(circle.getBackground()).getCreatedFromResId() != R.drawable.green_circle);
		code.setText("WOOSH8001");
		redeem.findViewById(R.id.SendBtn).performClick();
		Phone.settle();
		assertEquals(app.getString(R.string.redeem_success), dialogText());
		assertEquals(R.drawable.green_circle, shadowOf(circle.getBackground()).getCreatedFromResId());
		// The same right code sent again is answered as already redeemed.
		redeem.findViewById(R.id.SendBtn).performClick();
		Phone.settle();
		assertEquals(app.getString(R.string.already_redeemed), dialogText());
		// the success message closes itself and the screen goes back (the app's 3 s and 4 s waits)
		for (int i = 0; i < 10 && !redeem.isFinishing(); i++) {
			Phone.settle();
		}
		assertTrue(redeem.isFinishing());
		// Destroying the controller ends the screen's lifecycle before the next test.
		controller.destroy();
	}

	@Test
	public void eachVoucherShownIsReportedToTheServer() throws Exception {
		prefs.edit().putString("UserId", "7").commit();
		Activity show = Robolectric.buildActivity(ShowVoucherActivity.class,
				new Intent(app, ShowVoucherActivity.class).putExtra("VoucherArrayList", vouchers("1", "1"))
						.putExtra("VendorId", "1")).setup().get();
		Phone.idle(100);
		// The stub's count is taken just before the swipe, so only reports caused by the swipe are
		// compared.
		int before = server.shownVouchers().size();
		swipe(show.findViewById(R.id.pager), 600, 100);
		Phone.settle();
		List<String> shown = server.shownVouchers().subList(before, server.shownVouchers().size());
		// The last report after the swipe must be the second voucher, 1002. If nothing was
		// reported, the comparison is against null and fails.
		assertEquals("1002", shown.isEmpty() ? null : shown.get(shown.size() - 1));
	}

	@Test
	public void swipingBackPastTheFirstVoucherClosesTheScreen() throws Exception {
		Activity show = Robolectric.buildActivity(ShowVoucherActivity.class,
				new Intent(app, ShowVoucherActivity.class).putExtra("VoucherArrayList", vouchers("1", "1"))
						.putExtra("VendorId", "1")).setup().get();
		View pager = show.findViewById(R.id.pager);
		Phone.idle(100);
		// Drags of 100→600 and 600→100 in this order, which the next assertion requires to leave
		// the screen open on the first voucher.
		for (float[] move : new float[][] { { 100, 600 }, { 600, 100 }, { 100, 600 } }) {
			swipe(pager, move[0], move[1]);
			Phone.settle();
		}
		assertFalse("back on the first voucher", show.isFinishing());
		// One more 100→600 drag from there finishes the screen.
		swipe(pager, 100, 600);
		Phone.settle();
		assertTrue(show.isFinishing());
	}

	private MainActivity home() throws Exception {
		// setup() runs create, start and resume. Phone.settle follows so the server's answers are
		// on screen before any view is read.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.settle();
		return home;
	}

	private static void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		Phone.idle(100);
	}

	private static void closeServer() throws Exception {
		// Port 0 asks the OS for a free port. Closing it at once leaves a port with no listener,
		// so requests to it fail.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// This changes the shared WooshAPI instance for the rest of the test.
		WooshAPI.getInstance().setServerUrl("http://localhost:" + socket.getLocalPort() + "/");
	}

	private static String counts(Activity home) {
		StringBuilder counts = new StringBuilder();
		for (int id : CATEGORIES) {
			// Each count is prefixed with a space and the leading one is trimmed, e.g. "2 2 2 0 0
			// 2 0 2".
			counts.append(' ').append(((TextView) home.findViewById(id)).getText());
		}
		return counts.toString().trim();
	}

	private static String dialogText() {
		// Throws NullPointerException when no dialog has been shown.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
	}

	/**
	 * Depth-first: each TextView contributes its text plus a space, and groups are walked child by
	 * child in order.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	/**
	 * Depth-first search for any view whose background was made from sorry_msgsmall. It stops at
	 * the first match.
	 */
	private static boolean sorry(View view) {
		if (view.getBackground() != null
				&& shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.sorry_msgsmall) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (sorry(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The search and the vendors that a screen was sent. */
	@SuppressWarnings("unchecked")
	private static String vendors(Activity screen) {
		// For example "Category: 1", or "County: 2" for two vendors. A missing VendorsList extra
		// would throw here.
		String found = screen.getIntent().getStringExtra("ComeCounty") + ":";
		for (VendorInfo vendor : (ArrayList<VendorInfo>) screen.getIntent().getSerializableExtra("VendorsList")) {
			found += " " + vendor.getVendorId();
		}
		return found;
	}

	/** The vendor's vouchers as VendorLogoActivity fetches them for a category search. */
	private static ArrayList<VoucherInfo> vouchers(String vendorId, String categoryId) {
		ArrayList<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
		// The list is filled before the call returns, as the return right after relies on.
		WooshAPI.getInstance().Get_By_VoucherInfo("null", "category", "", "", vendorId, "", categoryId, vouchers);
		return vouchers;
	}

	/** Vendor 4's logo screen as the search sends it, swiped right to left; the next screen. */
	private Activity swipeVendor(String search, String categoryId) throws Exception {
		VendorInfo vendor = new VendorInfo();
		vendor.setVendorId("4");
		ArrayList<VendorInfo> vendors = new ArrayList<VendorInfo>();
		vendors.add(vendor);
		Activity logos = Robolectric.buildActivity(VendorLogoActivity.class, new Intent(app, VendorLogoActivity.class)
				.putExtra("VendorsList", vendors).putExtra("ComeCounty", search).putExtra("CategoryId", categoryId))
				.setup().get();
		// A right-to-left drag from x=400 to x=100 on the vertical pager.
		swipe(logos.findViewById(R.id.VerticalpagerL), 400, 100);
		Phone.settle();
		return Phone.next();
	}

	private static void swipe(View view, float fromX, float toX) {
		// Down at fromX, five moves at 10 ms steps and up at 60 ms, all at y=300. From 400 to 100
		// the moves land on 340, 280, 220, 160 and 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 300, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@SuppressWarnings("unchecked")
	private static String voucherStores(Activity vouchers) {
		// Fails unless the swipe opened ShowVoucherActivity.
		assertTrue(vouchers instanceof ShowVoucherActivity);
		String out = "";
		for (VoucherInfo v : (ArrayList<VoucherInfo>) vouchers.getIntent().getSerializableExtra("VoucherArrayList")) {
			out += " " + v.getVoucherId() + "@";
			for (StoreInfo s : v.getStorArray()) {
				out += s.getStoreId() + ",";
			}
			// Drops the trailing comma, or the "@" when a voucher has no stores. For example "
			// 4001@401," becomes " 4001@401".
			out = out.substring(0, out.length() - 1);
		}
		return out.trim();
	}
}
