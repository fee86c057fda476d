/*
 * Checks the splash screen on a first start and on a registered start, the bump service's toasts,
 * and CategoryAdapter's row for a vendor fetched through WooshAPI. splash() sets a location,
 * builds SplashActivity, advances 2000 ms and sets the location again. Tests then read the
 * settings it wrote, its "mp" MediaPlayer field and the next started activity.
 */
package com.evbevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.view.View;

import com.evbevik.app.NotificationService.BumpServiceForApp;
import com.evbevik.app.adapter.CategoryAdapter;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The start (splash), the bump service and the vendor row adapter. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		MyApplication.activityStack.clear();
		// Zeroed so the first-run test shows that the splash itself stores the coordinates it was
		// given.
		MyApplication.latitute = 0;
		MyApplication.longitude = 0;
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("WooshTxtFile", Context.MODE_PRIVATE);
		Phone.server();
		Phone.network(true);
		Phone.sound();
	}

	private Activity splash() {
		Phone.location(53.3498, -6.2603);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.idle(2000);
		Phone.location(53.3498, -6.2603);
		return splash;
	}

	@Test
	public void firstRunSettlesSettingsPlaysTheWhooshAndOpensRegistration() throws Exception {
		Activity splash = splash();
		// A first run writes isfirst "yes", Radius "100" and SoundToggle "ON".
		assertEquals("yes", prefs.getString("isfirst", null));
		assertEquals("100", prefs.getString("Radius", null));
		assertEquals("ON", prefs.getString("SoundToggle", null));
		// Reads the splash's private MediaPlayer field by reflection.
		MediaPlayer whoosh = ReflectionHelpers.getField(splash, "mp");
		assertTrue(whoosh.isPlaying());
		assertEquals(53.3498, MyApplication.latitute, 1e-9);
		assertEquals(-6.2603, MyApplication.longitude, 1e-9);
		// The shipped database has been copied to the app's database path.
		assertTrue(app.getDatabasePath(DataBaseHelper.DB_NAME).exists());
		assertTrue(splash.isFinishing());
		assertTrue(Phone.next() instanceof RegistrationActivity);
	}

	@Test
	public void registeredUserGoesHomeWithoutTheWhooshWhenSoundIsOff() throws Exception {
		// A FirstTime of "First" sends the splash to home, and SoundToggle "OFF" leaves "mp" null.
		prefs.edit().putString("FirstTime", "First").putString("SoundToggle", "OFF").commit();
		Activity splash = splash();
		assertNull(ReflectionHelpers.getField(splash, "mp"));
		assertTrue(Phone.next() instanceof MainActivity);
	}

	@Test
	public void bumpServiceToastsWhenCreatedStartedAndStopped() {
		ServiceController<BumpServiceForApp> service = Robolectric.buildService(BumpServiceForApp.class);
		service.create();
		assertEquals("My Service Created", ShadowToast.getTextOfLatestToast());
		// Start flags 0 and start id 1. Each lifecycle step shows its own toast, checked right
		// after it.
		service.startCommand(0, 1);
		assertEquals("My Service Started", ShadowToast.getTextOfLatestToast());
		service.destroy();
		assertEquals("My Service Stopped", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryAdapterShowsEachVendorsLogo() throws Exception {
		ArrayList<VendorInfo> vendors = new ArrayList<VendorInfo>();
		// Vendors of category 1 within radius "100" are fetched into the list, which must not come
		// back empty.
		WooshAPI.getInstance().Get_By_Category("1", vendors, null, app, "0", "0", "0", "100");
		assertFalse(vendors.isEmpty());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CategoryAdapter adapter = new CategoryAdapter(activity, vendors);
		assertEquals(vendors.size(), adapter.getCount());
		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, new FrameLayout(activity));
		ImageView logo = (ImageView) row.findViewById(R.id.Userimage);
		// The logo's URL is set as the image tag at once. The image itself appears only after
		// Phone.settle, so it is loaded later.
		assertEquals(vendors.get(0).getVendorLogo(), logo.getTag());
		Phone.settle();
		assertNotNull(logo.getDrawable());
	}
}
