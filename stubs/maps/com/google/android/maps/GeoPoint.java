// Stand-in for Google's Maps library for Android (com.google.android.maps), a map renderer
// that can't be had: a plain class with only the members the app calls, no map drawing.
package com.google.android.maps;

public class GeoPoint {

	private int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
