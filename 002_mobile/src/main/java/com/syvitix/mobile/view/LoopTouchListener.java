/*
 * Touch handling for loop pages: a press stops auto-scrolling and notes the time, and a release or
 * cancel starts it again. It consumes every event.
 */
package com.syvitix.mobile.view;

import android.view.MotionEvent;
import android.view.View;

public class LoopTouchListener implements View.OnTouchListener {
	final LoopViewPager owner;

	public LoopTouchListener(LoopViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.lastAutoScrollTime = System.currentTimeMillis();
			owner.autoScrollHandler.removeCallbacksAndMessages(null);
			break;
		case MotionEvent.ACTION_MOVE:
			owner.autoScrollHandler.removeCallbacks(owner.autoScrollRunnable);
			break;
		case MotionEvent.ACTION_UP:
			long touchTime = System.currentTimeMillis()
					- owner.lastAutoScrollTime;
			// A release less than 400 ms after the press counts as a click on the current index,
			// if a click callback is set.
			if (touchTime < 400 && owner.clickCallback != null) {
				owner.clickCallback.onPageClick(owner.currentIndex);
			}
			owner.startAutoScroll();
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.startAutoScroll();
			break;
		default:
			break;
		}
		return true;
	}
}
