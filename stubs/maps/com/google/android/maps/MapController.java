// Stand-in for Google's Maps library for Android (com.google.android.maps), a map renderer
// that can't be had: a plain class with only the members the app calls, no map drawing.
package com.google.android.maps;

public class MapController {

	int zoom;
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	// No map to move: the point simply becomes the centre.
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
