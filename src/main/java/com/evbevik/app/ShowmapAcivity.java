/*
 * Shows a map of store pins built from whichever serialized list or object the launching intent
 * carries, centres it on the user's stored position, and turns a balloon tap into a background
 * voucher lookup or a directions request. onCreate builds the store overlay in InitializeGUI and
 * only then calls setCurrentLocation. A tapped store in vendor mode starts VoucherList, whose
 * worker thread fills voucherRecord through CallVoucherListApi and sets whichmsg. The Handler then
 * opens ShowVoucherActivity only when whichmsg is 4. The mode is kept both in whereWeCome and in
 * the static BalloonOverlayView.CheckVendorOrVoucher.
 */
package com.evbevik.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.evbevik.app.CustomDialogBox.WooshLogoDialog;
import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.balloon.BalloonOverlayView;
import com.evbevik.app.balloon.IHome;
import com.evbevik.app.balloon.MyItemizedOverlay;
import com.evbevik.app.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ShowmapAcivity extends MapActivity implements View.OnClickListener {

	private Button listBtn;
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private Drawable markerCurrent;
	private OverlayItem overlayItem;
	private MyItemizedOverlay itemizedOverlay;
	private OverlayItem pinOverlayItem;
	private ArrayList<VendorInfo> vendorList;
	private ArrayList<VoucherInfo> voucherList;
	/**
	 * Reused scratch reference holding the store array of whichever vendor or voucher was looked
	 * at last, both while pins are built and while a tap is matched.
	 */
	private ArrayList<StoreInfo> storeInfo;
	private VoucherInfo voucherObject;
	private int vendorPosition;
	private String StoreId;
	/**
	 * Filled in place by the voucher API call and handed to ShowVoucherActivity; cleared before
	 * each call and on destroy so results do not pile up across taps.
	 */
	private ArrayList<VoucherInfo> voucherRecord = new ArrayList<VoucherInfo>();
	private String Category;
	private ProgressDialog vDialog;
	private WooshAPI getDataFromapi;
	/**
	 * Result code written by CallVoucherListApi on the worker thread: 4 means vouchers were found,
	 * 3 means none, and the handler acts only on 4.
	 */
	private int whichmsg;
	private MyApplication myApp;
	private String whereWeCome;
	private Handler handler;
	private WooshLogoDialog wDialog;

	/**
	 * The application-wide static flags are set before ShouldAppClose is called, so that call sees
	 * this activity as paused.
	 */
	protected void onPause() {
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	protected void onResume() {
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Window features must be requested before content is set, or Android throws, so this
		// comes ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.showmapactivity);
		MyApplication.activityStack.add(this);
		// Created on the main thread, so messages sent from the VoucherList worker are handled
		// here on the UI thread; the message content is ignored and only whichmsg decides whether
		// ShowVoucherActivity opens.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (whichmsg == 4) {
					myApp.setAnimationRequired(false);
					Intent homeactivity = new Intent(ShowmapAcivity.this,
							ShowVoucherActivity.class);
					homeactivity.putExtra("VoucherArrayList", voucherRecord);
					homeactivity.putExtra("VendorId", StoreId);
					startActivity(homeactivity);
				}
			}
		};

		// Order matters: setCurrentLocation uses myApp, mapView and mapOverlays, which
		// InitializeGUI assigns.
		InitializeGUI();
		setCurrentLocation();
	}

	private void InitializeGUI() {
		myApp = (MyApplication) getApplicationContext();
		listBtn = (Button) findViewById(R.id.MapBackBtn);
		mapView = (MapView) findViewById(R.id.ShowingMap);
		mapView.invalidate();
		mapView.postInvalidate();
		listBtn.setOnClickListener(this);
		mapView.setBuiltInZoomControls(true);
		Bundle bundle = getIntent().getExtras();

		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new MyItemizedOverlay(drawable, mapView);

		// The extras are checked in a fixed order, VendorsList, then VoucherArrayList, then
		// VoucherObject; the first present one decides the mode and the rest are ignored. With no
		// extras the map ends up with only the current-location pin.
		if (bundle != null) {
			if (bundle.getSerializable("VendorsList") != null) {
				vendorList = (ArrayList<VendorInfo>) bundle
						.getSerializable("VendorsList");

				if (vendorList != null) {
					System.out.println("Print inside VendorList");
					Category = bundle.getString("ComeCounty");
					whereWeCome = "vendorList";
					for (int i = 0; i < vendorList.size(); i++) {
						System.out.println("Print the Sixe of the List :"
								+ vendorList.size());
						VendorInfo vendor = vendorList.get(i);
						storeInfo = vendor.getStorArray();
						if (storeInfo != null && storeInfo.size() > 0) {
							for (int j = 0; j < storeInfo.size(); j++) {
								StoreInfo stor = storeInfo.get(j);
								// Coordinates arrive as strings; stores with either value null or
								// empty are skipped so Double.valueOf is not handed one.
								if (!hasCoordinates(stor))
									continue;
								double latitute = Double.valueOf(stor
										.getStoreLatitude());
								double longitude = Double.valueOf(stor
										.getStoreLongitude());

								// GeoPoint takes integer microdegrees, so degrees are scaled by
								// 1E6 and truncated; 53.3498 becomes 53349800.
								GeoPoint myPoint = new GeoPoint(
										(int) (latitute * 1E6),
										(int) (longitude * 1E6));
								// Create pin overlay item based on marker drawable.
								overlayItem = new OverlayItem(myPoint, stor
										.getStoreName(), "("
										+ vendor.getVendorName() + ")");
								itemizedOverlay.addOverlay(overlayItem);
								mapOverlays.add(itemizedOverlay);
								// Static mode marker read by the tap handler below; it is set only
								// when at least one pin is added.
								BalloonOverlayView.CheckVendorOrVoucher = "Vendor";

							}
						}
					}
				} else {
					System.out.println("Print the Default Location");
					GeoPoint myPoint = new GeoPoint(Integer.MAX_VALUE,
							Integer.MIN_VALUE);
					overlayItem = new OverlayItem(myPoint, "", "");
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
				}
			}

			else if (bundle.getSerializable("VoucherArrayList") != null) {
				whereWeCome = "voucherList";
				System.out.println("Print inside VoucherList");
				voucherList = (ArrayList<VoucherInfo>) bundle
						.getSerializable("VoucherArrayList");
				if (voucherList != null) {
					for (int i = 0; i < voucherList.size(); i++) {
						VoucherInfo voucher = voucherList.get(i);
						storeInfo = voucher.getStorArray();
						for (int j = 0; j < storeInfo.size(); j++) {
							StoreInfo stor = storeInfo.get(j);
							if (!hasCoordinates(stor))
								continue;
							double latitute = Double.valueOf(stor
									.getStoreLatitude());
							double longitude = Double.valueOf(stor
									.getStoreLongitude());

							GeoPoint myPoint = new GeoPoint(
									(int) (latitute * 1E6),
									(int) (longitude * 1E6));
							// Create pin overlay item based on marker drawable.
							overlayItem = new OverlayItem(myPoint, stor
									.getStoreName(), "("
									+ voucher.getVoucherName() + ")");
							itemizedOverlay.addOverlay(overlayItem);
							mapOverlays.add(itemizedOverlay);
							BalloonOverlayView.CheckVendorOrVoucher = "Voucher";
						}
					}

				}
			} else if (bundle.getSerializable("VoucherObject") != null) {
				System.out.println("Print inside MapActivity VoucherObject");
				// A single voucher is shown, so the list button is reskinned as a back button; its
				// click still just calls onBackPressed.
				listBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.back_btn));
				voucherObject = (VoucherInfo) bundle
						.getSerializable("VoucherObject");
				storeInfo = voucherObject.getStorArray();
				for (int j = 0; j < storeInfo.size(); j++) {
					StoreInfo stor = storeInfo.get(j);
					if (!hasCoordinates(stor))
						continue;
					double latitute = Double.valueOf(stor.getStoreLatitude());
					double longitude = Double
							.valueOf(stor.getStoreLongitude());

					GeoPoint myPoint = new GeoPoint((int) (latitute * 1E6),
							(int) (longitude * 1E6));
					// Create pin overlay item based on marker drawable.
					overlayItem = new OverlayItem(myPoint, stor.getStoreName(),
							"(" + voucherObject.getVoucherName() + ")");
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
					BalloonOverlayView.CheckVendorOrVoucher = "VoucherSingleObject";
				}
			}
		}
		// Bind the interface such that a click on the balloon result in an
		// interface callback
		itemizedOverlay.setIHome(new IHome() {
			@Override
			public void onClick(String Title) {

				// Load the vouchers of the vendor owning the clicked store
				if (whereWeCome != null
						&& whereWeCome.equalsIgnoreCase("vendorList")) {
					// The label lets the break below leave both loops, so one tap starts at most
					// one VoucherList even if several stores share the name; the first vendor in
					// list order wins.
					vendors: for (int i = 0; i < vendorList.size(); i++) {
						VendorInfo vendor = vendorList.get(i);
						storeInfo = vendor.getStorArray();

						for (int j = 0; storeInfo != null && j < storeInfo.size(); j++) {
							if (storeInfo.get(j).getStoreName()
									.equalsIgnoreCase(Title)) {
								System.out.println("Print position :" + Title);
								System.out.println("Print the Vendor Id: "
										+ vendor.getVendorId());
								System.out
										.println("Print the Store Id :"
												+ storeInfo.get(j).getStoreId());
								vendorPosition = i;
								StoreId = storeInfo.get(j).getStoreId();
								System.out.println("Print Vendor Title :"
										+ vendor.getVendorName());
								new VoucherList().execute(vendor.getVendorId());
								break vendors;

							}
						}
					}
				} else if (whereWeCome != null
						&& whereWeCome.equalsIgnoreCase("")) {
					for (int i = 0; i < voucherList.size(); i++) {
						VoucherInfo voucher = voucherList.get(i);
						if (voucher.getVoucherName().equalsIgnoreCase(Title)) {
							System.out.println("Print position :" + i);
							vendorPosition = i;
							break;
						}
					}
				}

				else if (BalloonOverlayView.CheckVendorOrVoucher
						.equalsIgnoreCase("VoucherSingleObject")) {
					System.out.println("Print the VoucherSingleObject Click");
					if (voucherObject != null) {

						StoreInfo sInfo = null;
						// Open directions from the current location to the
						// first store that has coordinates
						System.out.println("Print the Current Location :"
								+ myApp.getLatitute() + " ,"
								+ myApp.getLongitude());

						// Picks the first store with a non-empty latitude and opens a Google Maps
						// directions URL from the user's stored position (saddr) to that store
						// (daddr) via ACTION_VIEW.
						for (int i = 0; i < voucherObject.getStorArray().size(); i++) {
							sInfo = voucherObject.getStorArray().get(i);
							if (sInfo.getStoreLatitude() != null
									&& !sInfo.getStoreLatitude()
											.equalsIgnoreCase("")) {
								System.out.println("Print the StoreInfo Latitute And Longitude : "
										+ sInfo.getStoreLatitude()
										+ " ,"
										+ sInfo.getStoreLongitude());
								String url = "http://maps.google.com/maps?saddr="
										+ myApp.getLatitute()
										+ ","
										+ myApp.getLongitude()
										+ "&daddr="
										+ sInfo.getStoreLatitude()
										+ ","
										+ sInfo.getStoreLongitude();
								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse(url));
								startActivity(intent);
								break;
							}
						}
					}
				}

			}
		});

		mapView.getController().setZoom(13);
	}

	/**
	 * Maps a distance in kilometres to a zoom level as log2(earth perimeter / distance) + 1,
	 * rounded, cast to byte, then clamped to 1..21. For 10 km: 40075/10 = 4007.5, log2 is about
	 * 11.97, plus 1 gives 12.97, which rounds to 13. A distance equal to the perimeter gives
	 * log2(1) + 1 = 1.
	 */
	public static byte zoomLevel(final double distance) {
		final double EARTH_PERIMETER_KM = 40075;

		Log.i("Astrology", "result: "
				+ (Math.log(EARTH_PERIMETER_KM / distance) / Math.log(2) + 1));
		final byte optimisedZ = (byte) (Math.round(Math
				.log(EARTH_PERIMETER_KM / distance)
				/ Math.log(2) + 1));

		return optimisedZ > 21 ? 21 : optimisedZ < 1 ? 1 : optimisedZ;
	}

	protected Button getListButton() {
		return listBtn;
	}

	/**
	 * MapActivity requires this; false reports that no route is drawn on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onClick(View v) {
		if (v == getListButton()) {
			onBackPressed();
		}
	}

	/**
	 * Replaces the itemizedOverlay field with a new overlay using the current-location marker; the
	 * store overlay built earlier stays in mapOverlays, and the tap callback stays bound to that
	 * store overlay, not to this one.
	 */
	public void setCurrentLocation() {
		markerCurrent = this.getResources().getDrawable(
				R.drawable.user_current_location);
		itemizedOverlay = new MyItemizedOverlay(markerCurrent, mapView);
		System.out.println("Print the User Current Location :"
				+ myApp.getLatitute());
		// Build geopoint.
		GeoPoint myPoint = new GeoPoint((int) (myApp.getLatitute() * 1E6),
				(int) (myApp.getLongitude() * 1E6));
		mapView.getController().setCenter(myPoint);
		mapView.getController().animateTo(myPoint);
		// Create pin overlay item based on marker drawable.
		overlayItem = new OverlayItem(myPoint, "Current Location", "(Current)");
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);
		BalloonOverlayView.CurrentLocationOnMap = "CurrentLocation";
	}
	// a store without a latitude and a longitude gets no pin
	private static boolean hasCoordinates(StoreInfo stor) {
		return stor.getStoreLatitude() != null && !stor.getStoreLatitude().equals("")
				&& stor.getStoreLongitude() != null && !stor.getStoreLongitude().equals("");
	}

	/**
	 * Runs on the VoucherList worker thread. Category, from the "ComeCounty" extra, chooses the
	 * query: "Category" and "County" match case-sensitively and pass the stored category or county
	 * id, while "Location" matches any case and sends a "nearby" query with "1000" and the stored
	 * latitude and longitude. Any other value, including null, makes no call and leaves whichmsg
	 * as it was; the method returns true either way.
	 */
	private boolean CallVoucherListApi(String VendorId) {
		if (Category != null && Category.equals("Category")) {
			System.out.println("Inside Category");
			getDataFromapi = WooshAPI.getInstance();

			voucherRecord.clear();
			getDataFromapi.Get_By_VoucherInfo("", "category",
					"", "", VendorId, "",
					myApp.getCategoryId(), voucherRecord);
			// whichmsg becomes 4 when the API added vouchers and 3 when the list stayed empty
			// after clearing.
			if (voucherRecord != null) {
				if (voucherRecord.size() > 0) {
					whichmsg = 4;
				} else
					whichmsg = 3;
			} else
				whichmsg = -4;

		} else if (Category != null && Category.equals("County")) {
			System.out.println("Inside County");
			getDataFromapi = WooshAPI.getInstance();

			voucherRecord.clear();
			getDataFromapi.Get_By_VoucherInfo("", "county",
					myApp.getCountyId(), "", VendorId, "", "",
					voucherRecord);
			if (voucherRecord != null) {
				if (voucherRecord.size() > 0) {
					whichmsg = 4;
				} else
					whichmsg = 3;
			} else
				whichmsg = -4;
		} else if (Category != null && Category.equalsIgnoreCase("Location")) {
			System.out.println("Inside Location");
			getDataFromapi = WooshAPI.getInstance();

			voucherRecord.clear();
			getDataFromapi.Get_By_VoucherInfo("1000", "nearby",
					"", String.valueOf(myApp.getLatitute()), VendorId,
					String.valueOf(myApp.getLongitude()), "",
					voucherRecord);
			if (voucherRecord != null) {
				if (voucherRecord.size() > 0) {
					whichmsg = 4;
				} else
					whichmsg = 3;
			} else
				whichmsg = -4;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (voucherRecord != null && voucherRecord.size() > 0)
			voucherRecord.clear();
		super.onDestroy();
	}

	/**
	 * Shows the logo dialog on the UI thread, then looks up the vendor's vouchers off it;
	 * params[0] is the vendor id.
	 */
	private class VoucherList extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			wDialog = new WooshLogoDialog(ShowmapAcivity.this);
			wDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (CallVoucherListApi(params[0]) == true)
				onPostExecute();
			return null;
		}

		/**
		 * This no-argument method is not the framework's onPostExecute(Void) override; it runs
		 * only because doInBackground calls it, so it executes on the worker thread, and the
		 * handler ignores the what value of 1 it sends.
		 */
		protected void onPostExecute() {
			wDialog.dismiss();
			Message mesg = Message.obtain();
			mesg.what = 1;
			handler.sendMessage(mesg);
		}

		@Override
		protected void onCancelled()
		{
		}
	}
}
