/*
 * The header view is not a child: it is measured and laid out alongside the list and drawn by hand
 * after the rows, so it sits on top. dispatchDraw maps the first visible row to a group and child
 * and asks the adapter how the header behaves there. It then binds the header to that group and
 * draws it, shifted up when the group's end is leaving the top.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.syvitix.mobile.view.adapter.TreeAdapter;

/**
 * ExpandableListView for TreeAdapter with a pinned header: while the rows of an open group scroll
 * by, the header view, bound by the adapter to that group, stays at the top; the group's last
 * child pushes it up.
 */
public class TreeView extends ExpandableListView {
	private View headerView;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn without a header, without rows, or without a TreeAdapter, since the
		// adapter decides the header's contents.
		if (headerView == null || getChildCount() == 0 || !(getExpandableListAdapter() instanceof TreeAdapter)) {
			return;
		}
		long position = getExpandableListPosition(getFirstVisiblePosition());
		if (position == PACKED_POSITION_VALUE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(position);
		int child = getPackedPositionChild(position);
		TreeAdapter adapter = (TreeAdapter) getExpandableListAdapter();
		// 0 no header, 1 header at the top, 2 the group's last child pushes it up.
		int type = adapter.getChildLayoutType(group, child);
		if (type == 0) {
			return;
		}
		// Taken from the previous layout, before the new binding below can change it.
		int headerHeight = headerView.getHeight();
		int y = 0;
		if (type == 2) {
			int bottom = getChildAt(0).getBottom();
			// Example with a 48 px header and the first row ending at 30 px: y is -18, so the
			// header is pushed 18 px up and its bottom meets the row's bottom.
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
			}
		}
		adapter.bindGroupHead(headerView, group, child, 255);
		// The bound texts change the header's size: measured and laid out again before drawing.
		measureChild(headerView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		// save and restore keep the translation from reaching later drawing.
		canvas.save();
		canvas.translate(0, y);
		headerView.draw(canvas);
		canvas.restore();
	}
}
