/*
 * Registers itself as the PressedDrection of its ActivitySwipeDetector base and maps its swipe
 * names to the shorter Direction strings.
 */
package com.evbevik.app.fragment;

import com.evbevik.app.CheckLeftOrRightDirectoin.ActivitySwipeDetector;
import com.evbevik.app.CheckLeftOrRightDirectoin.PressedDrection;

// The swipes detected by ActivitySwipeDetector, the horizontal ones handed on to a Direction.
public class SwipeDetector extends ActivitySwipeDetector implements PressedDrection {

	private Direction direction;

	public SwipeDetector() {
		super(null);
		super.setDirection(this);
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	@Override
	public void onDirection(String swipe) {
		// Any other swipe name is dropped; a Direction must be set before a horizontal swipe
		// arrives, or this call throws.
		if (swipe.equals("LeftToRightSwipe"))
			direction.getDirection("LeftToRight");
		else if (swipe.equals("RightToLeftSwipe"))
			direction.getDirection("RightToLeft");
	}
}
