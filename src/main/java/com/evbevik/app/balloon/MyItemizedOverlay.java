/*
 * Keeps the pins in a list that ItemizedOverlay reads through createItem and size, and shows one
 * lazily made balloon on the map for the pin last tapped; the IHome, when set, hears taps on that
 * balloon.
 */
package com.evbevik.app.balloon;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mapView;
	private BalloonOverlayView balloonView;
	private OverlayItem currentItem;
	private IHome iHome;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on each pin's
		// point.
		super(boundCenterBottom(defaultMarker));
		this.mapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow every change to the list so ItemizedOverlay reads the new count and
		// items; each add re-reads all of them.
		populate();
	}

	public void setIHome(IHome iHome) {
		this.iHome = iHome;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	// Opens the balloon of the tapped pin over the map; a tap on the balloon hands its title on.
	@Override
	public boolean onTap(int index) {
		currentItem = getItem(index);
		System.out.println("Print the Tapped Pin :" + currentItem.getTitle());
		// Only the first tap makes the balloon and adds it to the map; later taps reuse it, and
		// currentItem is read at click time, so the listener reports the pin tapped last.
		if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext());
			balloonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current location pin's overlay has no IHome
					if (iHome != null)
						iHome.onClick(currentItem.getTitle());
				}
			});
			// Added centred in the map view, not anchored at the pin's point.
			mapView.addView(balloonView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		balloonView.setData(currentItem);
		return true;
	}
}
