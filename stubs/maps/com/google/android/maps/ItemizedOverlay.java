// Stand-in for Google's Maps library for Android (com.google.android.maps), a map renderer
// that can't be had: a plain class with only the members the app calls, no map drawing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		// Kept only; the real overlay draws each item with this marker.
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	// The tap on a pin; public here, as the host's way to tap one.
	public boolean onTap(int index) {
		return false;
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		balloon.setBounds(-balloon.getIntrinsicWidth() / 2, -balloon.getIntrinsicHeight(),
				balloon.getIntrinsicWidth() - balloon.getIntrinsicWidth() / 2, 0);
		return balloon;
	}
}
