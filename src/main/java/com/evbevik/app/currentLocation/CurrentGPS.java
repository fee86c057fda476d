package com.evbevik.app.currentLocation;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;

import com.evbevik.app.MyLocation;
import com.evbevik.app.global.MyApplication;

/**
 * Finds the current location through MyLocation and stores it in
 * MyApplication's latitute and longitude when the fix arrives; the task
 * itself does not wait for it, so the tasks queued after it go on.
 */
public class CurrentGPS extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private MyApplication myApp;

	public CurrentGPS(Activity activity, MyApplication myApp) {
		this.activity = activity;
		this.myApp = myApp;
	}

	@Override
	protected void onPreExecute() {
		new MyLocation().getLocation(activity, new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				if (location != null) {
					MyApplication.latitute = location.getLatitude();
					MyApplication.longitude = location.getLongitude();
				}
				System.out.println("Current GPS lat : " + myApp.getLatitute()
						+ " lon : " + myApp.getLongitude());
			}
		}, 20);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
