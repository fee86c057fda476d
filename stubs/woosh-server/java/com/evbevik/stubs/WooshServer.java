/*
 * Stands in for the Woosh voucher server, which can't be had. A small working
 * replacement on loopback (the JDK's HTTP server) that answers the app's
 * WooshAPI from the data in stubs/woosh-server/data/woosh.json and serves the
 * placeholder images in stubs/woosh-server/data/images/ at /images/<file>.
 *
 * Every request is a GET with URL-encoded parameters; every answer is JSON:
 *   /register?age&sex&deviceId                   {"result": new user id, or "0" without age or sex}
 *   /countvoucher?lat&lon&radius&location        {"flag": "0" outside Ireland else "1",
 *                                                  "counts": [{"catId", "voucherCount"}, ...]}
 *   /vendors?categoryId&countyId&location&lat&lon&radius
 *                                                {"vendors": [{"vendorId", "vendorName", "vendorLogo", "stores"}]}
 *   /vouchers?vendorId&search&categoryId&countyId&lat&lon&radius
 *                                                {"vouchers": [{"voucherId", "name", "code", "description",
 *                                                  "image", "startDate", "endDate", "catId", "usage",
 *                                                  "webLink", "stores"}]}
 *   /redeem?userId&voucherId&code&deviceId&lat&lon {"result": "1" first time, "-1" after, "0" wrong code}
 *   /shown?userId&voucherId&deviceId, /saved?... {"result": "1"}
 * A store is {"storeId", "storeName", "latitude", "longitude", "countyId",
 * "noOfVouchers": its vendor's running vouchers}. Only running vouchers
 * (start <= today <= end) count. An empty categoryId or countyId matches all;
 * the location filter (stores within radius km) applies when location is "1"
 * or search is "nearby", and the radius is a number.
 */
package com.evbevik.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WooshServer {

	private static final File DATA = new File("stubs/woosh-server/data");

	private final HttpServer server;
	private final JSONArray vendors;
	private final List<String> shown = new CopyOnWriteArrayList<String>();
	private final List<String> saved = new CopyOnWriteArrayList<String>();
	private final Set<String> redeemed = new HashSet<String>();
	private int lastUserId;

	private WooshServer(HttpServer server, JSONArray vendors) {
		this.server = server;
		this.vendors = vendors;
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static WooshServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try {
			String data = new String(Files.readAllBytes(new File(DATA, "woosh.json").toPath()), "UTF-8");
			WooshServer woosh = new WooshServer(http, new JSONObject(data).getJSONArray("vendors"));
			http.createContext("/", woosh::handle);
			http.start();
			return woosh;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Ids of the vouchers shown, in order. */
	public List<String> shownVouchers() {
		return shown;
	}

	/** Ids of the vouchers saved, in order. */
	public List<String> savedVouchers() {
		return saved;
	}

	public static void main(String[] args) throws IOException {
		WooshServer woosh = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Woosh server at http://127.0.0.1:" + woosh.getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			File image = new File(DATA, "images/" + path.substring(8));
			send(exchange, image.isFile() ? 200 : 404, "image/png",
					image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
			return;
		}
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
		try {
			JSONObject answer;
			if (path.equals("/register")) {
				answer = result(register(q));
			} else if (path.equals("/countvoucher")) {
				answer = countVouchers(q);
			} else if (path.equals("/vendors")) {
				answer = new JSONObject().put("vendors", vendors(q, images));
			} else if (path.equals("/vouchers")) {
				answer = new JSONObject().put("vouchers", vouchers(q, images));
			} else if (path.equals("/redeem")) {
				answer = result(redeem(q));
			} else if (path.equals("/shown") || path.equals("/saved")) {
				(path.equals("/shown") ? shown : saved).add(q.get("voucherId"));
				answer = result("1");
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized String register(Map<String, String> q) {
		if (q.get("age").isEmpty() || q.get("sex").isEmpty()) {
			return "0";
		}
		return String.valueOf(++lastUserId);
	}

	private JSONObject countVouchers(Map<String, String> q) throws JSONException {
		JSONArray counts = new JSONArray();
		for (int cat = 1; cat <= 8; cat++) {
			int count = 0;
			for (int i = 0; i < vendors.length(); i++) {
				JSONObject vendor = vendors.getJSONObject(i);
				if (stores(vendor, q).length() > 0) {
					count += running(vendor, String.valueOf(cat)).size();
				}
			}
			counts.put(new JSONObject().put("catId", String.valueOf(cat)).put("voucherCount", String.valueOf(count)));
		}
		boolean inIreland = true;
		if (near(q)) {
			double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
			inIreland = lat > 51.4 && lat < 55.4 && lon > -10.7 && lon < -5.9;
		}
		return new JSONObject().put("flag", inIreland ? "1" : "0").put("counts", counts);
	}

	private JSONArray vendors(Map<String, String> q, String images) throws JSONException {
		JSONArray answer = new JSONArray();
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = vendors.getJSONObject(i);
			JSONArray stores = stores(vendor, q);
			if (stores.length() > 0 && !running(vendor, q.get("categoryId")).isEmpty()) {
				answer.put(new JSONObject().put("vendorId", vendor.getString("id"))
						.put("vendorName", vendor.getString("name"))
						.put("vendorLogo", images + vendor.getString("logo")).put("stores", stores));
			}
		}
		return answer;
	}

	private JSONArray vouchers(Map<String, String> q, String images) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONObject vendor = vendor(q.get("vendorId"));
		JSONArray stores = vendor == null ? new JSONArray() : stores(vendor, q);
		if (stores.length() > 0) {
			for (JSONObject v : running(vendor, q.get("categoryId"))) {
				answer.put(new JSONObject().put("voucherId", v.getString("id")).put("name", v.getString("name"))
						.put("code", v.getString("code")).put("description", v.getString("description"))
						.put("image", images + v.getString("image")).put("startDate", v.getString("start"))
						.put("endDate", v.getString("end")).put("catId", v.getString("category"))
						.put("usage", v.getString("usage")).put("webLink", v.getString("weblink"))
						.put("stores", stores));
			}
		}
		return answer;
	}

	private synchronized String redeem(Map<String, String> q) throws JSONException {
		for (int i = 0; i < vendors.length(); i++) {
			JSONArray vouchers = vendors.getJSONObject(i).getJSONArray("vouchers");
			for (int j = 0; j < vouchers.length(); j++) {
				JSONObject v = vouchers.getJSONObject(j);
				if (v.getString("id").equals(q.get("voucherId")) && v.getString("code").equals(q.get("code").trim())) {
					return redeemed.add(q.get("userId") + "/" + q.get("voucherId")) ? "1" : "-1";
				}
			}
		}
		return "0";
	}

	private JSONObject vendor(String id) throws JSONException {
		for (int i = 0; i < vendors.length(); i++) {
			if (vendors.getJSONObject(i).getString("id").equals(id)) {
				return vendors.getJSONObject(i);
			}
		}
		return null;
	}

	/** The vendor's running vouchers in the category ("" for all). */
	private static List<JSONObject> running(JSONObject vendor, String categoryId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String today = LocalDate.now().toString();
		JSONArray vouchers = vendor.getJSONArray("vouchers");
		for (int i = 0; i < vouchers.length(); i++) {
			JSONObject v = vouchers.getJSONObject(i);
			if (v.getString("start").compareTo(today) <= 0 && v.getString("end").compareTo(today) >= 0
					&& (categoryId.isEmpty() || categoryId.equals(v.getString("category")))) {
				found.add(v);
			}
		}
		return found;
	}

	/** The vendor's stores in the asked county and radius, as answered. */
	private static JSONArray stores(JSONObject vendor, Map<String, String> q) throws JSONException {
		JSONArray answer = new JSONArray();
		int running = running(vendor, "").size();
		JSONArray stores = vendor.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject s = stores.getJSONObject(i);
			boolean inCounty = q.get("countyId").isEmpty() || q.get("countyId").equals(s.getString("county"));
			boolean inRadius = !near(q) || !q.get("radius").matches("[0-9.]+")
					|| km(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), s.getDouble("lat"),
							s.getDouble("lon")) <= Double.parseDouble(q.get("radius"));
			if (inCounty && inRadius) {
				answer.put(new JSONObject().put("storeId", s.getString("id")).put("storeName", s.getString("name"))
						.put("latitude", s.getString("lat")).put("longitude", s.getString("lon"))
						.put("countyId", s.getString("county")).put("noOfVouchers", String.valueOf(running)));
			}
		}
		return answer;
	}

	private static boolean near(Map<String, String> q) {
		return q.get("location").equals("1") || q.get("search").equals("nearby");
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static JSONObject result(String result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	/** The query's parameters; a missing one reads as "". */
	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String value = super.get(key);
				return value == null ? "" : value;
			}
		};
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
