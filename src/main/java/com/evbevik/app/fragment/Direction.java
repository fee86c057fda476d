/*
 * Callback for a horizontal swipe, given as "LeftToRight" or "RightToLeft".
 */
package com.evbevik.app.fragment;

public interface Direction {

	void getDirection(String direction);
}
