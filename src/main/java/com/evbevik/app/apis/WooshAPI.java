/*
 * Wraps each Woosh server call in a GET to the server URL and turns the JSON answer into strings
 * or adapter beans. Every public method goes through get, which builds the query string and
 * returns the body, or null when the request throws an IOException. result pulls out the single
 * "result" string, while readVendors, readStores and the loops in CountVoucher and
 * Get_By_VoucherInfo map JSON arrays onto the beans. The URL lives in one static field shared by
 * every caller, so setServerUrl has to run before the first request.
 */
package com.evbevik.app.apis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.evbevik.app.adapter.CheckFlag;
import com.evbevik.app.adapter.Count;
import com.evbevik.app.adapter.CountVoucher;
import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.adapter.VoucherInfo;

/**
 * Client of the Woosh server: every call is a GET whose answer is JSON.
 */
public class WooshAPI {

	/**
	 * Created lazily by getInstance; the object holds no state of its own, because the URL is
	 * static.
	 */
	private static WooshAPI instance;
	private static String serverUrl;

	/**
	 * Synchronized so that two threads asking first cannot each create an instance.
	 */
	public static synchronized WooshAPI getInstance() {
		if (instance == null) {
			instance = new WooshAPI();
		}
		return instance;
	}

	public void setServerUrl(String url) {
		serverUrl = url;
	}

	/**
	 * Returns the answer's "result" string, or null when the server can't be reached or the answer
	 * has no "result".
	 */
	public String RegisterAPI(String age, String sex, String deviceId) {
		return result(get("register", "age", age, "sex", sex, "deviceId", deviceId));
	}

	/**
	 * Any locationFlag other than "Found", null included, is sent as location=0. Returns null when
	 * unreachable; otherwise one CountVoucher per entry of "counts", followed by a CheckFlag
	 * holding "flag", so callers find the flag last.
	 */
	public ArrayList<Count> CountVoucher(String lat, String lon, String radius, String locationFlag) {
		String body = get("countvoucher", "lat", lat, "lon", lon, "radius", radius, "location",
				"Found".equals(locationFlag) ? "1" : "0");
		if (body == null) {
			return null;
		}
		ArrayList<Count> countList = new ArrayList<Count>();
		// Items are added as they are read, so a JSON error keeps the counts read so far. The list
		// may then lack the CheckFlag, or be empty.
		try {
			JSONObject answer = new JSONObject(body);
			JSONArray counts = answer.getJSONArray("counts");
			for (int i = 0; i < counts.length(); i++) {
				CountVoucher count = new CountVoucher();
				count.setCatId(counts.getJSONObject(i).getString("catId"));
				count.setVoucherCount(counts.getJSONObject(i).getString("voucherCount"));
				countList.add(count);
			}
			CheckFlag flag = new CheckFlag();
			flag.setFlag(answer.getString("flag"));
			countList.add(flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return countList;
	}

	/**
	 * Found vendors are appended to the caller's vendorList; when the request or the parsing
	 * fails, the list is left as it was.
	 */
	public void Get_By_Category(String categoryId, ArrayList<VendorInfo> vendorList, String errorCode,
			Context context, String locationFound, String lat, String lon, String radius) {
		readVendors(get("vendors", "categoryId", categoryId, "location", locationFound, "lat", lat,
				"lon", lon, "radius", radius), vendorList);
	}

	public void Get_By_County(String countyId, String categoryId, ArrayList<VendorInfo> vendorList) {
		readVendors(get("vendors", "countyId", countyId, "categoryId", categoryId), vendorList);
	}

	public void Get_By_CurrentLocation(String lat, String lon, String categoryId,
			ArrayList<VendorInfo> vendorList, String radius) {
		readVendors(get("vendors", "categoryId", categoryId, "location", "1", "lat", lat, "lon", lon,
				"radius", radius), vendorList);
	}

	public void Get_By_VoucherInfo(String radius, String search, String countyId, String lat,
			String vendorId, String lon, String categoryId, ArrayList<VoucherInfo> voucherList) {
		// Arguments map to names by position only: ("null", "category", "", "", "6", "", "5",
		// list) sends
		// "vouchers?vendorId=6&search=category&categoryId=5&countyId=&lat=&lon=&radius=null&".
		String body = get("vouchers", "vendorId", vendorId, "search", search, "categoryId", categoryId,
				"countyId", countyId, "lat", lat, "lon", lon, "radius", radius);
		if (body == null) {
			return;
		}
		try {
			JSONArray vouchers = new JSONObject(body).getJSONArray("vouchers");
			// Vouchers are collected apart and added in one step, so one bad field anywhere leaves
			// voucherList unchanged.
			ArrayList<VoucherInfo> found = new ArrayList<VoucherInfo>();
			for (int i = 0; i < vouchers.length(); i++) {
				JSONObject v = vouchers.getJSONObject(i);
				VoucherInfo voucher = new VoucherInfo();
				voucher.setVoucherId(v.getString("voucherId"));
				voucher.setVoucherName(v.getString("name"));
				voucher.setVoucherCode(v.getString("code"));
				voucher.setVoucherDescription(v.getString("description"));
				voucher.setVoucherLogo(v.getString("image"));
				voucher.setVoucherStartDate(v.getString("startDate"));
				voucher.setVoucherEndDate(v.getString("endDate"));
				voucher.setVouchercatId(v.getString("catId"));
				voucher.setVoucherUsage(v.getString("usage"));
				voucher.setWebLink(v.getString("webLink"));
				voucher.setStorArray(readStores(v.getJSONArray("stores")));
				found.add(voucher);
			}
			voucherList.addAll(found);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String Redeem_Code_API(String userId, String voucherId, String code, String deviceId,
			String lat, String lon) {
		// Unlike the other result calls, a failure comes back as "" rather than null.
		String result = result(get("redeem", "userId", userId, "voucherId", voucherId, "code", code,
				"deviceId", deviceId, "lat", lat, "lon", lon));
		return result == null ? "" : result;
	}

	public String SaveShowedVoucher(String userId, String voucherId, String deviceId) {
		return result(get("shown", "userId", userId, "voucherId", voucherId, "deviceId", deviceId));
	}

	/**
	 * Static, unlike its siblings; it can be, because get and result use only static state.
	 */
	public static String SaveTracedVoucher(String userId, String voucherId, String deviceId) {
		return result(get("saved", "userId", userId, "voucherId", voucherId, "deviceId", deviceId));
	}

	/**
	 * GETs serverUrl + path with the given name, value pairs; returns the
	 * body, or null when the server can't be reached.
	 */
	private static String get(String path, String... params) {
		HttpURLConnection connection = null;
		try {
			// Each name, value pair adds "name=value&", so the URL always ends in '&' or, with no
			// pairs, in '?'.
			StringBuilder url = new StringBuilder(serverUrl + path + "?");
			for (int i = 0; i < params.length; i += 2) {
				// A null value is sent as an empty value (name=), and values are percent-encoded
				// as UTF-8.
				url.append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8")).append('&');
			}
			System.out.println("Print the Woosh Url :" + url);
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// HttpURLConnection throws an IOException here for an error status, so a 404 or 500
			// answer yields null rather than its body.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing '\n' back; this whitespace does not affect the JSON
				// parsing.
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure, so no connection is left open.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String result(String body) {
		if (body == null) {
			return null;
		}
		try {
			// Throws JSONException when the body is not a JSON object or has no "result", which is
			// reported as null.
			return new JSONObject(body).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void readVendors(String body, ArrayList<VendorInfo> vendorList) {
		if (body == null) {
			return;
		}
		try {
			// A missing "vendors" array, or a missing field in any vendor or store, drops the
			// whole answer.
			JSONArray vendors = new JSONObject(body).getJSONArray("vendors");
			ArrayList<VendorInfo> found = new ArrayList<VendorInfo>();
			for (int i = 0; i < vendors.length(); i++) {
				JSONObject v = vendors.getJSONObject(i);
				VendorInfo vendor = new VendorInfo();
				vendor.setVendorId(v.getString("vendorId"));
				vendor.setVendorName(v.getString("vendorName"));
				vendor.setVendorLogo(v.getString("vendorLogo"));
				vendor.setStorArray(readStores(v.getJSONArray("stores")));
				found.add(vendor);
			}
			vendorList.addAll(found);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws rather than skipping a bad store, so the vendor or voucher that owns it fails with
	 * it.
	 */
	private static ArrayList<StoreInfo> readStores(JSONArray stores) throws JSONException {
		ArrayList<StoreInfo> storeList = new ArrayList<StoreInfo>();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject s = stores.getJSONObject(i);
			StoreInfo store = new StoreInfo();
			store.setStoreId(s.getString("storeId"));
			store.setStoreName(s.getString("storeName"));
			store.setStoreLatitude(s.getString("latitude"));
			store.setStoreLongitude(s.getString("longitude"));
			store.setNoofvouchers(s.getString("noOfVouchers"));
			storeList.add(store);
		}
		return storeList;
	}

}
