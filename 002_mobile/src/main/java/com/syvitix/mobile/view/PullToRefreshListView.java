/*
 * The header is hidden and shown through its top padding: -measuredHeaderHeight hides it and 0
 * shows it whole. onTouchEvent turns a downward drag that starts with the header row in view into
 * padding, and on release either starts a refresh or slides back. bounceBack animates the whole
 * list, and HeaderAnimationListener applies the final padding. No drag is taken while state is
 * REFRESHING, and resetHeader brings the list back to PULL_TO_REFRESH.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.R;

/**
 * ListView with a header that a pull at the top shows. Pulled until the whole header shows and
 * let go, it refreshes: the header stays and the refresh listener is told. onRefreshSuccess or
 * onRefreshFailed shows the outcome in the header and hides it 800 ms later. The header is one
 * row of the list, so item click positions are handed on less the header.
 */
public class PullToRefreshListView extends ListView {
	/**
	 * Static, so one header height is shared by every instance of this list.
	 */
	static int measuredHeaderHeight;
	View headerContainer;
	TextView header;
	boolean scrollbarEnabled;
	boolean bounceBackHeader;
	RefreshState state;
	Handler refreshHandler = new RefreshHandler(this);
	private OnRefreshCompleteListener onRefreshListener;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float lastY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		headerContainer = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
		header = (TextView) headerContainer.findViewById(R.id.ptr_header);
		// Added as a non-selectable header row, so it counts in positions but cannot be clicked as
		// an item.
		addHeaderView(headerContainer, null, false);
		setState(RefreshState.PULL_TO_REFRESH);
		scrollbarEnabled = isVerticalScrollBarEnabled();
		getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	public void setOnRefreshListener(OnRefreshCompleteListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header row, a tap on the first data row arrives as position 1
				// and is handed on as 0.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void onRefreshSuccess() {
		header.setText(R.string.ptr_refresh_success);
		new RefreshDelayThread(this).start();
	}

	public void onRefreshFailed() {
		header.setText(R.string.ptr_refresh_failed);
		new RefreshDelayWorker(this).start();
	}

	void setHeaderPadding(int padding) {
		headerContainer.setPadding(headerContainer.getPaddingLeft(), padding,
				headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());
	}

	void setState(RefreshState state) {
		this.state = state;
		header.setText(state == RefreshState.REFRESHING ? R.string.ptr_refreshing : R.string.ptr_pull_to_refresh);
	}

	/**
	 * Hides the header again, after the running bounce if there is one.
	 */
	void resetHeader() {
		setState(RefreshState.PULL_TO_REFRESH);
		// Once the list has scrolled past the header it is off screen, so the padding is set at
		// once with no animation.
		if (getFirstVisiblePosition() > 0) {
			setHeaderPadding(-measuredHeaderHeight);
		} else if (getAnimation() != null && !getAnimation().hasEnded()) {
			// A slide is already running, so the flag records that another one is due when it
			// ends.
			bounceBackHeader = true;
		} else {
			bounceBack();
		}
	}

	/**
	 * Slides the list to where the header ends: fully shown while refreshing, hidden otherwise.
	 * HeaderAnimationListener sets the padding when the slide ends.
	 */
	private void bounceBack() {
		int padding = headerContainer.getPaddingTop();
		// While refreshing, the slide removes only the extra padding, so the header ends fully
		// shown; otherwise it also removes the header's height and top. Example with height 60,
		// top 0 and padding 30: refreshing gives -30, otherwise -90.
		int offset = state == RefreshState.REFRESHING ? -padding
				: -measuredHeaderHeight - headerContainer.getTop() - padding;
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, offset);
		animation.setDuration(300);
		animation.setAnimationListener(new HeaderAnimationListener(this, offset));
		startAnimation(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts with the header row at the top of the list.
			lastY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY != -1 && state != RefreshState.REFRESHING && getFirstVisiblePosition() == 0) {
				// Example with height 60 and padding -60: a move 40 px lower gives -40, so a third
				// of the header shows.
				float y = event.getY();
				// Half the finger's way, so the header follows slower than the finger.
				int padding = headerContainer.getPaddingTop() + (int) ((y - lastY) / 2);
				lastY = y;
				// While still above fully hidden, padding is capped at one header height, and
				// returning true keeps the list from scrolling.
				if (padding > -measuredHeaderHeight) {
					setHeaderPadding(Math.min(padding, measuredHeaderHeight));
					return true;
				}
				// Pushed up past hidden, the header is pinned hidden and the event goes on to the
				// list, so it scrolls normally.
				setHeaderPadding(-measuredHeaderHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (lastY != -1 && state != RefreshState.REFRESHING
					&& headerContainer.getPaddingTop() > -measuredHeaderHeight) {
				// Only a header shown whole (padding 0 or more) starts a refresh; a partly shown
				// one just slides back hidden.
				if (headerContainer.getPaddingTop() >= 0) {
					setState(RefreshState.REFRESHING);
					if (onRefreshListener != null) {
						// The listener is told when the refresh starts; onRefreshSuccess or
						// onRefreshFailed ends it later.
						onRefreshListener.onComplete();
					}
				}
				bounceBack();
			}
			lastY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
