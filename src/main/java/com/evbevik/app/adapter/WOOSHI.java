/*
 * String constants naming voucher lists, vendors, a category, a county and the current location.
 * As compile-time constants, they are copied into each class that uses them.
 */
package com.evbevik.app.adapter;

public interface WOOSHI {

	public static final String VOUCHER_LIST = "VoucherArrayList";
	public final static String VENDOR_SELECTED = "VendorObject";
	public final static String VENDOR_LIST = "VendorsList";
	public static final String CATEGORY_ID = "CategoryId";
	public static final String CURRENT_LOCATION = "CurrentLocation";
	public final static String CURRENT_LOCATION_Lat = "CurrentLocationLatitute";
	public final static String CURRENT_LOCATION_Log = "CurrentLocationLongitude";
	public final static String COUNTY_ID = "CountyId";
			
}
