/*
 * Serializable holder for one store's id, name, position and voucher count, so a VendorInfo can
 * serialize its store list along with it.
 */
package com.evbevik.app.adapter;

import java.io.Serializable;

public class StoreInfo implements Serializable {

	/**
	 * An explicit id, so serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String storeId;
	private String storeName;
	/**
	 * Latitude and longitude are strings, like every field here; callers must parse them before
	 * any arithmetic.
	 */
	private String storeLatitude;
	private String storeLongitude;
	private String noofvouchers;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreLatitude() {
		return storeLatitude;
	}

	public void setStoreLatitude(String storeLatitude) {
		this.storeLatitude = storeLatitude;
	}

	public String getStoreLongitude() {
		return storeLongitude;
	}

	public void setStoreLongitude(String storeLongitude) {
		this.storeLongitude = storeLongitude;
	}

	public String getNoofvouchers() {
		return noofvouchers;
	}

	public void setNoofvouchers(String noofvouchers) {
		this.noofvouchers = noofvouchers;
	}

}
