/*
 * Drives a home screen of eight category buttons labelled with per-category voucher counts, plus a
 * saved-voucher counter and shortcuts to search, wallet, settings and a video. On each resume it
 * starts CountVoucherCategory to fetch counts in the background and reads the local voucher table
 * to label SaveCompoundBtn and set CheckDbCount. A category tap stores CategoryId and ComeCounty
 * in fields, checks the second line of ConnectivityReceiver's status text, and runs VendorList.
 * VendorList fills vendorRecord through WooshAPI, sets whichmsg and messages the Handler built in
 * onCreate. That handler then opens VendorLogoActivity with the list or shows a timed overlay, so
 * those fields must be set before VendorList runs.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.CustomDialogBox.CustomizeDialog;
import com.evbevik.app.CustomDialogBox.WooshLogoDialog;
import com.evbevik.app.adapter.CheckFlag;
import com.evbevik.app.adapter.Count;
import com.evbevik.app.adapter.CountVoucher;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.currentLocation.CurrentGPS;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DatabaseManagement;
import com.evbevik.app.networkstatus.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for every home-screen control and as the ButtonClick receiver for
 * the location dialog, so two onClick overloads coexist: one takes a View, the other a String.
 */
public class MainActivity extends Activity implements View.OnClickListener , ButtonClick{

	private Button gatewayBtn; 
	private Button ServiceBtn;
	private Button GoingOutBtn;
	private Button RetailBtn;
	private Button SearchBtn;
	private Button ThingTODoBtn;
	private Button GroceryBtn;
	private Button BeautyBtn;
	private Button MenzonBtn;
	
	private TextView txtVideo;
	
	private Button SaveCompoundBtn;
	private Button ArrowBtn;
	private Button VideoBtn;
	private ImageView SettingBtn;
	private RelativeLayout rel;

	
	/**
	 * Filled in place by Get_By_Category and cleared before each call, then handed to
	 * VendorLogoActivity through putExtra as a Serializable ArrayList.
	 */
	private ArrayList<VendorInfo> vendorRecord = new ArrayList<VendorInfo>(); // get Data from Server

	/*Dialog Box*/
	private Dialog dialog;
	/**
	 * Every category tap sets this to "Category"; CalVenderCategoryAPI calls the API only when it
	 * holds that value, and it is also forwarded as an extra.
	 */
	private String ComeCounty;
	/**
	 * String id "1" to "8" of the tapped category, the same ids CountVoucherCategory matches
	 * against getCatId to label the buttons.
	 */
	private String CategoryId;
	private String ErrorCode;
	private WooshAPI getDataFromapi;
	private CurrentGPS currentgps;
	
	private CustomizeDialog customDialog;
	
	private Handler handler;
	private DatabaseManagement DbMgmt;

	/**
	 * Result code read by the handler: 1 opens the vendor list, 2 and 3 show the sorry overlay, 11
	 * re-fetches counts when connected, 22 shows a toast.
	 */
	private int whichmsg;

	private ArrayList<CountVoucher> countVoucherList;
	

	private Cursor myCursor;
	/**
	 * Row count of the voucher table at the last onResume; the wallet and arrow buttons open
	 * WalletActivity only while it is above zero.
	 */
	private int CheckDbCount; 

	private MyApplication myApp;
	
	private int screenWidth,screenHeight;

	private String network_Status; 
	/**
	 * The receiver's status text split on newlines; only index 1 is compared, and text other than
	 * the Connected or Disconnected line leads to no action.
	 */
	private String [] CheckNetworkState;

	private WooshLogoDialog wDialog;
	
	private SharedPreferences app_preferences;
	/**
	 * Name of the private preferences file that holds the "FirstTime", "Radius" and "Day" keys.
	 */
	private String WOOSHFILE = "WooshTxtFile"; 
	/**
	 * Search radius kept as text, defaulting to "10", and passed to both the category and count
	 * API calls.
	 */
	private String radius;
	
	private ConnectivityReceiver receiver=null;

	/**
	 * Set to null in onDestroy so IrLandOutSide skips showing its dialog once the activity is
	 * gone.
	 */
	private Context context = this;
	
	@Override
	protected void onPause() {
		// The global flags are set before ShouldAppClose so that it runs with this activity marked
		// as paused rather than resumed.
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, which is why it
		// comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registers this activity in the application's shared activity stack.
        MyApplication.activityStack.add(this);
        // The receiver registered here is the source of every network check in this class and is
        // unregistered in onDestroy.
        receiver = new ConnectivityReceiver();
    	registerReceiver(receiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        
        myApp = ((MyApplication)getApplicationContext());

        app_preferences = getSharedPreferences(WOOSHFILE,Context.MODE_PRIVATE);
		// "FirstTime" is rewritten as "First" on every creation, and the radius is read in the
		// same step; commit writes synchronously.
		SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("FirstTime", "First");
        radius = app_preferences.getString("Radius","10");
        editor.commit();
        
        setContentView(R.layout.mainactivity);
        
        // Built on the main thread, so handleMessage runs on the UI thread; it branches on the
        // whichmsg field rather than on msg.what.
        handler = new Handler()
        {
        	public void handleMessage(Message msg)
        	{
        		super.handleMessage(msg);
        		if(whichmsg == 1)
        		{
        			// The category id and the home flag go to the application object before
        			// VendorLogoActivity starts so that screen can read them there.
        			myApp.setCategoryId(CategoryId);
        			myApp.setIsComeFromHome(false);
        			
        			Intent getWayCategory = new Intent(MainActivity.this,VendorLogoActivity.class);
	 		    	getWayCategory.putExtra("VendorsList", vendorRecord);
	 		    	getWayCategory.putExtra("ComeCounty", ComeCounty);
			    	startActivity(getWayCategory);
			    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        		}
        		else if(whichmsg == 2)
        		{
        			ShowSorryMsg();
        		}
        		else if(whichmsg == 3)
        		{
        			ShowSorryMsg();
        		}
        		else if(whichmsg == 11)
        		{
        			
    				// For a status such as "Type: WIFI\nNetwork State: Connected\n…" the split
    				// places the state line at index 1, which is the only line compared.
    				network_Status = receiver.getNetworkStatus();
    				CheckNetworkState = network_Status.split("\n");
    				
    				if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
    				{
    					new CountVoucherCategory().execute() ;
    				}
    				else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
    				{        					
    					ShowNetworkErrorMsg();
    					
    				}
        			
        		}
        		else if(whichmsg == 22)
        		{
        			Toast.makeText(MainActivity.this, "Lat Long Not found", Toast.LENGTH_SHORT).show();
        		}
        	}
        };
         
        
        InitializeGUI();
        
	}

	/**
	 * Registers this activity as the dialog's ButtonClick, so the OK and CANCEL buttons come back
	 * through onClick(String).
	 */
	private void LocationFinderDialog() 
	{
		customDialog = new CustomizeDialog(this);
		customDialog.setButtonClick(this);
		customDialog.setTitle("Message");
		customDialog.setMessage("Would you like to share your Current Location");
		customDialog.show();

    }
	/**
	 * Starts the count fetch, then reads the voucher table on the UI thread; the finally block
	 * closes the cursor and database even if the query throws.
	 */
	@Override
	protected void onResume() {		
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		
		// Re-read on every resume so a radius changed in settings takes effect in the counts
		// fetched just below.
		radius = app_preferences.getString("Radius","10");
		
		new CountVoucherCategory().execute();
		try {
			DbMgmt = new DatabaseManagement(this);
			DbMgmt.open();
			myCursor = DbMgmt.fetchAllVoucherTableData();
			System.out.println("Print the Count :" + myCursor.getCount());
			// With 3 stored vouchers the button reads "3" and CheckDbCount is 3; with none the
			// label is blank and CheckDbCount is 0.
			if(myCursor.getCount() != 0)
			{
				SaveCompoundBtn.setText(""+myCursor.getCount());
				CheckDbCount = myCursor.getCount();
			}
			else
			{
				System.out.println("Print the Count" + myCursor.getCount());
				SaveCompoundBtn.setText("");
				CheckDbCount = 0;
			}

		} 
		finally {
			if (myCursor != null) myCursor.close();
			if (DbMgmt != null) DbMgmt.close();
		}
		super.onResume();
	}
	/**
	 * Lays a full-window view with the sorry drawable over the content and removes it after 4000
	 * ms; each call adds its own overlay and timer.
	 */
	private void ShowSorryMsg() {
		
        final View v = new View(MainActivity.this);
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.sorry_msgsmall));
        getWindow().addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
          final Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) v.getParent()).removeView(v);
              }
          }, 4000);
   
		
	}
	/**
	 * Must run after setContentView, since every view comes from findViewById; the layout tweaks
	 * run last because padding depends on button text.
	 */
	private void InitializeGUI() {
		gatewayBtn = (Button) findViewById(R.id.HomeGatewayBtn);
		ServiceBtn = (Button) findViewById(R.id.HomeServiceBtn);
		GoingOutBtn = (Button) findViewById(R.id.HomeGooutBtn);
		RetailBtn = (Button) findViewById(R.id.HomeRetailBtn);
		SearchBtn = (Button) findViewById(R.id.HomeSearchBtn);
		ThingTODoBtn = (Button) findViewById(R.id.HomeThingToBtn);
		GroceryBtn = (Button) findViewById(R.id.HomeGrocyBtn);
		BeautyBtn = (Button) findViewById(R.id.HomeBeautyBtn);
		MenzonBtn = (Button) findViewById(R.id.HomeManzonBtn);
		SaveCompoundBtn = (Button) findViewById(R.id.SaveCompound);
		VideoBtn = (Button) findViewById(R.id.VideoBtn);
		
		txtVideo = (TextView) findViewById(R.id.textViewVideo);
		
		
		ArrowBtn = (Button) findViewById(R.id.ArrowBtn);
		SettingBtn = (ImageView) findViewById(R.id.SettingBtn);
		
		rel = (RelativeLayout) findViewById(R.id.BottomParent);
		
		gatewayBtn.setOnClickListener(this);
		ServiceBtn.setOnClickListener(this);
		GoingOutBtn.setOnClickListener(this);
		RetailBtn.setOnClickListener(this);
		SearchBtn.setOnClickListener(this);
		ThingTODoBtn.setOnClickListener(this);
		GroceryBtn.setOnClickListener(this);
		BeautyBtn.setOnClickListener(this);
		MenzonBtn.setOnClickListener(this);
		SaveCompoundBtn.setOnClickListener(this);
		SettingBtn.setOnClickListener(this);
		ArrowBtn.setOnClickListener(this);
		VideoBtn.setOnClickListener(this);
		// The video label and VideoBtn both open the same fixed address with ACTION_VIEW, leaving
		// the choice of app to the system.
		txtVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://www.youtube.com/v/O4BoUz3cAKc";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
		// Runs after rel is looked up, because it may reset that layout's margins.
		getDisplayWidthHeight();
		
		/*Set Button Padding at Runtime.*/
		RuntimeSettingButtonPadding();
		
	}

	
	
	/**
	 * These accessors return the fields themselves, and onClick compares the clicked view against
	 * them by reference.
	 */
	protected Button getWayButton() {
		return gatewayBtn;
	}
	
	
	protected Button ServiceButton() {
		return ServiceBtn;
	}
	
	protected Button GoingOutButton() {
		return GoingOutBtn;
	}
	
	
	protected Button RetailButton() {
		return RetailBtn;
	}
	
	protected Button SearchButton() {
		return SearchBtn;
	}
	
	protected Button ThingToDoButton() {
		return ThingTODoBtn;
	}
	
	protected Button GroceryButton() {
		return GroceryBtn;
	}
	
	protected Button BeautyButton() {
		return BeautyBtn;
	}
	
	protected Button MenZonButton() {
		return MenzonBtn;
	}
	
	protected Button SaveCompoundButton() {
		return SaveCompoundBtn;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Example: tapping Retail while it reads "12" sets CategoryId to "4" and, when connected,
		// starts VendorList.
		if(v == getWayButton()) // for gateway Button Click
		{
			
			// An empty label means no count has been set for this category yet, so the sorry
			// overlay is shown instead; a label of "0" is not empty and still goes ahead.
			if(!getWayButton().getText().toString().equals(""))
			{
			CategoryId = "1";
			
			ComeCounty = "Category";
			
			// Indexes 1 and 2 of the split are read here, so this path expects the status text to
			// have at least three lines.
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			System.out.println("Print the Network Status :" + CheckNetworkState[2]);
			System.out.println("Print the Network Status :" + CheckNetworkState[1]);
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
	
			}
			else
			{
				ShowSorryMsg();
			}
			
		}
		else if(v == ServiceButton())
		{
			if(!ServiceButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "2";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == GoingOutButton())
		{
			if(!GoingOutButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "3";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == RetailButton())
		{
			if(!RetailButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "4";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == SearchButton())
		{
			
			// Search opens CategoryActivity directly, with no label or network check.
			Intent getWayCategory = new Intent(this,CategoryActivity.class);
	    	startActivity(getWayCategory);
	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	    	
			
		}
		else if(v == ThingToDoButton())
		{
			if(!ThingToDoButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "5";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == GroceryButton())
		{
			if(!GroceryButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "6";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == BeautyButton())
		{
			if(!BeautyButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "7";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == MenZonButton())
		{
			if(!MenZonButton().getText().toString().equalsIgnoreCase(""))
			{
			CategoryId = "8";
			ComeCounty = "Category";
			network_Status = receiver.getNetworkStatus();
			CheckNetworkState = network_Status.split("\n");
			if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) 					
			{
				new VendorList().execute();
			}
			else if (CheckNetworkState != null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) 
			{        					
				ShowNetworkErrorMsg();
				
			}
			
			}
			else
			{
				ShowSorryMsg();
			}
		}
		else if(v == SaveCompoundButton())
		{
			// Uses the count from the last onResume, not a fresh query of the table.
			if(CheckDbCount > 0)
			{
				Intent myWallet = new Intent(this,WalletActivity.class);
		    	startActivity(myWallet);
		    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			else
			{
				ShowSorryMsg();
			}
			
		}
		else if(v == SettingBtn)
		{
			Intent settingActivity = new Intent(this,SettingActivity.class);
	    	startActivity(settingActivity);
	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}
		else if(v == ArrowBtn)
		{
			// The arrow button follows the same rule as the wallet button and leads to the same
			// screen.
			if(CheckDbCount > 0)
			{
				Intent myWallet = new Intent(this,WalletActivity.class);
		    	startActivity(myWallet);
		    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			else
			{
				ShowSorryMsg();
			}
			
		}
		else if(v == VideoBtn)
		{
			String url = "http://www.youtube.com/v/O4BoUz3cAKc";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			
		}
		
	}

	
	/**
	 * Shows the network error layout in a fullscreen translucent dialog that the user can cancel
	 * and that dismisses itself after 3000 ms; the local dialog hides the field of the same name.
	 */
	private void ShowNetworkErrorMsg() {

    	final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	   dialog.setContentView(R.layout.network_error);
    	   dialog.setCancelable(true);
    	   
    	   dialog.show();
    	   
    	   final Handler h = new Handler();
           h.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 dialog.dismiss();
               }
           }, 3000);

		
	}

	@Override
	protected void onDestroy() {
		
		// Clearing context first makes any later IrLandOutSide call a no-op.
		context = null;
		// ImageLoader disc and memory caches are cleared and the loader stopped; catching
		// Throwable lets the unregister and super call still run if this fails.
		try
		{
			  if (ImageLoader.getInstance().isInited()) {
			        ImageLoader.getInstance().clearDiscCache();
			        ImageLoader.getInstance().clearMemoryCache();
			        ImageLoader.getInstance().stop();
			      }
			}
			catch (Throwable e) {
				
				e.printStackTrace();
			}
		System.out.println("Calling MainActivity onDestroy");
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Shows the logo dialog before the call, fetches vendors for the current CategoryId off the UI
	 * thread, then reports through the handler.
	 */
	private class VendorList extends AsyncTask<Object, String, Void> {

		public VendorList() {
			
		}

		@Override
		protected void onPreExecute() {
			wDialog = new WooshLogoDialog(MainActivity.this);
			wDialog.show();
		};

		@Override
		protected Void doInBackground(Object... args) {

			// The no-argument onPostExecute is a separate method called directly here; it does not
			// override the AsyncTask callback, which takes a Void argument.
			if (CalVenderCategoryAPI()) {
				onPostExecute();
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
		}

		/**
		 * Dismisses the logo dialog and sends a message whose arrival makes the handler act on the
		 * whichmsg just set.
		 */
		protected void onPostExecute() {
			wDialog.dismiss();
			Message mesg = Message.obtain();
    		mesg.what = 1; 
    		handler.sendMessage(mesg);
		}

	}
	
	/**
	 * Clears vendorRecord, calls Get_By_Category with location or zeros, and sets whichmsg from
	 * what came back; it returns true on every path, so the caller's check always passes.
	 */
	private boolean CalVenderCategoryAPI() {
		
		System.out.println("print inside calling API");
		
		if(ComeCounty.equals("Category"))
		{
			System.out.println("Call Category API");
			getDataFromapi = WooshAPI.getInstance();
			vendorRecord.clear();
			// A latitude of exactly 0.0 counts as no known location; for example 53.3 sends "1",
			// "53.3" and the longitude, while 0.0 sends "0", "0", "0".
			if(myApp.getLatitute() != 0.0)
			{
				getDataFromapi.Get_By_Category(CategoryId, vendorRecord,ErrorCode,this,"1",String.valueOf(myApp.getLatitute()),String.valueOf(myApp.getLongitude()),radius); 
			}
			else
			{
				getDataFromapi.Get_By_Category(CategoryId, vendorRecord,ErrorCode,this,"0","0","0",radius);  
			}
			if(vendorRecord != null)
			{
				// A filled list gives whichmsg 1 and opens the vendor screen; an empty list gives
				// 3 and the sorry overlay.
				if(vendorRecord.size() > 0)
				{
					whichmsg = 1;
				}
				else
				{
					whichmsg = 3;
				}
			}
			else
			{
				whichmsg = 2;
			}
			System.out.println("Print Which Msg :" + whichmsg);
		}
		
        return true;
	}

	/**
	 * Shows the outside_irland_voucher layout in a cancelable fullscreen dialog for 3000 ms,
	 * reusing the dialog field so the timer dismisses that instance.
	 */
	private void IrLandOutSide() {
		if(context != null)
		{
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.outside_irland_voucher);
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
	
	/**
	 * Pads the eight category buttons for the detected density bucket; ldpi also shrinks labels to
	 * 11 and the title to 16, and sets margins on the arrow, video, setting and things-to-do
	 * controls.
	 */
	private void RuntimeSettingButtonPadding() {
		
		/*Set Button Padding at Runtime.*/
		String folderName = getDensity(this);
		
		// Each call passes two dp pairs: the first applies when the label has more than one
		// character, the second when it has one or none.
		if(folderName.equalsIgnoreCase("hdpi"))
		{
			setPaddingOfButton(gatewayBtn,2,4,3,7);
			setPaddingOfButton(ServiceBtn,4,4,3,7);
			setPaddingOfButton(GoingOutBtn,3,5,3,8);
			setPaddingOfButton(RetailBtn,3,4,3,7);
			setPaddingOfButton(ThingTODoBtn,2,5,2,8);
			setPaddingOfButton(GroceryBtn,2,4,2,8);
			setPaddingOfButton(BeautyBtn,2,5,2,8);
			setPaddingOfButton(MenzonBtn,2,4,2,7);
			
		}
		else if(folderName.equalsIgnoreCase("mdpi"))
		{
			setPaddingOfButton(gatewayBtn,1,4,1,6);
			setPaddingOfButton(ServiceBtn,1,5,1,8);
			setPaddingOfButton(GoingOutBtn,2,4,2,7);
			setPaddingOfButton(RetailBtn,2,3,2,6);
			setPaddingOfButton(ThingTODoBtn,1,4,1,8);
			setPaddingOfButton(GroceryBtn,1,4,1,6);
			setPaddingOfButton(BeautyBtn,2,4,2,7);
			setPaddingOfButton(MenzonBtn,2,3,2,6);
		}
		else if(folderName.equalsIgnoreCase("ldpi"))
		{
			setPaddingOfButton(gatewayBtn,1,4,1,6);
			setPaddingOfButton(ServiceBtn,1,5,1,8);
			setPaddingOfButton(GoingOutBtn,2,4,2,7);
			setPaddingOfButton(RetailBtn,2,3,2,6);
			setPaddingOfButton(ThingTODoBtn,1,4,1,8);
			setPaddingOfButton(GroceryBtn,1,4,1,6);
			setPaddingOfButton(BeautyBtn,2,4,2,7);
			setPaddingOfButton(MenzonBtn,2,3,2,6);
			
			RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) ThingTODoBtn.getLayoutParams();
			param1.setMargins(0, 0, 7, 0);
			ThingTODoBtn.setLayoutParams(param1);
			
			TextView tv = (TextView) findViewById(R.id.MainTitleMsg);
	        tv.setTextSize(16);
	        
	        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ArrowBtn.getLayoutParams();
			param.setMargins(0, 0, 10, 0);
			ArrowBtn.setLayoutParams(param);
			
			Button bt = (Button) findViewById(R.id.VideoBtn);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bt.getLayoutParams();
			params.setMargins(5, 0, 0, 0);
			bt.setLayoutParams(params);
			
			
	        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) SettingBtn.getLayoutParams();
			pa.setMargins(0, 0, 10, 0);
			SettingBtn.setLayoutParams(pa);
			
			TextView goingOutTxt = (TextView) findViewById(R.id.GoingOutTxt);
			TextView serviceTxt = (TextView) findViewById(R.id.ServiceTxt);
			TextView gatewayTxt = (TextView) findViewById(R.id.GatewayTxt);
			TextView retailTxt = (TextView) findViewById(R.id.RetailTxt);
			TextView searchTxt = (TextView) findViewById(R.id.SearchTxt);
			TextView beautyTxt = (TextView) findViewById(R.id.BeautyTxt);
			TextView groceryTxt = (TextView) findViewById(R.id.GroceryTxt);
			TextView thingTxt = (TextView) findViewById(R.id.ThingstodoTxt);
			TextView MenzoneTxt = (TextView) findViewById(R.id.MenzoneTxt);
			TextView walletTxt = (TextView) findViewById(R.id.MyWalletTxt);

			goingOutTxt.setTextSize(11);
			serviceTxt.setTextSize(11);
			walletTxt.setTextSize(11);
			
			gatewayTxt.setTextSize(11);
			retailTxt.setTextSize(11);
			searchTxt.setTextSize(11);
			beautyTxt.setTextSize(11);
			groceryTxt.setTextSize(11);
			thingTxt.setTextSize(11);
			MenzoneTxt.setTextSize(11);
			
		}
		
	}

	/**
	 * Example on an hdpi screen with density 1.5: gateway labelled "12" gets top 2 and right 4 dp,
	 * which is 3 and 6 px, while a label of "5" gets 3 and 7 dp. Padding is set only during
	 * InitializeGUI, so later count updates keep the padding chosen from the layout's text.
	 */
	private void setPaddingOfButton(Button btn,int paddingTop,int paddingRight,int pTs,int pRs) {
		String digit = btn.getText().toString();
		
		if(digit.length() > 1)
		{
			btn.setPadding(0, getMarginWithScaleFactor(paddingTop), getMarginWithScaleFactor(paddingRight), 0);
		}
		else
		{
			btn.setPadding(0, getMarginWithScaleFactor(pTs), getMarginWithScaleFactor(pRs), 0);
		}
		
	}
	
	/**
	 * Converts a dp value to pixels using the device display density, rounded to the nearest int.
	 */
	private int getMarginWithScaleFactor( int size) {
		// With density 1.5 a size of 7 gives 10.5 + 0.5 = 11 px, and a size of 3 gives 5 px;
		// adding 0.5 before the cast rounds instead of truncating.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (size * scale + 0.5f);
	}
	
	/**
	 * Width and height come in pixels; only a width of exactly 320 resets the bottom layout's
	 * margins to zero, and other widths keep the margins from the layout file.
	 */
	private void getDisplayWidthHeight() {
		Display display = (getWindowManager().getDefaultDisplay()); 
		screenWidth  = display.getWidth();
		screenHeight = display.getHeight();
		System.out.println("Print width :" + screenWidth + "Print Height :" + screenHeight);
		if(screenWidth == 320)
		{
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rel.getLayoutParams();
			param.setMargins(0, 0, 0,0);
			rel.setLayoutParams(param);
		}
		
	}
	
	/**
	 * Sorts the screen into three buckets: densityDpi of 120 or less is "ldpi", 160 or less is
	 * "mdpi", and anything higher, such as 240 or 320, is "hdpi". A context that is not an
	 * Activity also gives "hdpi".
	 */
	private static String getDensity(Context context) {

	    String r;
	    DisplayMetrics metrics = new DisplayMetrics();

	    // Check for the source of context
	    if (!(context instanceof Activity))
	        r = "hdpi";
	    else {
	        Activity activity = (Activity) context;

	        activity.getWindowManager().getDefaultDisplay()
	                .getMetrics(metrics);
	        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
	            r = "ldpi";
	        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
	            r = "mdpi";
	        else
	            r = "hdpi";
	    }
	    return r;
	}

	/**
	 * Starts a CurrentGPS task with this activity and the application object; synchronized only
	 * serialises starting the task, not its work.
	 */
	public synchronized void CallGpsAsyncTask()
	{
		new CurrentGPS(this,myApp).execute();
	}
	
	
	/**
	 * Public entry point that starts a new count fetch, the same task onResume and the dialog
	 * callback run.
	 */
	public synchronized void CallVoucherCount()
	{
		new CountVoucherCategory().execute();
	}
	
	/**
	 * Fetches a list of Count items off the UI thread and applies it on the UI thread. Items whose
	 * isFound is false are CountVoucher entries that label the button matching their category id.
	 * Items whose isFound is true are CheckFlag entries, and a flag of "0" triggers the once-a-day
	 * IrLandOutSide dialog.
	 */
	private class CountVoucherCategory extends AsyncTask<Void, Void, ArrayList<Count>>
	{

		@Override
		protected ArrayList<Count> doInBackground(Void... params) {
			
			ArrayList<Count> countList;
			// Sends the stored coordinates with "Found", or zeros with "NotFound" when latitude is
			// 0.0.
			if(myApp.getLatitute() != 0.0)
			{
			  countList  = WooshAPI.getInstance().CountVoucher(String.valueOf(myApp.getLatitute()),String.valueOf(myApp.getLongitude()),radius,"Found");
				
			}
			else
			{
				countList  = WooshAPI.getInstance().CountVoucher("0","0",radius,"NotFound");
			}
			return countList;
		}

		@Override
		protected void onPostExecute(ArrayList<Count> result) {
			
			if(result != null)
			{
				System.out.println("Result got From the Server");
				Count c;
				for(int i=0;i<result.size(); i++)
				{
					 c = result.get(i);
					 if(c != null)
					 {
						 // The isFound value decides the cast, so each item has to be the matching
						 // subtype or the cast throws.
						 if(c.isFound() == false)
						 {
							 
							 CountVoucher v = (CountVoucher) c;
							 
							 // Ids outside "1" to "8" match no branch and leave every label
							 // unchanged.
							 if(v.getCatId().equalsIgnoreCase("1"))
							 {
								 gatewayBtn.setText(""+ v.getVoucherCount());
							 }
							 
							 if(v.getCatId().equalsIgnoreCase("2"))
							 {
								 ServiceBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("3"))
							 {
								 GoingOutBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("4"))
							 {
								 RetailBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("5"))
							 {
								 ThingTODoBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("6"))
							 {
								 GroceryBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("7"))
							 {
								 BeautyBtn.setText(""+ v.getVoucherCount());
							 }
							 if(v.getCatId().equalsIgnoreCase("8"))
							 {
								 MenzonBtn.setText(""+ v.getVoucherCount());
							 }
						 }
						 else if (c.isFound() == true)
						 {
							 CheckFlag cf = (CheckFlag) c;
							 
							 if(cf.getFlag().equalsIgnoreCase("0"))
							 {
								// getDate gives the day of the month, 1 to 31. If "Day" is stored
								// as 14 and today is the 14th nothing shows; on the 15th it stores
								// 15 and shows the dialog. The same day number in a later month is
								// also suppressed.
								Date d = new Date();
								System.out.println("Print the Date :" + d.getDate());
								int day = app_preferences.getInt("Day", -1);
								System.out.println("Print the Preference Value :" + day);
								if(day != -1)
								{
									
									if(d.getDate() != day)
									{
										SharedPreferences.Editor editor = app_preferences.edit();
								        editor.putInt("Day", d.getDate());
								        editor.commit();
										IrLandOutSide();
									}
								}
								else
								{
									SharedPreferences.Editor editor = app_preferences.edit();
							        editor.putInt("Day", d.getDate());
							        editor.commit();
									IrLandOutSide();
								}
								
								
							 }
							 
						 }
						 
					 }
				}
			}
			else
			{
				// A null result is reported as a network problem and leaves every button label as
				// it was.
				Toast.makeText(MainActivity.this, "Please check phone network", Toast.LENGTH_SHORT).show();
			}
		
			super.onPostExecute(result);
		}
		 
	}

	/**
	 * Callback from CustomizeDialog; "OK" and "CANCEL" are matched ignoring case, both close the
	 * dialog and re-fetch counts, only OK shows a toast, and any other text is ignored.
	 */
	@Override
	public void onClick(String ok) {
		if(ok.equalsIgnoreCase("OK"))
		{
			customDialog.dismiss();
			try{
			customDialog.dismiss();
			new CountVoucherCategory().execute();
			Toast.makeText(MainActivity.this, "Your lat long not found", Toast.LENGTH_SHORT).show();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	
		}

		else if(ok.equalsIgnoreCase("CANCEL"))
		{
			customDialog.dismiss();
			new CountVoucherCategory().execute();
		}
	}
}
