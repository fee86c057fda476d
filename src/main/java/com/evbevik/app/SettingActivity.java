/*
 * Lets the user set sound and alert switches and a search radius, keeping them in a private
 * SharedPreferences file that this screen reads back when it is created. Saving writes all three
 * settings, then compares the new alert state with the stored one. A switch to ON walks every
 * voucher row and sets one AlarmManager alarm per voucher that starts ReminderService, while OFF
 * cancels the alarms by request code. Request codes come from a counter kept under REQUEST_CODE in
 * the same file; scheduling increments it and cancelling resets it to -1, so both paths must agree
 * on that key.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evbevik.app.NotificationService.ReminderService;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DatabaseManagement;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SettingActivity extends Activity implements View.OnClickListener {

	private Button Back, SaveSetting;
	private RelativeLayout first;
	private SharedPreferences app_preferences;
	private SharedPreferences.Editor editor_preferences;
	private ToggleButton AlertToggle, soundToggle;
	private Spinner radiusSpinner;
	private ArrayAdapter<String> sAdapter;
	private TextView radius;
	/**
	 * Each entry's index is the spinner position stored under Radiusposition and also hard-coded
	 * in InitializeGUI's radius checks, so reordering this array changes what saved positions
	 * mean.
	 */
	private String RadiusArr[] = { "1", "5", "10", "50", "100" };
	private int SpinnerTxtposition;
	private DatabaseManagement DbMgmt;
	private Cursor myCursor;
	private String WOOSHFILE = "WooshTxtFile";

	@Override
	protected void onPause() {
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	@Override
	protected void onResume() {

		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);
		InitializeGUI();
		MyApplication.activityStack.add(this);

		radiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				radius.setText("" + RadiusArr[position]);

				// Code for shared preference
				editor_preferences = app_preferences.edit();
				// Stores the position rather than the text, and InitializeGUI restores from this
				// index after the Radius string, so the index wins.
				editor_preferences.putInt("Radiusposition", position);
				editor_preferences.commit();
				// End Code For Shared Preference
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void InitializeGUI() {
		// Shared preference initialization
		app_preferences = this.getSharedPreferences(WOOSHFILE, MODE_PRIVATE);

		soundToggle = (ToggleButton) findViewById(R.id.SoundToggle);
		Back = (Button) findViewById(R.id.SettingBack);
		first = (RelativeLayout) findViewById(R.id.FirstLayout);
		AlertToggle = (ToggleButton) findViewById(R.id.AlertToggle);
		radiusSpinner = (Spinner) findViewById(R.id.SelectRadiusSpinner);
		radius = (TextView) findViewById(R.id.SelectedRadiusTxt);
		SaveSetting = (Button) findViewById(R.id.SaveSetting);

		first.setOnClickListener(this);
		Back.setOnClickListener(this);
		SaveSetting.setOnClickListener(this);

		System.out.println("Print Sound Toggle Value :"
				+ soundToggle.getText().toString());
		System.out.println("Print Sound AlertToggle Value :"
				+ AlertToggle.getText().toString());

		sAdapter = new ArrayAdapter<String>(SettingActivity.this,
				android.R.layout.simple_spinner_item, RadiusArr);
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		radiusSpinner.setAdapter(sAdapter);

		// Get shared preference values
		String SoundToggleValue = app_preferences.getString("SoundToggle",
				"null");
		// A missing key reads back as the text null, which leaves the toggle on; any stored text
		// other than ON, in any case, turns it off.
		if (!SoundToggleValue.equals("null")) {
			if (SoundToggleValue.equalsIgnoreCase("ON")) {
				soundToggle.setChecked(true);
			} else
				soundToggle.setChecked(false);
		} else
			soundToggle.setChecked(true);

		String AlertToggleValue = app_preferences.getString("AlertToggle",
				"null");
		// Same rule as the sound toggle: a missing value means on.
		if (!AlertToggleValue.equals("null")) {
			if (AlertToggleValue.equalsIgnoreCase("ON")) {
				AlertToggle.setChecked(true);
			} else
				AlertToggle.setChecked(false);
		} else
			AlertToggle.setChecked(true);

		String Radius = app_preferences.getString("Radius", "100");
		// Radius defaults to 100 when absent, so the else branch runs only if the stored text is
		// literally null; it then falls back to the first entry, 1, and saves it. A value not in
		// RadiusArr matches no branch and leaves the spinner unchanged.
		if (!Radius.equalsIgnoreCase("null")) {
			System.out.println("Print the Radius :" + Radius);
			if (Radius.equalsIgnoreCase("1")) {
				radiusSpinner.setSelection(0);
				radius.setText(Radius);
			} else if (Radius.equalsIgnoreCase("5")) {
				radiusSpinner.setSelection(1);
				radius.setText(Radius);
			} else if (Radius.equalsIgnoreCase("10")) {
				radiusSpinner.setSelection(2);
				radius.setText(Radius);
			} else if (Radius.equalsIgnoreCase("50")) {
				radiusSpinner.setSelection(3);
				radius.setText(Radius);
			} else if (Radius.equalsIgnoreCase("100")) {
				radiusSpinner.setSelection(4);
				radius.setText(Radius);
			}
			radius.invalidate();
		} else {
			radiusSpinner.setSelection(0);
			radius.setText("" + RadiusArr[0]);
			editor_preferences = app_preferences.edit();
			editor_preferences.putString("Radius", radius.getText().toString());
			editor_preferences.commit();
			System.out.println("Print the Radius in else :" + Radius);
		}
		// Get Position Value
		SpinnerTxtposition = app_preferences.getInt("Radiusposition", -1);
		// Runs last, so a saved position overrides the Radius match above; -1 means none was ever
		// stored. A stored position must be 0 to 4 to index RadiusArr.
		if (SpinnerTxtposition != -1) {
			radius.setText("" + RadiusArr[SpinnerTxtposition]);
			radiusSpinner.setSelection(SpinnerTxtposition);
			System.out.println("Print the Position :" + SpinnerTxtposition);
		} else
			System.out.println("First Time Select **********");
	}

	@Override
	public void onClick(View v) {
		if (v == Back) {
			onBackPressed();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		} else if (v == first) {
			// Tapping the outer layout opens the spinner's dropdown.
			radiusSpinner.performClick();

		} else if (v == SaveSetting) {
			System.out.println("Print the soundToggle value :"
					+ soundToggle.getText().toString());
			System.out.println("Print the AlertToggle value :"
					+ AlertToggle.getText().toString());

			// Shared preference code
			String wasAlert = app_preferences.getString("AlertToggle", "null");
			// wasAlert is read just above, before this edit replaces AlertToggle, so the check
			// below can tell whether this save switched alerts on.
			editor_preferences = app_preferences.edit();
			editor_preferences.putString("SoundToggle", soundToggle.getText()
					.toString());
			editor_preferences.putString("AlertToggle", AlertToggle.getText()
					.toString());
			editor_preferences.putString("Radius", radius.getText().toString());
			editor_preferences.commit();

			// the vouchers saved while alerts were on have their reminders already
			if (AlertToggle.getText().toString().equalsIgnoreCase("ON")
					&& !wasAlert.equalsIgnoreCase("ON")) {
				
				// Runs only on a change to ON, including the first save when nothing was stored
				// and wasAlert is the text null. Each voucher row gets one alarm from its EndDate
				// and Name columns, and the finally block closes the cursor and database even if
				// scheduling throws.
				try {
					DbMgmt = new DatabaseManagement(this);
					DbMgmt.open();
					myCursor = DbMgmt.fetchAllVoucherTableData();

					while (myCursor.moveToNext()) {
						setNotificationForVoucher(myCursor.getString(myCursor
								.getColumnIndex("EndDate")), myCursor
								.getString(myCursor.getColumnIndex("Name")));
					}
				} finally {
					if (myCursor != null) {
						myCursor.close();
					}
					if (DbMgmt != null) {
						DbMgmt.close();
					}
				}
			} else if (AlertToggle.getText().toString().equalsIgnoreCase("OFF")) {

				// Cancel every alarm scheduled so far and reset the counter
				int REQUEST_CODE = app_preferences.getInt("REQUEST_CODE", -1);
				editor_preferences = app_preferences.edit();
				editor_preferences.putInt("REQUEST_CODE", -1);
				editor_preferences.commit();
				System.out.println("Print the RequestCodeValue :"
						+ REQUEST_CODE);
				// Codes run from 0 up to the last one handed out: with the counter at 3 this
				// cancels 0, 1, 2 and 3, and at -1 the loop does nothing. The cancel intent
				// carries no extras, which still matches because PendingIntent matching compares
				// intents without their extras.
				for (int i = 0; i <= REQUEST_CODE; i++) {
					Intent intent = new Intent(SettingActivity.this,
							ReminderService.class);
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					PendingIntent pendingIntent = PendingIntent.getService(
							SettingActivity.this, i, intent, 0);
					alarmManager.cancel(pendingIntent);
					System.out.println("Print PendingIntent code" + i);
				}

			}
			// Both save paths leave the screen once the settings are committed.
			onBackPressed();
		}
	}

	private void setNotificationForVoucher(String VendDate, String VenderName) {
		// Each call takes the next request code: a missing or -1 counter gives 0, otherwise the
		// stored value plus one, so three vouchers get 0, 1 and 2. Distinct codes keep the alarms
		// from replacing each other.
		int REQUEST_CODE = 0;

		if (app_preferences != null) {
			REQUEST_CODE = app_preferences.getInt("REQUEST_CODE", -1);
			if (REQUEST_CODE == -1) {
				REQUEST_CODE = 0;
				editor_preferences = app_preferences.edit();
				editor_preferences.putInt("REQUEST_CODE", 0);
			} else {
				REQUEST_CODE += 1;
				editor_preferences = app_preferences.edit();
				editor_preferences.putInt("REQUEST_CODE", REQUEST_CODE);
			}
		}
		editor_preferences.commit();

		// EndDate must be numeric year, month and day joined by hyphens; a month of 5 becomes
		// Calendar index 4 below.
		String[] expDate = VendDate.split("-");
		System.out.println("Print the Date :" + expDate);
		int year = Integer.valueOf(expDate[0]);
		int month = Integer.valueOf(expDate[1]);
		int day = Integer.valueOf(expDate[2]);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Alarm one day before the end date, at the current time plus one minute
		GregorianCalendar cal1 = new GregorianCalendar();
		// GregorianCalendar is lenient by default, so day 1 minus one rolls back to the last day
		// of the previous month, and minute 59 plus one below rolls into the next hour.
		cal1.set(year, month - 1, day - 1);

			Date d = new Date();

			cal1.set(Calendar.HOUR_OF_DAY, d.getHours());
			cal1.set(Calendar.MINUTE, d.getMinutes() + 1);
			cal1.set(Calendar.SECOND, d.getSeconds());
			// The alarm fires at this wall-clock time under RTC, which does not wake the device; a
			// time already in the past is delivered right away.
			long when = cal1.getTimeInMillis();

		Intent intent = new Intent(SettingActivity.this, ReminderService.class);
		intent.putExtra(ReminderService.VOUCHER_NAME, VenderName);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// code, so the voucher name passed to ReminderService stays current.
		PendingIntent pendingIntent = PendingIntent.getService(
				SettingActivity.this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.set(AlarmManager.RTC, when, pendingIntent);
	}

}
