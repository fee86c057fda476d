/*
 * Turns a finished touch gesture into a named swipe. onTouch stores where the finger went down and
 * compares that with where it lifts. Horizontal travel over MIN_DISTANCE pixels selects a handler.
 * The handler logs the swipe and passes a fixed direction string to the PressedDrection listener
 * given through setDirection. That listener must be set before a qualifying swipe arrives, since
 * getDirection returns the field as is.
 */
package com.evbevik.app.CheckLeftOrRightDirectoin;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {

	static final String logTag = "ActivitySwipeDetector";
	private Activity activity;
	static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private PressedDrection direction;

	public ActivitySwipeDetector(Activity activity) {
		this.activity = activity;
	}

	public void onRightToLeftSwipe() {
		Log.i(logTag, "RightToLeftSwipe!");
		System.out.println("Swipe RighttoLeft");
		getDirection().onDirection("RightToLeftSwipe");

	}

	public void onLeftToRightSwipe() {
		Log.i(logTag, "LeftToRightSwipe!");
		System.out.println("Swipe LeftToRight");
		getDirection().onDirection("LeftToRightSwipe");

	}

	public void onTopToBottomSwipe() {
		Log.i(logTag, "onTopToBottomSwipe!");
		System.out.println("Swipe TopToBotton");
		getDirection().onDirection("onTopToBottomSwipe");

	}

	public void onBottomToTopSwipe() {
		Log.i(logTag, "onBottomToTopSwipe!");
		getDirection().onDirection("onBottomToTopSwipe");

	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			// Consuming the down event keeps this listener receiving the rest of the gesture,
			// including the ACTION_UP that the swipe test needs.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// Deltas are down minus up, so moving right or down gives a negative value. For
			// example, down at x=300 and up at x=150 gives deltaX=150, which exceeds 100 and is
			// positive, so it is reported as right to left.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// swipe horizontal?
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// left or right
				if (deltaX < 0) {
					this.onLeftToRightSwipe();
					return true;
				}
				if (deltaX > 0) {
					this.onRightToLeftSwipe();
					return true;
				}
			} else {
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				return false; // We don't consume the event
			}
			// swipe vertical?
			if (Math.abs(deltaY) > MIN_DISTANCE) {
				// top or down
				if (deltaY < 0) {
					this.onTopToBottomSwipe();
					return true;
				}
				if (deltaY > 0) {
					this.onBottomToTopSwipe();
					return true;
				}
			} else {
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				return false; // We don't consume the event
			}

			return true;
		}
		}
		return false;
	}

	public void setDirection(PressedDrection move) {
		this.direction = move;
	}

	private PressedDrection getDirection() {
		return direction;
	}

}
