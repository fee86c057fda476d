/*
 * Lets the user find vendors either by a county chosen from a spinner or by the device's current
 * position, then opens SelectMapOrVendorActivity with the results. On creation, FeatchFavoriteData
 * reads the county table from the local database in the background and fills the spinner. A click
 * on Next or on the current-location row starts VendorList, which calls WooshAPI. Both background
 * tasks record their outcome in the shared message field and then post to mHandler, which acts on
 * that field rather than on Message.what. A ConnectivityReceiver is registered in onCreate and
 * unregistered in onDestroy; onClick reads its status before a location search.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.CustomDialogBox.CustomizeDialog;
import com.evbevik.app.CustomDialogBox.WooshLogoDialog;
import com.evbevik.app.adapter.CountyMaster;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DatabaseManagement;
import com.evbevik.app.networkstatus.ConnectivityReceiver;

import java.util.ArrayList;

public class SearchActivity extends Activity implements View.OnClickListener,
		ButtonClick {
	private RelativeLayout relativeL;
	private Button BackBtn, NextBtn;
	private CustomizeDialog customDialog;
	private TextView SelectedType;
	private MyApplication myApp;
	private RelativeLayout countyMaster, currentLocation;
	private ArrayAdapter<String> countySpinner;
	private Spinner spinner;
	private DatabaseManagement DbMgmt;
	private Cursor cursor;
	private Handler mHandler;
	/**
	 * Outcome code written by the background tasks and read by mHandler: 1 means counties loaded,
	 * -1 means no county rows, 11 means vendors found, 31 means an empty vendor list and 21 means
	 * a network error.
	 */
	private int message;
	private WooshAPI getDataFromapi;
	private ProgressDialog mDialog;
	/**
	 * Filled in place by WooshAPI in CalVenderCategoryAPI and cleared before each call; it is
	 * handed to the next activity as a Serializable extra.
	 */
	private ArrayList<VendorInfo> vendorRecord = new ArrayList<VendorInfo>();
	private ArrayList<CountyMaster> CmasterList = new ArrayList<CountyMaster>();
	private WooshLogoDialog wDialog;
	private String[] items;
	private String spinnerSelect, CategoryId;
	/**
	 * ComeCounty selects the search mode, either "County" or "Location". radius comes from
	 * preferences, with the string "null" as the default when no value is stored.
	 */
	private String ComeCounty, radius;
	private ConnectivityReceiver receiver = null;
	private String[] CheckNetworkState;
	private String network_Status;
	private int whichmsg;
	private SharedPreferences app_preferences;
		private String WOOSHFILE = "WooshTxtFile";
	/**
	 * Starts false in onCreate so the spinner's first selection event, which fires when the
	 * adapter is set, is ignored.
	 */
	private boolean firstTime;

	@Override
	protected void onPause() {
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		// Runs after both flags are set, so ShouldAppClose sees this activity as paused.
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this has to come
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		firstTime=false;
	    MyApplication.activityStack.add(this);
		receiver = new ConnectivityReceiver();
		this.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		app_preferences = getSharedPreferences(WOOSHFILE,Context.MODE_PRIVATE);
		radius=app_preferences.getString("Radius","null");
		myApp = (MyApplication) getApplicationContext();
		this.setContentView(R.layout.searchactivity);
		// Created on the UI thread with the no-argument constructor, so its messages are handled
		// on the main looper even when the background tasks send them.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dispatches on the message field rather than msg.what, because both tasks always
				// send what = 1.
				if (message == 1) {
					// the prompt heads the list, so that every county is a change of selection
					items = new String[CmasterList.size() + 1];
					// The current label text becomes entry 0. With three counties, items has four
					// entries: the prompt, followed by the three names at indices 1 to 3.
					items[0] = SelectedType.getText().toString();
					for (int i = 0; i < CmasterList.size(); i++) {
						items[i + 1] = CmasterList.get(i).getCountyName();
					}
					countySpinner = new ArrayAdapter<String>(
							SearchActivity.this,
							android.R.layout.simple_spinner_item, items);
					countySpinner
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(countySpinner);
					System.out.println("Print the ArrayListRecord List size :"
							+ CmasterList.size());
				} else if (message == -1) {
					DialogBox("Please check again");
				} else if (message == 11) {
					System.out.println("Print the Record Found And Send");
					Intent getWayCategory = new Intent(
							SearchActivity.this,
							com.evbevik.app.SelectMapOrVendorActivity.class);
					getWayCategory.putExtra("VendorsList", vendorRecord);
					getWayCategory.putExtra("ComeCounty", ComeCounty);
					getWayCategory.putExtra("CategoryId", CategoryId);
					startActivity(getWayCategory);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else if (message == 31) {
					ShowSorryMsg();
				}else if(message==21)
				{
					Toast.makeText(SearchActivity.this,"Network error", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Must run before the task starts, because the handler uses spinner and SelectedType once
		// the county rows arrive.
		InitializeGUI();
		/** Calling Background Task */
		new FeatchFavoriteData().execute();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long Id) {
				System.out.println("Print the Content Name :" + position + ", "
						+ Id);
				// The first selection event comes from setting the adapter, not from the user
				if(firstTime)
				{
				// Indexes items, so position 0 (the prompt) matches a county only if a county has
				// the same name; otherwise nothing changes.
				String CountyName = items[position];
				for (int i = 0; i < CmasterList.size(); i++) {
					if (CmasterList.get(i).getCountyName()
							.equalsIgnoreCase(CountyName)) {
						ComeCounty = "County";
						// The row id is stored both on the application and in spinnerSelect, which
						// CalVenderCategoryAPI passes to Get_By_County.
						myApp.setCountyId(CmasterList.get(i).getRowId());
						spinnerSelect = CmasterList.get(i).getRowId();
						// Replacing the prompt on the label is what lets the Next button go ahead
						// with a search.
						SelectedType.setText(" "
								+ CmasterList.get(i).getCountyName()
										.replaceAll("\n", ""));
						System.out
								.println("Print the Selected Id :"
										+ CmasterList.get(i).getRowId());
						ComeCounty = "County";
						break;
					}
				}
				}
				firstTime=true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		System.out.println("Search ACtivity finished");
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void ShowSorryMsg() {
		// Places a full-window overlay with the "sorry" image over the current content and removes
		// it from its parent after 4000 ms.
		final View v = new View(this);
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.sorry_msgsmall));
		this.getWindow().addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
		Handler h= new Handler();
		h.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        ((ViewGroup)v.getParent()).removeView(v);
		    }
		}, 4000);
	}

	private void InitializeGUI() {
		currentLocation = (RelativeLayout) findViewById(R.id.UseCurrentLocation);
		countyMaster = (RelativeLayout) findViewById(R.id.SelectDataBaseBtn);
		spinner = (Spinner) findViewById(R.id.SelectDataBaseValue);
		BackBtn = (Button) findViewById(R.id.SearchBack);
		NextBtn = (Button) findViewById(R.id.NextBtnSearch);
		SelectedType = (TextView) findViewById(R.id.SearchforOffers);
		relativeL = (RelativeLayout) findViewById(R.id.SelectDataBaseBtn);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			CategoryId = bundle.getString("CategoryId");
		}
		this.BackBtn.setOnClickListener(this);
		this.currentLocation.setOnClickListener(this);
		this.countyMaster.setOnClickListener(this);
		this.NextBtn.setOnClickListener(this);
	}

	protected Button getBackBtn() {
		return BackBtn;
	}

	@Override
	public void onClick(View v) {
		if (v == this.currentLocation) {
			// A latitude of exactly 0.0 is taken to mean no position is available, and the network
			// error dialog is shown instead.
			if (myApp.getLatitute() != 0.0) {
				System.out.println("Print the Latitute Or Longitude :"
						+ myApp.getLatitute() + " , :" + myApp.getLongitude());
				ComeCounty = "Location";
				network_Status = receiver.getNetworkStatus();
				// The receiver's status is split into lines, and the second line (index 1) holds
				// the state text. If that line is neither "Connected" nor "Disconnected", no
				// action is taken.
				CheckNetworkState = network_Status.split("\n");
				if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
					new VendorList().execute();
				} else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
					ShowNetworkErrorMsg();
				}
			} else {
				ShowNetworkErrorMsg();
			}
		} else if (v == this.countyMaster) {
			spinner.performClick();
		} else if (v == this.getBackBtn()) {
			this.onBackPressed();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		} else if (v == this.NextBtn) {
			// Goes ahead only when the label no longer shows the prompt, which means a county was
			// chosen in the spinner.
			if (!SelectedType.getText().equals(
					"Search for Offers by County")) {
				new VendorList().execute();
			} else {
				AlertMsgBox();
			}
		}
	}

	private void AlertMsgBox() {
		// A translucent full-screen dialog that closes itself 3000 ms after it is shown; the user
		// can also cancel it earlier.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.county_error_msg);
		dialog.setCancelable(true);
		dialog.show();
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	private void DialogBox(String Message) {
		// The activity registers itself as the ButtonClick callback, so the dialog's button leads
		// to onClick(String).
		customDialog = new CustomizeDialog(this);
		customDialog.setButtonClick(this);
		customDialog.setTitle("Message");
		customDialog.setMessage(Message);
		customDialog.show();
	}

	private void ShowNetworkErrorMsg() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.network_error);
		dialog.setCancelable(true);
		dialog.show();
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	@Override
	public void onClick(String ok) {
		System.out.println("Print the OnClick");
	}

	/**
	 * Runs on the background thread. It copies every Id and County column pair from the county
	 * table into CmasterList and sets message to 1 when rows exist, or to -1 otherwise. The
	 * finally block closes the cursor and the database even if reading a row throws. The method
	 * always returns true.
	 */
	private boolean doTask() {
		DbMgmt = new DatabaseManagement(this);
		DbMgmt.open();
		if (DbMgmt != null) {
			cursor = DbMgmt.fetchAllCountyTableData();
		} else {
			System.out.println("Database Object is null");
		}
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CountyMaster cMaster = new CountyMaster();
					cMaster.setRowId(cursor.getString(cursor
							.getColumnIndex("Id")));
					cMaster.setCountyName(cursor.getString(cursor
							.getColumnIndex("County")));
					// The list is appended to and never cleared, so it relies on doTask running
					// once for each activity instance.
					CmasterList.add(cMaster);
				}
				if (CmasterList != null) {
					message = 1;
				} else {
					message = -1;
				}
			} else {
				message = -1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (DbMgmt != null) {
				DbMgmt.close();
			}
		}
		return true;
	}

	/**
	 * Runs on the background thread and picks the API call from ComeCounty. Each branch clears
	 * vendorRecord, lets WooshAPI fill it, and then sets message to 11 for a non-empty list or 31
	 * for an empty one. The method always returns true.
	 */
	private boolean CalVenderCategoryAPI() {
		System.out.println("print inside calling API");
		// ComeCounty is set to "County" only when a spinner selection matched a county, so it must
		// be set before this runs.
		if (ComeCounty.equals("County")) {
			getDataFromapi = WooshAPI.getInstance();
			vendorRecord.clear();
			System.out.println("Print the County Parsing");
			getDataFromapi.Get_By_County(spinnerSelect, CategoryId,
					vendorRecord);
			if (vendorRecord != null) {
				if (vendorRecord.size() > 0) {
					message = 11;
				} else {
					message = 31;
				}
			} else {
				message = 21;
			}
			System.out.println("Print Which Msg :" + whichmsg);
		} else if (ComeCounty.equalsIgnoreCase("Location")) {
			getDataFromapi = WooshAPI.getInstance();
			vendorRecord.clear();
			if (myApp.getLatitute() != 0.0) {
				System.out.println("Print the Location Parsing");
				// Latitude and longitude are sent as strings, along with the radius from
				// preferences.
				getDataFromapi.Get_By_CurrentLocation(String.valueOf(myApp
						.getLatitute()), String.valueOf(myApp.getLongitude()),
						CategoryId, vendorRecord,radius);
				if (vendorRecord != null) {
					if (vendorRecord.size() > 0) {
						message = 11;
					} else {
						message =31;
					}
				} else {
					message = 21;
				}
			}
			System.out.println("Print Which Msg :" + whichmsg);
		}
		return true;
	}

	private class FeatchFavoriteData extends AsyncTask<Object, String, Void> {

		public FeatchFavoriteData() {
		}

		@Override
		protected Void doInBackground(Object... param) {
			if (doTask()) {
				// Calls the overload with no parameters directly, rather than the framework's
				// onPostExecute(Void), so the message is posted from the background thread as soon
				// as doTask finishes.
				onPostExecute();
			}
			return null;
		}

		protected void onPostExecute() {
			Message mesg = Message.obtain();
			mesg.what = 1;
			mHandler.sendMessage(mesg);
		}

		@Override
		protected void onCancelled() {

		}
	}

	private class VendorList extends AsyncTask<Object, String, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and shows the logo dialog for the
			// duration of the API call.
			wDialog = new WooshLogoDialog(SearchActivity.this);
			wDialog.show();
		}

		public VendorList() {
		}

		@Override
		protected Void doInBackground(Object... param) {
			if (CalVenderCategoryAPI()) {
				onPostExecute();
			}
			return null;
		}

		@Override
		protected void onCancelled() {

		}

		/**
		 * This overload is called from doInBackground, not by AsyncTask. It closes the logo dialog
		 * and signals mHandler, which then reads the message value set by CalVenderCategoryAPI.
		 */
		protected void onPostExecute() {
			wDialog.dismiss();
			Message mesg = Message.obtain();
			mesg.what = 1;
			mHandler.sendMessage(mesg);
		}
	}
}
