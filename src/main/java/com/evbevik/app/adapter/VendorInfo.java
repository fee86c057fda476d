/*
 * Serializable holder for a vendor's id, name and logo string plus the list of its stores;
 * serializing it also serializes each StoreInfo in that list.
 */
package com.evbevik.app.adapter;

import java.io.Serializable;
import java.util.ArrayList;

public class VendorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vendorId;
	private String vendorName;
	private String vendorLogo;

	private ArrayList<StoreInfo> storArray;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorLogo() {
		return vendorLogo;
	}

	public void setVendorLogo(String vendorLogo) {
		this.vendorLogo = vendorLogo;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show here; null until set.
	 */
	public ArrayList<StoreInfo> getStorArray() {
		return storArray;
	}

	public void setStorArray(ArrayList<StoreInfo> storArray) {
		this.storArray = storArray;
	}

}
