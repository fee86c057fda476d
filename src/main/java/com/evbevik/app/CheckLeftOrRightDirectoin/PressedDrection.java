/*
 * Callback that receives the direction string chosen by ActivitySwipeDetector.
 */
package com.evbevik.app.CheckLeftOrRightDirectoin;

public interface PressedDrection {

	void onDirection(String direction);
}
