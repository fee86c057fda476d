/*
 * Registers one listener with each enabled provider and arms a timer on the calling thread's
 * Handler. Whichever comes first, a fix from the listener or the timer's fallback, goes through
 * deliver, which stops the other source and reports. The done flag is never cleared, so each
 * instance reports at most once.
 */
package com.evbevik.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Asks the enabled GPS and network providers for a fix. The first fix, or
 * when the time is up the newest last known fix (null when there is none),
 * is handed to the LocationResult once.
 */
public class MyLocation {

	private LocationManager lm;
	private LocationResult locationResult;
	private Handler timer;
	private boolean gps_enabled, network_enabled, done;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * seconds is the fallback delay, widened to long before multiplying, so 20 gives a 20000 ms
	 * timer. With neither provider enabled no updates are requested and the timer later delivers
	 * null. The Handler binds to the calling thread's Looper, so the caller needs one.
	 */
	public void getLocation(Context context, LocationResult result, int seconds) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		System.out.println("GPS enabled :" + gps_enabled + " Network enabled :" + network_enabled);
		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		timer = new Handler();
		timer.postDelayed(new Runnable() {
			public void run() {
				// With a GPS fix at time 5000 and a network fix at 7000 the network fix wins; on
				// equal times, or with no GPS fix, the network one, possibly null, is delivered.
				Location net_loc = null, gps_loc = null;
				if (gps_enabled)
					gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (network_enabled)
					net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				// take the newest of the last known fixes
				if (gps_loc != null && (net_loc == null || gps_loc.getTime() > net_loc.getTime()))
					deliver(gps_loc);
				else
					deliver(net_loc);
			}
		}, seconds * 1000L);
	}

	/**
	 * The single exit: the first caller sets done, cancels the pending timer and unregisters the
	 * listener before reporting, so a late fix or the timer firing afterwards stops at the flag.
	 */
	private void deliver(Location location) {
		if (done)
			return;
		done = true;
		timer.removeCallbacksAndMessages(null);
		lm.removeUpdates(locationListener);
		locationResult.gotLocation(location);
	}

	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
}
