/*
 * Measures each child to the pager's exact size, stacks them in a column and scrolls by whole
 * pages; dispatchTouchEvent records where a touch began, and onTouchEvent compares the lift point
 * with it to step currentPage.
 */
package com.evbevik.app.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Pages its children one below another, each the pager's size; a vertical swipe moves one page.
public class VerticalPager extends ViewGroup {

	static final int MIN_DISTANCE = 100;
	private int currentPage;
	private float downY;

	public VerticalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the pager's own measured size as an exact spec, so it fills one page
		// whatever its layout params.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*height to (i+1)*height; with a height of 800, child 2 sits from 1600
			// to 2400.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Re-scrolls after every layout so the current page stays in view when the height changes.
		scrollTo(0, currentPage * height);
	}

	// The touch listener (a SwipeDetector) takes the DOWN, so its place is noted here.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Positive deltaY means the finger moved up: down at 700 and up at 500 gives 200, over
			// 100, so the next page; up at 640 gives 60 and nothing moves.
			float deltaY = downY - ev.getY();
			if (Math.abs(deltaY) > MIN_DISTANCE) {
				int page = currentPage + (deltaY > 0 ? 1 : -1);
				// Clamped to 0 through childCount-1, so with 3 children a swipe up on page 2 stays
				// on 2; with no children the upper bound is -1 and max gives 0.
				currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
				System.out.println("Print the Current Page :" + currentPage);
				scrollTo(0, currentPage * getHeight());
			}
		}
		// Claims every event, so the UP of the same gesture arrives here.
		return true;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
