// Stand-in for Google's Maps library for Android (com.google.android.maps), a map renderer
// that can't be had: a plain class with only the members the app calls, no map drawing.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
