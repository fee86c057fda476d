// Stand-in for Google's Maps library for Android (com.google.android.maps), a map renderer
// that can't be had: a plain class with only the members the app calls, no map drawing.
// A FrameLayout, so that it inflates from a layout and can hold the balloon shown over a pin.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController();
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}
}
