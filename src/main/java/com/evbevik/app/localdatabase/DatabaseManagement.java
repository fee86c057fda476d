/*
 * Wraps a DataBaseHelper's writable SQLite database: open must run before any query or insert, and
 * close releases it through the helper. Queries return cursors over whole rows of voucherMaster,
 * StoreMaster and CountyMaster, which callers must close; inserts write one row from strings and
 * return the new row id.
 */
package com.evbevik.app.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the saved vouchers, their stores and the county list.
 */
public class DatabaseManagement {

	private final Context context;
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;

	public DatabaseManagement(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so construction and opening chain; each call makes a new helper and replaces
	 * the field.
	 */
	public DatabaseManagement open() {
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public Cursor fetchAllVoucherTableData() {
		// null columns and clauses select every column of every row, in no set order.
		return db.query("voucherMaster", null, null, null, null, null, null);
	}

	public Cursor fetchVoucherRecord(String catId) {
		// The id is bound as a ? argument rather than pasted into the SQL, so quotes in it need no
		// escaping.
		return db.query("voucherMaster", null, "CatId = ?",
				new String[] { catId }, null, null, null);
	}

	public Cursor fetchStoreRecord(String voucherId) {
		return db.query("StoreMaster", null, "VoucherId = ?",
				new String[] { voucherId }, null, null, null);
	}

	public Cursor fetchAllCountyTableData() {
		return db.query("CountyMaster", null, null, null, null, null, null);
	}

	/**
	 * Saves a voucher; returns the row id, or -1 when the voucher is already
	 * saved (Vid is unique).
	 */
	public long insertVoucherInfo(String vid, String name, String code,
			String description, String image, String startDate,
			String endDate, String catId, String vendorId, String vendorName,
			String vendorLogo, String storeId, String usage, String weblink) {
		ContentValues values = new ContentValues();
		values.put("Vid", vid);
		values.put("Name", name);
		values.put("Code", code);
		values.put("Description", description);
		values.put("Image", image);
		values.put("StartDate", startDate);
		values.put("EndDate", endDate);
		values.put("CatId", catId);
		values.put("VendorId", vendorId);
		values.put("VendorName", vendorName);
		values.put("VendorLogo", vendorLogo);
		values.put("StoreId", storeId);
		values.put("Usage", usage);
		values.put("Weblink", weblink);
		// insert reports any failure, not only a duplicate, as -1, so callers cannot tell the
		// causes apart.
		return db.insert("voucherMaster", null, values);
	}

	public long insertStorInfo(String voucherId, String storeName,
			String latitude, String longitude, String noOfVouchers) {
		ContentValues values = new ContentValues();
		values.put("VoucherId", voucherId);
		values.put("StoreName", storeName);
		// The columns are spelled "latitute" and "longitute" and must match the StoreMaster table
		// as written.
		values.put("latitute", latitude);
		values.put("longitute", longitude);
		values.put("NoofVoucher", noOfVouchers);
		// Returns the new row id, or -1 on failure.
		return db.insert("StoreMaster", null, values);
	}
}
