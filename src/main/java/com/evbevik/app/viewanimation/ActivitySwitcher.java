package com.evbevik.app.viewanimation;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;

// Grows a screen in from, or shrinks it out to, the centre of the display.
public class ActivitySwitcher {

	private final static int DURATION = 300;

	public static interface AnimationFinishedListener {

		void onAnimationFinished();
	}

	public static void animationIn(View container, WindowManager windowManager) {
		animation(container, windowManager, 0f, 1f, null);
	}

	public static void animationOut(View container, WindowManager windowManager, AnimationFinishedListener listener) {
		animation(container, windowManager, 1f, 0f, listener);
	}

	private static void animation(View container, WindowManager windowManager, float from, float to, final AnimationFinishedListener listener) {
		Display display = windowManager.getDefaultDisplay();
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
				display.getWidth() / 2.0f, display.getHeight() / 2.0f);
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		container.startAnimation(animation);
		if (listener != null) {
			// Posted for when the animation ends, rather than an AnimationListener:
			// a view that is never drawn (as under Robolectric) never ends its animation.
			container.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onAnimationFinished();
				}
			}, DURATION);
		}
	}
}
