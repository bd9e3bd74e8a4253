/*
 * A vertical drawer whose handle and content move together: layout puts the content directly under
 * the handle, and handleTop alone decides where both go. moveTo sets opened, then either finishes
 * at once or starts a chain of message-1000 steps in which doAnimation shifts both children until
 * handleTop reaches its target. finishMove ends both paths by hiding closed content and requesting
 * layout. onFinishInflate must find both child ids before any measure or move.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syvitix.mobile.R;

/**
 * Drawer with two children: the handle (id handle) and the content (id content). Closed, the
 * handle sits at the bottom and the content is hidden; open, the handle sits at the top and the
 * content fills the space below it. A tap on the handle toggles the drawer, animated while
 * animateOnClick is set; nothing happens while locked is set.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	boolean locked;
	boolean animateOnClick = true;
	private View handle;
	private View content;
	private boolean opened;
	private boolean animating;
	// Top of the handle: 0 when open, the height less the handle's when closed.
	private int handleTop;
	/**
	 * Carries message 1000 for the animation steps; moveTo clears pending ones first, so only one
	 * chain runs.
	 */
	private DrawerHandler handler = new DrawerHandler(this);

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.handle);
		content = findViewById(R.id.content);
		handle.setOnClickListener(new DrawerClickListener(this));
		// The drawer starts closed with the content hidden; moveTo makes it visible before any
		// move.
		content.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets whatever height the handle leaves, floored at 0; for example, an 800 px
		// drawer with a 100 px handle gives 700 px of content.
		int contentHeight = Math.max(0, height - handle.getMeasuredHeight());
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// During an animation doAnimation owns handleTop, so a layout pass must not snap the
		// handle to its end.
		if (!animating) {
			handleTop = opened ? 0 : closedTop();
		}
		int handleHeight = handle.getMeasuredHeight();
		handle.layout(0, handleTop, r - l, handleTop + handleHeight);
		// Example with height 800 and handle 100: closed puts the handle at 700..800 and the
		// content at 800..1500, below the view; open puts them at 0..100 and 100..800.
		content.layout(0, handleTop + handleHeight, r - l, handleTop + handleHeight + content.getMeasuredHeight());
	}

	private int closedTop() {
		return getHeight() - handle.getMeasuredHeight();
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		moveTo(true, false);
	}

	public void close() {
		moveTo(false, false);
	}

	public void toggle() {
		moveTo(!opened, false);
	}

	public void animateOpen() {
		moveTo(true, true);
	}

	public void animateClose() {
		moveTo(false, true);
	}

	public void animateToggle() {
		moveTo(!opened, true);
	}

	private void moveTo(boolean open, boolean animate) {
		opened = open;
		content.setVisibility(View.VISIBLE);
		handler.removeMessages(1000);
		// With no height yet there is nothing to slide, so the move is finished at once.
		animating = animate && getHeight() > 0;
		if (animating) {
			handler.sendEmptyMessage(1000);
		} else {
			finishMove();
		}
	}

	private void finishMove() {
		animating = false;
		// Content stays visible after opening and is hidden only once a close finishes, so it
		// shows while sliding out.
		if (!opened) {
			content.setVisibility(View.GONE);
		}
		requestLayout();
	}

	/**
	 * One step of the animation, an eighth of the way, sent again every 16 ms until the handle
	 * reaches its end.
	 */
	void doAnimation() {
		if (!animating) {
			return;
		}
		int target = opened ? 0 : closedTop();
		// Example with height 800 and handle 100, opening from 700: step is 100 and delta is -100
		// seven times, reaching 0 on the seventh step. The clamp keeps the last delta from
		// overshooting the target.
		int step = Math.max(1, getHeight() / 8);
		int delta = Math.max(-step, Math.min(step, target - handleTop));
		handleTop += delta;
		// Children are shifted in place without a layout; onLayout leaves handleTop alone
		// meanwhile because animating is still set.
		handle.offsetTopAndBottom(delta);
		content.offsetTopAndBottom(delta);
		invalidate();
		// finishMove's requestLayout then lays out at this same target, since handleTop already
		// equals it.
		if (handleTop == target) {
			finishMove();
		} else {
			handler.sendEmptyMessageDelayed(1000, 16);
		}
	}
}
