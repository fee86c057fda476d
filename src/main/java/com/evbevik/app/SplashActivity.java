/*
 * Shows a splash screen, then waits for the first location fix before preparing the local database
 * and choosing the next screen. onCreate seeds preferences and, after a 2000 ms delay, sets the
 * splash image, plays the sound when enabled and calls location(). The first gotLocation callback
 * alone runs FetchData, which asks DataBaseHelper to create the database and deletes every voucher
 * whose end date has passed together with its stores. It then opens MainActivity or
 * RegistrationActivity depending on the "FirstTime" preference, or shows a retry dialog when
 * FetchData reported failure.
 */
package com.evbevik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.CustomDialogBox.CustomizeDialog;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DataBaseHelper;
import com.evbevik.app.localdatabase.DatabaseManagement;

import java.io.IOException;
import java.util.Calendar;

public class SplashActivity extends Activity implements ButtonClick {

	private RelativeLayout bg;
	private DataBaseHelper myDbHelper;
	private Cursor myCursor;
	private SQLiteDatabase db;
	/**
	 * 1 when FetchData finished, -1 after a setup failure; the location callback shows the retry
	 * dialog for anything but 1.
	 */
	private int errorMsg;
	private Handler mHandler;
	private CustomizeDialog customDialog;
	private DatabaseManagement DbMgmt;
	private SharedPreferences app_preferences;
	private SharedPreferences.Editor editor_preferences;
	private String firstTime;
	private MediaPlayer mp;
	private MyApplication myApp;
	String isFirst = "";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private String WOOSHFILE = "WooshTxtFile";
	private boolean getLocationCheck = false;

	/**
	 * Cleared by the first location callback so later callbacks only update the stored coordinates
	 * and never run FetchData or start another screen again.
	 */
	protected boolean firstTimeLocation = true;

	@Override
	protected void onPause() {
		System.out.println("ON pause of Splash activity");
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("ON resume of Splash activity");
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.OnResume = true;
		MyApplication.OnPause = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Create SharedPreference objects
		app_preferences = getSharedPreferences(WOOSHFILE, MODE_PRIVATE);
		editor_preferences = app_preferences.edit();
		// Read the default value "no"
		isFirst = app_preferences.getString("isfirst", "no");
		// Runs on first launch only: the flag becomes "yes", and a Radius still at "10", or absent
		// since "10" is the default read, is raised to "100".
		if (isFirst.equalsIgnoreCase("no")) {
			editor_preferences.putString("isfirst", "yes");
			if (app_preferences.getString("Radius", "10").equalsIgnoreCase("10"))
				editor_preferences.putString("Radius", "100");
			editor_preferences.commit();
		}
		// Set the Splash View
		setContentView(R.layout.splash);

		// The default "null" is a string, not a null reference; it means no value has been stored,
		// which sends the user to registration.
		firstTime = app_preferences.getString("FirstTime", "null");
		bg = (RelativeLayout) findViewById(R.id.SplashParent);
		myApp = (MyApplication) getApplicationContext();
		mHandler = new Handler();

		Handler rhandler = new Handler();
		// The 2000 ms delay keeps the first layout on screen before the splash image, orientation
		// and sound switch in, and only then does the location lookup start.
		rhandler.postDelayed(new Runnable() {
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				bg.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.splashscreen));
				bg.invalidate();
				String soundToggleValue = app_preferences.getString(
						"SoundToggle", "null");
				// An unset toggle ("null") counts as ON and is stored as ON, so sound plays on
				// first launch; any other stored value mutes it.
				if (soundToggleValue.equalsIgnoreCase("ON")
						|| soundToggleValue.equals("null")) {
					editor_preferences.putString("SoundToggle", "ON");
					editor_preferences.commit();
					System.out.println("Inside MediaPlayer ON or First Time");

					mp = MediaPlayer
							.create(SplashActivity.this,
									R.raw.new_energy_whoosh);
					mp.start();
				} else {
					System.out.println("Second Time");
				}
				location();
			}
		}, 2000L);

	}

	public void location() {

		// Obtain the current location
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// A null fix leaves MyApplication's static coordinates unchanged, and the flow
				// below still proceeds with them.
				if (location != null) {
					long min = (location.getTime() / 1000) / 60;
					System.out.println("Current location detection time in min :"
									+ min);
					MyApplication.latitute = location.getLatitude();
					MyApplication.longitude = location.getLongitude();
				}

				System.out.println("By best provider lat : "
						+ MyApplication.latitute + " lon : "
						+ MyApplication.longitude);
				// only act on the first location callback
				if (firstTimeLocation) {
					firstTimeLocation = false;

					FetchData();
					if (errorMsg == 1) {
						System.out.println("Inside Runnable Interface");
						if (!firstTime.equalsIgnoreCase("null")) {
							Intent startMain = new Intent(SplashActivity.this,
									MainActivity.class);
							startActivity(startMain);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_left);
							finish();
						} else {
							editor_preferences = app_preferences.edit();
							editor_preferences.putString("Radius", "100");
							editor_preferences.commit();
							Intent startMain = new Intent(SplashActivity.this,
									RegistrationActivity.class);
							startActivity(startMain);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_left);
							finish();
						}
					} else {
						DialogBox();
					}
				}
			}
		};
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult, 20);

	}

	private void FetchData() {

		myDbHelper = new DataBaseHelper(this);

		// An IOException from createDataBase is rethrown as an Error, which nothing here catches;
		// any other exception only marks failure and returns, skipping the expiry cleanup.
		try {
			myDbHelper.createDataBase();
			errorMsg = 1;
			System.out.println("Database copy Successfully");
		} catch (IOException ioe) {
			errorMsg = -1;
			throw new Error("Unable to create database");
		} catch (Exception ex) {
			ex.printStackTrace();
			errorMsg = -1;
			return;
		}

		// The finally block closes the helper even when the query throws; errorMsg is set to 1
		// only after the loop completes.
		try {
			db = myDbHelper.getWritableDatabase();
			myCursor = db.rawQuery("select * from voucherMaster", null);
			while (myCursor.moveToNext()) {
				String Vid = myCursor.getString(myCursor
						.getColumnIndex("Vid"));
				String endDate = myCursor.getString(myCursor
						.getColumnIndex("EndDate"));
				CheckVoucherIsExpiredOrNot(endDate, Vid, db);
			}
			myCursor.close();
		} finally {
			myDbHelper.close();
		}

		errorMsg = 1;
	}

	// Alert dialog box
	private void DialogBox() {
		customDialog = new CustomizeDialog(this);
		customDialog.setButtonClick(this);
		customDialog.setTitle("Message");
		customDialog.setMessage("Please try again");
		customDialog.show();
	}

	// Close the splash screen when the dialog button is pressed
	public void onClick(String ok) {
		// Pressing the dialog button ends the splash screen without retrying.
		System.out.println("Print the Ok");
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

	// Delete the record if the voucher
	// end date exceeded the current date.
	private boolean CheckVoucherIsExpiredOrNot(String endDate, String Vid,
			SQLiteDatabase db) {
		// endDate must be "yyyy-MM-dd" with numeric parts; a shorter or non-numeric value throws
		// out of FetchData. The month is reduced by one because Calendar months start at 0, so a
		// stored month of 5 becomes 4.
		String[] expDate = endDate.split("-");
		int year = Integer.valueOf(expDate[0]);
		int month = Integer.valueOf(expDate[1]);
		int day = Integer.valueOf(expDate[2]);
		// Calendar months are zero-based
		if (hasVoucherExpired(year, month - 1, day)) {
			// Removes the voucher row and every StoreMaster row whose VoucherId matches; a failed
			// delete is logged and the method still returns true.
			try {
				int success = db.delete("voucherMaster", "Vid = ?",
						new String[] { Vid });
				Log.e("SUCCESS", "" + success);
				int success2 = db.delete("StoreMaster", "VoucherId = ?",
						new String[] { Vid });
				Log.e("SUCCESS2", "" + success2);
			} catch (Exception e) {
				Log.e("exception", "" + e);
				e.printStackTrace();
			}
		} else {
			Log.e("else", "in else");
			return false;
		}
		return true;
	}

	/**
	 * cEx comes from getInstance, so it keeps the current time of day, and cToday is taken first;
	 * on the end date itself cToday is therefore not after cEx, so a voucher counts as expired
	 * only from the following day.
	 */
	public boolean hasVoucherExpired(int year, int month, int dayOfMonth) {
		Calendar cToday = Calendar.getInstance();
		Calendar cEx = Calendar.getInstance();
		cEx.set(year, month, dayOfMonth);
		return (cToday.after(cEx));
	}

}
