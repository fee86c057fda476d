/*
 * Drives the vendor and voucher screens of category 5 under Robolectric, using vendor and voucher
 * lists fetched in reset from the loopback Woosh server through the same WooshAPI calls the app
 * makes. The helpers logos, voucherScreen and redeemScreen start each screen with the extras its
 * caller puts in. The tests then drive the screens with synthetic touches, clicks and map taps,
 * and check either the intent that comes next (through Phone.next or the shadow's started
 * activities) or the views' text. A redeem screen's controller is kept, so that the @After method
 * can destroy it and end its countdown.
 */
package com.evbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.balloon.BalloonOverlayView;
import com.evbevik.app.fragment.VerticalPager;
import com.evbevik.app.global.MyApplication;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/** The vendor logo pager and its swipes, the voucher pager and its buttons, the redeem
 * countdown, the map's pins and balloons, the web and share pages; category 5 (vendors 6, 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Cast because the tests read and write the values that MyApplication passes between screens,
	 * such as the category id and the current voucher picture.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final ArrayList<VendorInfo> vendors = new ArrayList<VendorInfo>();
	private final ArrayList<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
	/**
	 * Set only by redeemScreen; when it is set, stopCountdown destroys the screen, which ends its
	 * countdown thread.
	 */
	private ActivityController<ReadVoucherCodeActivity> redeem;

	@Before
	public void reset() throws Exception {
		// Statics persist across tests, so each one is reset here. The position 53.3498, -6.2603
		// is the "here" that both the current-location pin and the directions link use.
		MyApplication.activityStack.clear();
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		MyApplication.latitute = 53.3498;
		MyApplication.longitude = -6.2603;
		// The balloon view keeps its mode in static strings, which a previous test may have left
		// set.
		BalloonOverlayView.CheckVendorOrVoucher = "";
		BalloonOverlayView.CurrentLocationOnMap = "";
		Phone.server();
		Phone.network(true);
		app.setCategoryId("5");
		// The vendors of category 5 without a location filter: location "0", lat and lon "0",
		// radius "10". The tests expect three vendors, 6, 10 and 11, in that order.
		WooshAPI.getInstance().Get_By_Category("5", vendors, null, app, "0", "0", "0", "10");
		// Vendor 6's vouchers; the arguments are positional, so "6" is the vendorId and "5" the
		// categoryId. The tests expect two vouchers, 6001 first.
		WooshAPI.getInstance().Get_By_VoucherInfo("null", "category", "", "", "6", "", "5", vouchers);
	}

	@After
	public void stopCountdown() {
		if (redeem != null) redeem.destroy();
	}

	@Test
	public void vendorLogosPageBySwipesAndOpenTheShownVendorsVouchers() throws Exception {
		VerticalPager pager = logos().findViewById(R.id.VerticalpagerL);
		assertEquals(3, pager.getChildCount());
		assertTrue(pager.getHeight() > 0);
		// Gives the image loader time to load each logo before the drawables are checked.
		Phone.settle();
		for (int i = 0; i < 3; i++)
			assertTrue(((ImageView) pager.getChildAt(i).findViewById(R.id.Userimage)).getDrawable() instanceof BitmapDrawable);
		// An upward drag of 300 px moves to the next page, and the pager scrolls exactly one page
		// height.
		swipe(pager, 200, 350, 200, 50);
		assertEquals(1, pager.getCurrentPage());
		assertEquals(pager.getHeight(), pager.getScrollY());
		// A right-to-left drag on page 1 opens the shown vendor's vouchers, here vendor 10, whose
		// first voucher is 10001.
		swipe(pager, 400, 200, 100, 200);
		Phone.settle();
		Activity shown = Phone.next();
		assertTrue(shown instanceof ShowVoucherActivity);
		assertEquals("10", shown.getIntent().getStringExtra("VendorId"));
		assertEquals("10001", ((VoucherInfo) ((ArrayList<?>) shown.getIntent().getSerializableExtra("VoucherArrayList")).get(0)).getVoucherId());
	}

	@Test
	public void vendorLogosSwipeRules() throws Exception {
		Activity logos = logos();
		VerticalPager pager = logos.findViewById(R.id.VerticalpagerL);
		// A downward drag on the first page has no page to go to.
		swipe(pager, 200, 50, 200, 350);
		assertEquals("no page before the first", 0, pager.getCurrentPage());
		// A 90 px drag is expected to fall short of the distance that turns a page.
		swipe(pager, 200, 350, 200, 260);
		assertEquals("a short swipe moves nothing", 0, pager.getCurrentPage());
		// Three upward drags from page 0 would reach page 3; the pager stops at the last page, 2.
		for (int i = 0; i < 3; i++) swipe(pager, 200, 350, 200, 50);
		assertEquals("no page after the last", 2, pager.getCurrentPage());
		// A left-to-right drag finishes the screen and starts nothing in its place.
		swipe(pager, 100, 200, 400, 200);
		assertTrue("left to right goes back", logos.isFinishing());
		assertNull(Phone.next());
	}

	@Test
	public void vendorMapPinsEveryStoreAndItsBalloonOpensTheVendorsVouchers() throws Exception {
		// A blank vendor, with no id, name or stores, is put first; the map must still open, and
		// the counts below still hold.
		vendors.add(0, new VendorInfo());
		logos().findViewById(R.id.VenderMap).performClick();
		ShowmapAcivity map = (ShowmapAcivity) Phone.next();
		MapView mapView = map.findViewById(R.id.ShowingMap);
		ArrayList<ItemizedOverlay<?>> overlays = pins(mapView);
		// Two overlays: the store pins first, then the current location.
		assertEquals(2, overlays.size());
		assertEquals(6, overlays.get(0).size());
		assertEquals("Current Location", overlays.get(1).getItem(0).getTitle());
		// LatitudeE6 is degrees times one million: 53.3498 gives 53349800.
		assertEquals(53349800, overlays.get(1).getItem(0).getPoint().getLatitudeE6());
		overlays.get(1).onTap(0);
		// Tapping the current-location pin opens the first balloon, and clicking it must start
		// nothing.
		balloon(mapView, 0).performClick();
		Phone.settle();
		assertNull("the current location opens nothing", Phone.next());
		// Pin 5 is vendor 11's store; its balloon is the second balloon view on the map, and
		// clicking it opens vendor 11's vouchers, starting with 11001.
		overlays.get(0).onTap(5);
		BalloonOverlayView balloon = balloon(mapView, 1);
		assertEquals("Cork Harbour Cruises Cobh", text(balloon, R.id.balloon_item_title));
		assertEquals("(Cork Harbour Cruises)", text(balloon, R.id.balloon_item_snippet));
		balloon.performClick();
		Phone.settle();
		Activity shown = Phone.next();
		assertTrue(shown instanceof ShowVoucherActivity);
		assertEquals("11001", ((VoucherInfo) ((ArrayList<?>) shown.getIntent().getSerializableExtra("VoucherArrayList")).get(0)).getVoucherId());
	}

	@Test
	public void voucherPagesAndTheShownVouchersWebPage() throws Exception {
		ViewPager pager = voucherScreen().findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		Phone.settle();
		assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.VoucherImage)).getDrawable() instanceof BitmapDrawable);
		// Without smooth scrolling, the page changes at once, so the web button acts on voucher 1.
		pager.setCurrentItem(1, false);
		pager.getRootView().findViewById(R.id.WebImage).performClick();
		Activity web = Phone.next();
		assertEquals(vouchers.get(1).getVoucherName(), text(web, R.id.WebTitle));
		// The web page takes its title from the voucher's name and loads the voucher's web link.
		assertEquals(vouchers.get(1).getWebLink(), shadowOf((WebView) web.findViewById(R.id.ShowWebView)).getLastLoadedUrl());
	}

	@Test
	public void voucherMapBalloonGivesDirectionsFromHere() throws Exception {
		// A store with an empty latitude is put first in voucher 6001's list; the map is expected
		// to show three pins.
		vouchers.get(0).getStorArray().add(0, new StoreInfo());
		vouchers.get(0).getStorArray().get(0).setStoreLatitude("");
		voucherScreen().findViewById(R.id.LocationImage).performClick();
		ShowmapAcivity map = (ShowmapAcivity) Phone.next();
		assertEquals("6001", ((VoucherInfo) map.getIntent().getSerializableExtra("VoucherObject")).getVoucherId());
		MapView mapView = map.findViewById(R.id.ShowingMap);
		ArrayList<ItemizedOverlay<?>> overlays = pins(mapView);
		assertEquals(3, overlays.get(0).size());
		overlays.get(0).onTap(0);
		assertEquals("(" + vouchers.get(0).getVoucherName() + ")", text(balloon(mapView, 0), R.id.balloon_item_snippet));
		balloon(mapView, 0).performClick();
		Intent directions = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// saddr is MyApplication's position set in reset; daddr is the tapped store's latitude and
		// longitude.
		assertEquals("http://maps.google.com/maps?saddr=53.3498,-6.2603&daddr=52.933,-9.344", directions.getDataString());
	}

	@Test
	public void voucherSharePageShowsItsPictureAndSendsItsNameAndLink() throws Exception {
		ShowVoucherActivity screen = voucherScreen();
		Phone.settle();
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
		screen.findViewById(R.id.ShareImage).performClick();
		// The share click stores the shown voucher's picture in MyApplication before it starts the
		// share screen.
		assertNotNull(app.getCurrentVoucher());
		Activity share = Phone.next();
		// The share screen shows that same Bitmap object, not a copy.
		assertSame(app.getCurrentVoucher(), ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ShareVoucherImage)).getDrawable()).getBitmap());
		share.findViewById(R.id.ShareSendBtn).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(vouchers.get(1).getVoucherName() + " " + vouchers.get(1).getWebLink(), send.getStringExtra(Intent.EXTRA_TEXT));
		// A cancelled share comes back to the voucher screen, whose save button must still be
		// clickable afterwards.
		shadowOf(screen).receiveResult(share.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(screen.findViewById(R.id.SaveVoucherImage).isClickable());
	}

	@Test
	public void screensWithoutTheirListsOpenAndClose() {
		// No vendor list, or an empty voucher list; setup and destroy must not throw.
		Robolectric.buildActivity(VendorLogoActivity.class).setup().destroy();
		Robolectric.buildActivity(ShowVoucherActivity.class, new Intent(app, ShowVoucherActivity.class)
				.putExtra("VoucherArrayList", new ArrayList<VoucherInfo>())).setup().destroy();
	}

	@Test
	public void redeemButtonOpensTheShownVouchersRedeemScreenAfterTheAnimation() throws Exception {
		ShowVoucherActivity screen = voucherScreen();
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
		screen.findViewById(R.id.InfouseImage).performClick();
		// Nothing is started at the click itself, only once the 300 ms exit animation of
		// ActivitySwitcher has run.
		assertNull(shadowOf(app).peekNextStartedActivity());
		Phone.idle(300);
		Intent read = shadowOf(app).getNextStartedActivity();
		assertEquals(ReadVoucherCodeActivity.class.getName(), read.getComponent().getClassName());
		// Under Robolectric the extra is not parcelled, so the started intent carries the very
		// VoucherInfo of page 1.
		assertSame(vouchers.get(1), read.getSerializableExtra("VoucherArrayList"));
	}

	@Test
	public void redeemScreenShowsTheVoucherAndCountsDownToItsEnd() throws Exception {
		ReadVoucherCodeActivity read = redeemScreen(40);
		String page = shadowOf((WebView) read.findViewById(R.id.VoucherDescription)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(vouchers.get(0).getVoucherName()) && page.contains(vouchers.get(0).getVoucherDescription()));
		Phone.settle();
		// The expected seconds run up to 23:59:59 local time on the voucher's last day. For a
		// voucher ending in 40 days, at noon, that is 40 days 11:59:59, or 3,499,199 s; three
		// seconds of slack allow for timing.
		long shown = countdown(read), left = (LocalDate.now().plusDays(40).atTime(23, 59, 59)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()) / 1000;
		assertTrue(shown + " s shown, " + left + " s left", Math.abs(shown - left) <= 3);
		// Each settle sleeps 20 × 50 ms, about one second of real time, so two of them let the
		// countdown tick down.
		Phone.settle();
		Phone.settle();
		assertTrue("it ticks", countdown(read) < shown);
	}

	@Test
	public void redeemScreenSaysWhenTheVoucherHasEnded() throws Exception {
		// A voucher that ended yesterday shows the expired message and leaves the digit buttons
		// blank.
		ReadVoucherCodeActivity read = redeemScreen(-1);
		Phone.settle();
		assertEquals("VOUCHER HAS EXPIRED", text(read, R.id.TimeMessgae));
		assertEquals("", text(read, R.id.dayFirstDigit) + text(read, R.id.SecondSecondDigit));
	}

	/** Native graphics measures the buttons' text as a phone does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void voucherScreensBottomButtonsLieInsideTheWindow() throws Exception {
		View root = voucherScreen().getWindow().getDecorView();
		Phone.settle();
		int[] at = new int[2];
		for (int id : new int[] { R.id.BackGoVendorList, R.id.HomeImage, R.id.WebImage, R.id.LocationImage, R.id.ShareImage, R.id.InfouseImage }) {
			View button = root.findViewById(id);
			button.getLocationInWindow(at);
			// Each button's left edge, right edge and bottom edge must fall inside the window's
			// decor view.
			assertTrue(button.getResources().getResourceEntryName(id) + " at " + at[0],
					at[0] >= 0 && at[0] + button.getWidth() <= root.getWidth() && at[1] + button.getHeight() <= root.getHeight());
		}
	}

	@Test
	public void homeButtonGoesHome() throws Exception {
		ShowVoucherActivity screen = voucherScreen();
		screen.findViewById(R.id.HomeImage).performClick();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Home starts MainActivity and finishes the voucher screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backButtonGoesBackToTheVendorList() throws Exception {
		ShowVoucherActivity screen = voucherScreen();
		screen.findViewById(R.id.BackGoVendorList).performClick();
		assertTrue(screen.isFinishing());
		// Back finishes the voucher screen and starts nothing new, so the vendor list below it is
		// shown again.
		assertNull(Phone.next());
	}

	/** The vendor logos, started as MainActivity starts them. */
	private VendorLogoActivity logos() {
		// MainActivity starts the logos with this flag false and with the "Category" origin.
		app.setIsComeFromHome(false);
		return Robolectric.buildActivity(VendorLogoActivity.class, new Intent(app, VendorLogoActivity.class)
				.putExtra("VendorsList", vendors).putExtra("ComeCounty", "Category")).setup().get();
	}

	/** Vendor 6's vouchers, started as VendorLogoActivity starts them. */
	private ShowVoucherActivity voucherScreen() {
		return Robolectric.buildActivity(ShowVoucherActivity.class, new Intent(app, ShowVoucherActivity.class)
				.putExtra("VoucherArrayList", vouchers).putExtra("VendorId", "6")).setup().get();
	}

	/** The redeem screen as ShowVoucherActivity starts it, for voucher 6001 ending in the given days
	 * (the app reads the real clock); the controller stops the countdown thread (onDestroy). */
	private ReadVoucherCodeActivity redeemScreen(int days) {
		// The date string is written as yyyy-MM-dd, relative to today, because the screen reads
		// the real clock.
		vouchers.get(0).setVoucherEndDate(LocalDate.now().plusDays(days).toString());
		redeem = Robolectric.buildActivity(ReadVoucherCodeActivity.class, new Intent(app, ReadVoucherCodeActivity.class)
				.putExtra("VoucherArrayList", vouchers.get(0))).setup();
		return redeem.get();
	}

	private static void swipe(View pager, float x1, float y1, float x2, float y2) {
		// Only DOWN at time 0 and UP at time 50 ms, with no MOVE in between, so the pager judges
		// the gesture from its two ends.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private static ArrayList<ItemizedOverlay<?>> pins(MapView map) {
		ArrayList<ItemizedOverlay<?>> pins = new ArrayList<ItemizedOverlay<?>>();
		// The set drops an overlay that getOverlays lists more than once and keeps the first-seen
		// order.
		for (Overlay o : new LinkedHashSet<Overlay>(map.getOverlays())) pins.add((ItemizedOverlay<?>) o);
		return pins;
	}

	private static BalloonOverlayView balloon(MapView map, int n) {
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof BalloonOverlayView && n-- == 0) return (BalloonOverlayView) map.getChildAt(i);
		throw new AssertionError("no balloon");
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The seconds that the digit buttons show. */
	private static long countdown(Activity a) {
		String d = text(a, R.id.dayFirstDigit) + text(a, R.id.DaySecondDigit) + text(a, R.id.DayThirdDigit),
				h = text(a, R.id.FirstHourDigit) + text(a, R.id.SecondHourDigit),
				m = text(a, R.id.FirstMinuteDigit) + text(a, R.id.SecondMinuteDigit),
				s = text(a, R.id.SecondFirstDigit) + text(a, R.id.SecondSecondDigit);
		// Days, hours, minutes and seconds in seconds: days 040, hours 23, minutes 59, seconds 59
		// gives ((40 × 24 + 23) × 60 + 59) × 60 + 59 = 3,542,399.
		return ((Long.parseLong(d) * 24 + Long.parseLong(h)) * 60 + Long.parseLong(m)) * 60 + Long.parseLong(s);
	}
}
