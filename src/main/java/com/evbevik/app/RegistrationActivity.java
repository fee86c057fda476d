/*
 * Collects an age range and sex, registers them with the server together with the device's
 * ANDROID_ID and, on success, stores the returned user id and opens MainActivity. onCreate starts
 * a CurrentGPS task and wires the age spinner and the Register button. A valid click runs
 * RegisterUserInfoTask, which overlays the loader view before the request and removes it when the
 * reply arrives. A reply of "-1" or "0" shows a retry toast and null shows the network error
 * dialog; anything else is saved as "UserId" in the "WooshTxtFile" preferences that
 * ReadVoucherCodeActivity reads.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.currentLocation.CurrentGPS;
import com.evbevik.app.global.MyApplication;

/**
 * RegistrationActivity is responsible to get age & gender from user and register it
 * through the Woosh API.
 * 
 */
public class RegistrationActivity extends Activity implements View.OnClickListener,ButtonClick {
	
	private Button Register;
	/**
	 * Set true only by a successful registration; onClick(String) opens MainActivity only when it
	 * is set.
	 */
	private boolean registerCode;
	private SharedPreferences app_preferences;
	private SharedPreferences.Editor editor_preferences;
	private String WOOSHFILE = "WooshTxtFile";
	private RadioButton male;
	private RadioButton female;
	private Spinner age;
	/**
	 * Entry 0 is a placeholder that onClick rejects, so the user must pick a real range.
	 */
	private String[] ageArray = { "select age", "19-25", "26-35", "36-45","45+" };
	private ArrayAdapter<String> spinerAdapter;
	private String selectedAge;
	private String checksex;
	private View wooshlogo;
	private ProgressDialog mDialog;
	private MyApplication myApp;
	
	/**
	 *  Called when this activity loses focus
	 */
	@Override
	protected void onPause() {
		System.out.println("In on registration onpause");
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}
	
	/**
	 * When this activity has come into foreground or after onPause()
	 */
	@Override
	protected void onResume() {
		System.out.println("In on registration onresume");
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		MyApplication.activityStack.add(this);
		myApp= (MyApplication)getApplicationContext();
		new CurrentGPS(this, myApp).execute();
		
		setContentView(R.layout.registeractivity);
		registerCode = false;
		InitializeGUI();

		spinerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ageArray);
		spinerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		age.setAdapter(spinerAdapter);

		age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long Id) {
				// Stores the chosen label itself, and that label is what RegisterAPI receives as
				// the age.
				selectedAge = spinerAdapter.getItem(pos);
				System.out.println("Print selected Item :" + selectedAge);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});
	}
	
	/**
	 * Shows the Woosh loader screen while the registration request is running;
	 * it is removed again in onPostExecute.
	 */
	private void logo(){
	      LayoutInflater layoutinflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      wooshlogo = layoutinflater.inflate(R.layout.wooshlogo, null); 
 
	      // Added on top of the existing content at full size, so it covers the form until
	      // onPostExecute removes it.
	      getWindow().addContentView(wooshlogo,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void InitializeGUI() {
		 app_preferences= getSharedPreferences(WOOSHFILE, Activity.MODE_PRIVATE);
		
		
		Register = (Button) findViewById(R.id.RegisterBtn);
		male = (RadioButton) findViewById(R.id.radio_male);
		female = (RadioButton) findViewById(R.id.radio_female);
		age = (Spinner) findViewById(R.id.AgeSpinner);
	
		Register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == Register) {
			// Both sexes lead to the same task; doInBackground reads the sex again from the radio
			// buttons.
			if (male.isChecked() && !selectedAge.equalsIgnoreCase("select age")) {
				
				new RegisterUserInfoTask().execute();
				
				
			} else if (female.isChecked()
					&& !selectedAge.equalsIgnoreCase("select age")) {
			    new RegisterUserInfoTask().execute();
				
			} else {
				Toast.makeText(this, "Please choose your age and sex",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	@Override
	public void onClick(String ok) {
		if (registerCode) {
			Intent startMain = new Intent(RegistrationActivity.this,MainActivity.class);
			startActivity(startMain);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		}
	}
	
	/**
	 * Registers the selected age and sex in the background and stores
	 * the returned user id.
	 * 
	 */
	private class RegisterUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			logo();
		}

		@Override
		protected String doInBackground(Void... params) {
			WooshAPI woosh = WooshAPI.getInstance();
			// Anything other than male counts as female; the task only runs after onClick has
			// checked that one of the two is selected.
			if (male.isChecked()) {
				checksex = "male";
			} else {
				checksex = "female";
			}

			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			
			// A null result is later treated as a network failure and shows the error dialog.
			String result = woosh.RegisterAPI(selectedAge, checksex, android_id);

			System.out.println("Print the Response :" + result);
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			((ViewGroup)wooshlogo.getParent()).removeView(wooshlogo);
			if (result != null) {
				if (result.equalsIgnoreCase("-1")) {
					registerCode = false;
				} else if (result.equalsIgnoreCase("0")) {
					registerCode = false;
				} else {
					registerCode = true;
					// Newlines are stripped before the id is stored, the same way
					// ReadVoucherCodeActivity strips its redeem reply.
					result = result.replaceAll("\n", "");
					editor_preferences = app_preferences.edit();
					editor_preferences.putString("UserId", result);
					// A new registration starts with sound and alerts switched on; commit writes
					// the values before MainActivity starts.
					editor_preferences.putString("SoundToggle","ON");
					editor_preferences.putString("AlertToggle","ON");
					editor_preferences.commit();
					Intent startMain = new Intent(RegistrationActivity.this,
							MainActivity.class);
					startActivity(startMain);
					finish();
				}
				if (!registerCode) {
					Toast.makeText(RegistrationActivity.this, "Please try again",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ShowNetworkErrorMsg();
			}

			super.onPostExecute(result);
		}

	}
	
	/**
	 * Display custom popup.
	 */
	private void ShowNetworkErrorMsg() {
		// Closes itself after 3000 ms through a Handler on the UI thread; the user can also cancel
		// it earlier.
		final Dialog dialog = new Dialog(RegistrationActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.network_error);
		dialog.setCancelable(true);
		dialog.show();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}

		}, 3000);

	}

}
