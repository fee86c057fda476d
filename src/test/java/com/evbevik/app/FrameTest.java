/*
 * Tests the app-wide behaviour under Robolectric: which location the splash screen keeps and when
 * it moves on, the network check in front of each network action, the closing of every screen once
 * the app is in the background, and the title, message and buttons of the message dialog. setUp
 * resets the static state of MyApplication, starts the loopback Woosh server, reports a connected
 * network and copies the shipped database, so each test starts from the same phone. Phone.idle
 * advances the main looper's clock, while Phone.settle waits in real time for background work.
 */
package com.evbevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.CustomDialogBox.CustomizeDialog;
import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The app's frame: location at start, network status, closing in the background, the message dialog. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	private Context app;
	private LocationManager lm;

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a single test, so they are reset here. OnPause false with OnResume
		// true means ShouldAppClose's check (OnPause && !OnResume) finishes nothing.
		MyApplication.activityStack.clear();
		MyApplication.latitute = 0;
		MyApplication.longitude = 0;
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Phone.server();
		Phone.network(true);
		Phone.sound();
		// The screens read the county list from this copy; when the file is already in place,
		// createDataBase returns at once.
		new DataBaseHelper(app).createDataBase();
	}

	/**
	 * Only sets the last known fix and enables the provider; no update is delivered, so only code
	 * that reads the last known location sees it. The longitude is always -8.47.
	 */
	private Location fix(String provider, double latitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(-8.47);
		location.setTime(time);
		shadowOf(lm).setProviderEnabled(provider, true);
		shadowOf(lm).setLastKnownLocation(provider, location);
		return location;
	}

	private void assertMessage(int text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message is taken to be the first child of the dialog's content view.
		TextView message = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(text), message.getText().toString());
		dialog.dismiss();
	}

	@Test
	public void splashGoesOnWithTheNewestLastFixOrWithoutAny() throws Exception {
		// Two last fixes: GPS at time 1000 and network at time 2000; the test expects the newer
		// one, latitude 51.90, to be kept.
		fix(LocationManager.GPS_PROVIDER, 51.80, 1000L);
		fix(LocationManager.NETWORK_PROVIDER, 51.90, 2000L);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// After 21000 ms of looper time, no position has been stored yet; after one more second
		// (22000 ms), the network fix is stored and RegistrationActivity has been started.
		Phone.idle(2000 + 19000);
		assertEquals(0, MyApplication.latitute, 0);
		Phone.idle(1000);
		assertEquals(51.90, MyApplication.latitute, 1e-9);
		assertEquals(RegistrationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		MyApplication.latitute = 0;
		// With both providers off there is no fix at all; after 22000 ms the latitude is still 0,
		// yet the splash still moves on to registration.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Phone.idle(2000 + 20000);
		assertEquals(0, MyApplication.latitute, 0);
		assertTrue(Phone.next() instanceof RegistrationActivity);
	}

	@Test
	public void networkStatusDecidesEveryNetworkAction() throws Exception {
		// Sent before MainActivity is built; the broadcast is sticky, so the screen's receiver
		// gets "no connectivity" as soon as it registers.
		Phone.network(false);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.settle();
		Button getaway = (Button) main.findViewById(R.id.HomeGatewayBtn);
		assertFalse(getaway.getText().toString().isEmpty());
		getaway.performClick();
		assertMessage(R.string.network_error);

		Robolectric.buildActivity(WalletActivity.class).setup().get()
				.findViewById(R.id.WalletGateway).performClick();
		assertMessage(R.string.network_error);

		// Gives the current-location action a position to search from.
		MyApplication.latitute = 53.3498;
		MyApplication.longitude = -6.2603;
		Robolectric.buildActivity(SearchActivity.class).setup().get()
				.findViewById(R.id.UseCurrentLocation).performClick();
		assertMessage(R.string.network_error);

		// The redeem screen reads the user id from this preferences file.
		app.getSharedPreferences("WooshTxtFile", Context.MODE_PRIVATE).edit().putString("UserId", "1").commit();
		VoucherInfo voucher = new VoucherInfo();
		voucher.setVoucherId("1001");
		voucher.setVoucherName("Two Nights for One");
		voucher.setVoucherStartDate("2012-01-01");
		voucher.setVoucherEndDate("2031-12-31");
		voucher.setStorArray(new ArrayList<StoreInfo>());
		// The voucher travels as a Serializable extra, built by hand with an empty store list.
		Activity redeem = Robolectric.buildActivity(ReadVoucherCodeActivity.class,
				new Intent(app, ReadVoucherCodeActivity.class).putExtra("VoucherArrayList", voucher)).setup().get();
		((EditText) redeem.findViewById(R.id.SendCodeEditTxt)).setText("WOOSH1001");
		redeem.findViewById(R.id.SendBtn).performClick();
		assertMessage(R.string.network_error);

		// the status follows the broadcasts: back online, the category goes ahead
		Phone.network(true);
		getaway.performClick();
		Phone.settle();
		// Phone.next builds and sets up the started screen from its intent, so the type check
		// shows which screen was started.
		assertTrue(Phone.next() instanceof VendorLogoActivity);
	}

	@Test
	public void everyScreenKeepsThePreferencesToTheApp() throws Exception {
		// from Android 7 on, a preferences file that other apps may read is refused
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The test passes when the setup of each of these five screens throws nothing.
		for (Class<? extends Activity> screen : Arrays.asList(SplashActivity.class, MainActivity.class,
				SettingActivity.class, WalletActivity.class, VendorLogoActivity.class)) {
			Robolectric.buildActivity(screen).setup();
		}
	}

	@Test
	public void appClosesInTheBackgroundButNotBetweenScreens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.HomeSearchBtn).performClick();
		// The pause schedules ShouldAppClose's check 1000 ms ahead. CategoryActivity is built and
		// resumed before the clock moves, so the check is expected to find a resumed screen and
		// finish nothing.
		main.pause();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class, next).setup();
		Phone.idle(3000);
		assertFalse(main.get().isFinishing());
		assertFalse(category.get().isFinishing());

		// Now nothing resumes after the pause, so within the 3000 ms the check is expected to
		// finish every screen on activityStack, including MainActivity, which was paused earlier.
		category.pause();
		Phone.idle(3000);
		assertTrue(main.get().isFinishing());
		assertTrue(category.get().isFinishing());
	}

	@Test
	public void messageDialogShowsTitleAndMessageAndHandsOnItsButtons() throws Exception {
		DataBaseHelper db = new DataBaseHelper(app);
		// With CountyMaster emptied, SearchActivity is expected to show the message dialog instead
		// of a county list.
		db.getWritableDatabase().delete("CountyMaster", null, null);
		db.close();
		Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("CategoryId", "1")).setup();
		Phone.settle();
		CustomizeDialog dialog = (CustomizeDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Message", ((TextView) dialog.findViewById(R.id.DialogTitle)).getText().toString());
		assertEquals("Please check again", ((TextView) dialog.findViewById(R.id.DialogMessage)).getText().toString());
		final ArrayList<String> pressed = new ArrayList<String>();
		// Replaces the dialog's callback, so the clicks below report to this list only.
		dialog.setButtonClick(new ButtonClick() {
			public void onClick(String str) {
				pressed.add(str);
			}
		});
		dialog.findViewById(R.id.DialogOkBtn).performClick();
		dialog.findViewById(R.id.DialogCancelBtn).performClick();
		// Each button hands its own word to the callback, in click order.
		assertEquals("[OK, CANCEL]", pressed.toString());
	}
}
