/*
 * Shows a wallet screen of eight category buttons and labels each one with how many vouchers the
 * local database holds for category ids "1" to "8". Tapping a category opens a voucher list for
 * it. onResume recounts every category, swaps in a new connectivity receiver, then pads each label
 * by screen density, because the padding depends on how many digits the count has. A tap first
 * reads the receiver's status text. When that text reports a connection, one loader fills the
 * shared voucherRecord with vouchers and their store rows and ShowVoucherActivity is started with
 * that list; otherwise a timed overlay or dialog is shown. The database helper and cursor fields
 * are shared by the loaders, onResume and onDestroy, and static pause and resume flags in
 * MyApplication change with each lifecycle step.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DatabaseManagement;
import com.evbevik.app.networkstatus.ConnectivityReceiver;

import java.util.ArrayList;

/**
 * One listener serves the home icon and all eight category buttons, and onClick tells them apart
 * by comparing the clicked view with the stored fields.
 */
public class WalletActivity extends Activity implements android.view.View.OnClickListener {

  /**
   * Category buttons in category-id order: gateway "1", Service "2", GoingOut "3", Retail "4",
   * ThingTODo "5", Grocery "6", Beauty "7", Menzon "8". The text of each button is the voucher
   * count set in onResume.
   */
  private Button gatewayBtn, ServiceBtn, GoingOutBtn, RetailBtn, ThingTODoBtn,
      GroceryBtn, BeautyBtn, MenzonBtn;
  private ImageView Home;
  /**
   * Database helper, created anew in each loader and in onResume and closed in their finally
   * blocks. onDestroy closes whichever instance was assigned last.
   */
  private DatabaseManagement DbMgmt;
  /**
   * myCursor holds the voucher rows in each loader and the category "1" count in onResume.
   * myCursor2 to myCursor8 are used only for the other seven counts in onResume, and myCursorStor
   * holds the store rows of one voucher at a time.
   */
  private Cursor myCursor, myCursorStor, myCursor2, myCursor3, myCursor4,
      myCursor5, myCursor6, myCursor7, myCursor8;
  /**
   * Filled by one loader per tap and sent as the "VoucherArrayList" extra. onClick clears it
   * before each load because the loaders only append.
   */
  private ArrayList<VoucherInfo> voucherRecord = new ArrayList<VoucherInfo>();
  private MyApplication myApp;
  private SharedPreferences app_preferences;
  /**
   * Name of the private preferences file opened in onCreate.
   */
  private String WooshFile = "WooshTxtFile";
  /**
   * Lines of the receiver's status text. Index 1, the second line, is compared with the connected
   * and disconnected messages.
   */
  private String[] CheckNetworkState;
  /**
   * Registered in InitializeGUI, replaced by a new instance in onResume and unregistered in
   * onDestroy. onClick reads its current status text.
   */
  private ConnectivityReceiver receiver = null;
  private String network_Status;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is added, so this call comes before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // The application context is cast to MyApplication, so the manifest must declare that class as
    // the application or this cast throws.
    myApp = (MyApplication) getApplicationContext();
    setContentView(R.layout.walletactivity);
    app_preferences = getSharedPreferences(WooshFile, Context.MODE_PRIVATE);
    // Add the Current Activity to ActivityStack
    MyApplication.activityStack.add(this);
    // Runs after setContentView because findViewById only finds views once the layout has been
    // inflated.
    InitializeGUI();
  }

  @Override
  protected void onPause() {
    // The flags are set before ShouldAppClose runs, so that call sees OnPause true and OnResume
    // false.
    MyApplication.OnPause = true;
    MyApplication.OnResume = false;
    MyApplication.ShouldAppClose();
    super.onPause();
  }

  /**
   * Binds the layout's views to fields, makes this activity their click listener and registers the
   * first connectivity receiver, which onResume later unregisters and replaces.
   */
  private void InitializeGUI() {
    gatewayBtn = (Button) findViewById(R.id.WalletGateway);
    ServiceBtn = (Button) findViewById(R.id.WalletService);
    GoingOutBtn = (Button) findViewById(R.id.WalletGoOut);
    RetailBtn = (Button) findViewById(R.id.WalletRetail);
    ThingTODoBtn = (Button) findViewById(R.id.WalletThingsToDo);
    GroceryBtn = (Button) findViewById(R.id.WalletGrocery);
    BeautyBtn = (Button) findViewById(R.id.WalletBeauty);
    MenzonBtn = (Button) findViewById(R.id.Walletmenzone);
    Home = (ImageView) findViewById(R.id.WalletHomeIcon);
    Home.setOnClickListener(this);
    gatewayBtn.setOnClickListener(this);
    ServiceBtn.setOnClickListener(this);
    GoingOutBtn.setOnClickListener(this);
    RetailBtn.setOnClickListener(this);
    ThingTODoBtn.setOnClickListener(this);
    GroceryBtn.setOnClickListener(this);
    BeautyBtn.setOnClickListener(this);
    MenzonBtn.setOnClickListener(this);
    // GET A INSTANCE TO THE BROADCAST RECEIVER CLASS
    receiver = new ConnectivityReceiver();
    // Registering for CONNECTIVITY_ACTION delivers network-change broadcasts to this receiver,
    // whose getNetworkStatus text onClick reads on each category tap.
    registerReceiver(receiver, new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * Each category branch follows the same steps. It reads and splits the status text, checks the
   * second line, clears voucherRecord and runs the loader for that category, then either starts
   * ShowVoucherActivity or shows the sorry overlay. A second line that matches neither the
   * connected nor the disconnected message leaves the tap with no visible effect.
   */
  public void onClick(View v) {
    // The home icon goes back with a right-sliding transition, the opposite of the left slide used
    // when opening a voucher list.
    if (v == Home) {
      onBackPressed();
      // overridePendingTransition applies to the transition just started, so it has to follow
      // onBackPressed.
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
      return;
    } else if (v == gatewayBtn) {
      // The status is read at tap time from the receiver registered by the latest onResume, not
      // cached from an earlier tap.
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      // Only the second line decides the branch, and the comparison ignores case, so a line
      // reading "network state: connected" also counts as connected.
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        // Cleared first because gateWayBtn appends to a list that an earlier tap may already have
        // filled.
        voucherRecord.clear();
        // gateWayBtn loads category "1", the same id whose count labels this button.
        gateWayBtn();
        // An empty list means the category has no vouchers in the local database, so the sorry
        // overlay is shown instead of opening an empty list screen.
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          // An ArrayList is Serializable, so it goes in through the Serializable overload and
          // ShowVoucherActivity receives the vouchers together with their store lists inside the
          // intent.
          goHome.putExtra("VoucherArrayList", voucherRecord);
          startActivity(goHome);
          // Set the Boolean Values in MyApplicationClass
          myApp.setIsComeFromHome(true);
          // The left slide for opening pairs with the right slide the home icon uses for going
          // back.
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          // ShowSorryMsg covers the screen for four seconds and then removes itself.
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == ServiceBtn) {
      // Same steps as the gateway branch, using ServiceButton for category "2".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        ServiceButton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          startActivity(goHome);
          // Set the Boolean Values in MyApplicationClass
          myApp.setIsComeFromHome(true);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == GoingOutBtn) {
      // Same steps, using GoOutButton for category "3".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        GoOutButton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          startActivity(goHome);
          myApp.setIsComeFromHome(true);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == RetailBtn) {
      // Same steps, using RetailButton for category "4".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        RetailButton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          // From here on the flag is set before startActivity. The new activity is only created
          // after this click handler returns, so either order sets the flag in time.
          myApp.setIsComeFromHome(true);
          startActivity(goHome);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == ThingTODoBtn) {
      // Same steps, using ThingsToDo for category "5".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        ThingsToDo();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          myApp.setIsComeFromHome(true);
          startActivity(goHome);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == GroceryBtn) {
      // Same steps, using GroceryButton for category "6".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        GroceryButton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          myApp.setIsComeFromHome(true);
          startActivity(goHome);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == BeautyBtn) {
      // Same steps, using BeautyButton for category "7".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        BeautyButton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          myApp.setIsComeFromHome(true);
          startActivity(goHome);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    } else if (v == MenzonBtn) {
      // Same steps, using MenZonebutton for category "8".
      network_Status = receiver.getNetworkStatus();
      CheckNetworkState = network_Status.split("\n");
      if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")) {
        voucherRecord.clear();
        MenZonebutton();
        if (voucherRecord.size() > 0) {
          myApp.setAnimationRequired(false);
          Intent goHome = new Intent(this, ShowVoucherActivity.class);
          goHome.putExtra("VoucherArrayList", voucherRecord);
          myApp.setIsComeFromHome(true);
          startActivity(goHome);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
          ShowSorryMsg();
        }
      } else if (CheckNetworkState != null
          && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")) {
        ShowNetworkErrorMsg();
      }
    }
  }

  /**
   * Shows the network_error layout in a full-screen translucent dialog and dismisses it after 3000
   * ms. Because the dialog is cancelable, the back key can close it sooner.
   */
  private void ShowNetworkErrorMsg() {
    final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    dialog.setContentView(R.layout.network_error);
    dialog.setCancelable(true);
    dialog.show();
    // A Handler created with no arguments is bound to the calling thread's looper. Here that is
    // the UI thread running onClick, so the dismissal also runs on the UI thread.
    Handler h = new Handler();
    h.postDelayed(new Runnable() {
      public void run() {
        dialog.dismiss();
      }
    }, 3000);
  }

  /**
   * Maps screen density to "ldpi", "mdpi" or "hdpi". The metrics are read through an Activity's
   * window manager, so any other kind of context falls back to "hdpi".
   */
  private static String getDensity(Context context) {
    String folderName;
    DisplayMetrics metrics = new DisplayMetrics();
    if (!(context instanceof Activity)) {
      folderName = "hdpi";
      return folderName;
    }
    Activity activity = (Activity) context;
    // getMetrics fills the passed DisplayMetrics with the default display's values, including the
    // densityDpi tested below.
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // DENSITY_LOW is 120 and DENSITY_MEDIUM is 160. A 120 dpi screen gives "ldpi", 160 gives
    // "mdpi", and 240 or anything denser gives "hdpi".
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
      folderName = "ldpi";
    } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
      folderName = "mdpi";
    } else {
      folderName = "hdpi";
    }
    return folderName;
  }

  /**
   * Lays a full-screen view showing the sorry_msgsmall drawable over the activity's content and
   * removes it after 4000 ms. Each call adds its own view, and each posted runnable removes only
   * the view it captured.
   */
  private void ShowSorryMsg() {
    final View v = new View(this);
    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.sorry_msgsmall));
    // addContentView adds the view alongside the existing layout rather than replacing it, so the
    // buttons stay underneath the overlay.
    getWindow().addContentView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    Handler h = new Handler();
    h.postDelayed(new Runnable() {
      public void run() {
        ((ViewGroup) v.getParent()).removeView(v);
      }
    }, 4000);
  }

  /**
   * Loads every voucher of category "8", with its store rows, into voucherRecord. It opens a fresh
   * database connection and walks the voucher cursor row by row. For each voucher it runs a second
   * query for that voucher's stores, so two cursors are open at once. The finally block closes the
   * cursors and the connection even if a query or column read throws.
   */
  private void MenZonebutton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      // The category id is passed as a string, the same form onResume uses when counting this
      // category for the Menzon button.
      myCursor = DbMgmt.fetchVoucherRecord("8");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        // Vid is kept in a local variable because the store query below is keyed by it.
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        // A new list for every voucher, so the store rows of one voucher never mix with another's.
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        // For a voucher whose Vid matches three store rows, the inner loop builds three StoreInfo
        // objects and the voucher ends up with a three-element store list.
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        // Closed after each voucher because the next iteration assigns a new cursor to the same
        // field.
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        // Appends rather than replaces, which is why onClick clears voucherRecord before calling
        // any loader.
        voucherRecord.add(voucher);
      }
    } finally {
      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "7", used by the Beauty button.
   */
  private void BeautyButton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("7");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {
      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "6", used by the Grocery button.
   */
  private void GroceryButton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("6");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "5", used by the ThingTODo button, with a null check
   * on the voucher id before the store query.
   */
  private void ThingsToDo() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("5");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        // In this loader, a voucher with a null Vid gets no store query.
        if (Vid != null) {
          myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        }
        // The null test lets this loop be skipped when no store cursor has been assigned.
        while (myCursorStor != null && myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "4", used by the Retail button. The store cursor is
   * fetched before its list is created, which gives the same result.
   */
  private void RetailButton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("4");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "1", used by the gateway button.
   */
  private void gateWayBtn() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("1");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "3", used by the GoingOut button.
   */
  private void GoOutButton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("3");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Same walk as MenZonebutton for category "2", used by the Service button.
   */
  private void ServiceButton() {
    try {
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("2");
      while (myCursor.moveToNext()) {
        VoucherInfo voucher = new VoucherInfo();
        String Vid = myCursor.getString(myCursor.getColumnIndex("Vid"));
        voucher.setVoucherId(myCursor.getString(myCursor.getColumnIndex("Vid")));
        voucher.setVouchercatId(myCursor.getString(myCursor.getColumnIndex("CatId")));
        voucher.setVoucherCode(myCursor.getString(myCursor.getColumnIndex("Code")));
        voucher.setVoucherDescription(myCursor.getString(myCursor.getColumnIndex("Description")));
        voucher.setVoucherEndDate(myCursor.getString(myCursor.getColumnIndex("EndDate")));
        voucher.setVoucherLogo(myCursor.getString(myCursor.getColumnIndex("Image")));
        voucher.setVoucherName(myCursor.getString(myCursor.getColumnIndex("Name")));
        voucher.setVoucherStartDate(myCursor.getString(myCursor.getColumnIndex("StartDate")));
        voucher.setVoucherUsage(myCursor.getString(myCursor.getColumnIndex("Usage")));
        voucher.setWebLink(myCursor.getString(myCursor.getColumnIndex("Weblink")));
        ArrayList<StoreInfo> storInfoList = new ArrayList<StoreInfo>();
        myCursorStor = DbMgmt.fetchStoreRecord(Vid);
        while (myCursorStor.moveToNext()) {
          StoreInfo stor = new StoreInfo();
          stor.setStoreName(myCursorStor.getString(myCursorStor.getColumnIndex("StoreName")));
          stor.setStoreLatitude(myCursorStor.getString(myCursorStor.getColumnIndex("latitute")));
          stor.setStoreLongitude(myCursorStor.getString(myCursorStor.getColumnIndex("longitute")));
          stor.setNoofvouchers(myCursorStor.getString(myCursorStor.getColumnIndex("NoofVoucher")));
          storInfoList.add(stor);
        }
        myCursorStor.close();
        voucher.setStorArray(storInfoList);
        voucherRecord.add(voucher);
      }
    } finally {

      if (myCursorStor != null) {
        myCursorStor.close();
      }
      if (myCursor != null) {
        myCursor.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
  }

  /**
   * Recounts all eight categories every time the activity comes to the foreground, so the button
   * labels match the database each time the screen is shown.
   */
  @Override
  protected void onResume() {
    MyApplication.OnPause = false;
    MyApplication.OnResume = true;
    try {
      // onCreate always runs before the first onResume, so there is a registered receiver to
      // unregister here. A new one is then registered for the same action.
      unregisterReceiver(receiver);
      receiver = new ConnectivityReceiver();
      registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      // Each count comes from getCount on the same fetchVoucherRecord query the loaders use. For
      // the same database state, a button's number equals the size of the list a tap on it would
      // load.
      DbMgmt = new DatabaseManagement(this);
      DbMgmt.open();
      myCursor = DbMgmt.fetchVoucherRecord("1");
      // Concatenating with "" turns the int count into the button text; a count of 12 becomes
      // "12".
      gatewayBtn.setText("" + myCursor.getCount());
      myCursor2 = DbMgmt.fetchVoucherRecord("2");
      ServiceBtn.setText("" + myCursor2.getCount());
      myCursor3 = DbMgmt.fetchVoucherRecord("3");
      GoingOutBtn.setText("" + myCursor3.getCount());
      myCursor4 = DbMgmt.fetchVoucherRecord("4");
      RetailBtn.setText("" + myCursor4.getCount());
      myCursor5 = DbMgmt.fetchVoucherRecord("5");
      ThingTODoBtn.setText("" + myCursor5.getCount());
      myCursor6 = DbMgmt.fetchVoucherRecord("6");
      GroceryBtn.setText("" + myCursor6.getCount());
      myCursor7 = DbMgmt.fetchVoucherRecord("7");
      BeautyBtn.setText("" + myCursor7.getCount());
      myCursor8 = DbMgmt.fetchVoucherRecord("8");
      // The last count is set before the padding step below, which reads the length of each
      // button's text.
      MenzonBtn.setText("" + myCursor8.getCount());
      // Adjust the count padding to the screen density
      RuntimeSettingButtonPadding();
    } finally {
      if (myCursor != null) {
        myCursor.close();
      }
      if (myCursor2 != null) {
        myCursor2.close();
      }
      if (myCursor3 != null) {
        myCursor3.close();
      }
      if (myCursor4 != null) {
        myCursor4.close();
      }
      if (myCursor5 != null) {
        myCursor5.close();
      }
      if (myCursor6 != null) {
        myCursor6.close();
      }
      if (myCursor7 != null) {
        myCursor7.close();
      }
      if (myCursor8 != null) {
        myCursor8.close();
      }
      if (DbMgmt != null) {
        DbMgmt.close();
      }
    }
    // super.onResume is called after the try block, once the finally block has closed every cursor
    // and the helper.
    super.onResume();
  }

  /**
   * Picks a padding set for the current density. The four numbers per button are the top and right
   * padding in dp for counts of two or more digits, then for single-digit counts. "ldpi" matches
   * neither branch, so those buttons keep the padding from the layout.
   */
  private void RuntimeSettingButtonPadding() {
    String folderName = getDensity(this);
    if (folderName.equalsIgnoreCase("hdpi")) {
      System.out.println("Hdpi Folder");
      // For example, an hdpi gatewayBtn showing "12" gets 3 dp top and 5 dp right padding, while
      // one showing "7" gets 3 dp top and 8 dp right.
      setPaddingOfButton(gatewayBtn, 3, 5, 3, 8);
      setPaddingOfButton(ServiceBtn, 4, 5, 3, 8);
      setPaddingOfButton(GoingOutBtn, 3, 6, 3, 9);
      setPaddingOfButton(RetailBtn, 3, 8, 3, 11);
      setPaddingOfButton(ThingTODoBtn, 3, 6, 3, 9);
      setPaddingOfButton(GroceryBtn, 3, 6, 3, 9);
      setPaddingOfButton(BeautyBtn, 3, 6, 3, 9);
      setPaddingOfButton(MenzonBtn, 3, 6, 3, 9);
    } else if (folderName.equalsIgnoreCase("mdpi")) {
      System.out.println("Mdpi folder");
      setPaddingOfButton(gatewayBtn, 1, 4, 3, 9);
      setPaddingOfButton(ServiceBtn, 1, 5, 3, 8);
      setPaddingOfButton(GoingOutBtn, 2, 4, 3, 9);
      setPaddingOfButton(RetailBtn, 2, 3, 3, 11);
      setPaddingOfButton(ThingTODoBtn, 1, 4, 3, 9);
      setPaddingOfButton(GroceryBtn, 1, 4, 3, 8);
      setPaddingOfButton(BeautyBtn, 2, 4, 3, 8);
      setPaddingOfButton(MenzonBtn, 2, 3, 3, 9);
    }
  }

  /**
   * Closes whatever cursor and helper the fields still reference and unregisters the receiver.
   * Android reports a receiver that is still registered when the activity is destroyed as leaked.
   */
  @Override
  protected void onDestroy() {
    if (myCursorStor != null) {
      myCursorStor.close();
    }
    if (myCursor != null) {
      myCursor.close();
    }
    if (DbMgmt != null) {
      DbMgmt.close();
    }
    // The field refers to the instance from the latest onResume, because each onResume unregisters
    // the old receiver before replacing it.
    unregisterReceiver(receiver);

    super.onDestroy();
  }

  /**
   * Converts dp to pixels by multiplying by the display density, adding 0.5 and truncating, which
   * rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and 5 dp gives 7.5 +
   * 0.5 = 8 px.
   */
  private int getMarginWithScaleFactor(int size) {
    final float scale = getResources().getDisplayMetrics().density;
    return (int) ((size * scale) + 0.5f);
  }

  /**
   * Chooses the padding pair by the length of the button's text. More than one character uses
   * paddingTop and paddingRight; otherwise the small pair is used. Left and bottom padding are
   * always set to 0.
   */
  private void setPaddingOfButton(Button btn, int paddingTop, int paddingRight,
      int smallPaddingTop, int smallPaddingRight) {
    String digit = btn.getText().toString();
    // "9" has length 1 and takes the small pair, while "10" has length 2 and takes the first pair.
    if (digit.length() > 1) {
      btn.setPadding(0, getMarginWithScaleFactor(paddingTop),
          getMarginWithScaleFactor(paddingRight), 0);
    } else {
      btn.setPadding(0, getMarginWithScaleFactor(smallPaddingTop),
          getMarginWithScaleFactor(smallPaddingRight), 0);
    }
  }
}
