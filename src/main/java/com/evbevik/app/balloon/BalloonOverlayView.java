/*
 * Inflates the balloon layout into this frame and fills its two text views from an OverlayItem;
 * MyItemizedOverlay makes one and reuses it for each tapped pin.
 */
package com.evbevik.app.balloon;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbevik.app.R;
import com.google.android.maps.OverlayItem;

public class BalloonOverlayView extends FrameLayout {

	public static String CheckVendorOrVoucher = "";
	public static String CurrentLocationOnMap = "";
	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.balloon_overlay, this);
		title = (TextView) findViewById(R.id.balloon_item_title);
		snippet = (TextView) findViewById(R.id.balloon_item_snippet);
	}

	/**
	 * Replaces both texts on every call, so one view can show any pin.
	 */
	public void setData(OverlayItem item) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
