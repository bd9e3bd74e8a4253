package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Replaces the swipe-menu list view: a ListView whose rows, swiped to the left, show the row's
 * menu (filled by its SwipeMenuCreator) on the right; a tap on a menu item tells the
 * OnMenuItemClickListener the row's position, the menu and the item's index, and closes the row.
 * setAdapter wraps the adapter; its notifyDataSetChanged still refreshes the list.
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private Row touchRow;
	private Row openRow;
	private int startScroll;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Told the row's position, its menu and the index of the item tapped. */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchRow = child instanceof Row ? (Row) child : null;
			if (openRow != null && openRow != touchRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			// The list gives up the gesture it began (press, click, scroll).
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int menuWidth = touchRow.menu.getWidth();
		if (action == MotionEvent.ACTION_MOVE) {
			int scroll = startScroll + (int) (downX - ev.getX());
			touchRow.scrollTo(Math.max(0, Math.min(scroll, menuWidth)), 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The row snaps straight to open or closed here, whereas the library scrolls it there
			// smoothly.
			boolean open = touchRow.getScrollX() > menuWidth / 2;
			touchRow.scrollTo(open ? menuWidth : 0, 0);
			openRow = open ? touchRow : null;
			swiping = false;
		}
		return true;
	}

	private boolean startsSwipe(MotionEvent ev) {
		if (!swiping && touchRow != null && touchRow.menu.getWidth() > 0) {
			float dx = Math.abs(ev.getX() - downX);
			swiping = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return swiping;
	}

	/** A row: the adapter's own view, and to its right, out of sight until swiped, the menu. */
	private static class Row extends ViewGroup {
		View content;
		final LinearLayout menu;

		Row(Context context) {
			super(context);
			menu = new LinearLayout(context);
			addView(menu);
		}

		void setContent(View view) {
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
			int height = content.getMeasuredHeight();
			menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			content.layout(0, 0, width, height);
			menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
		}
	}

	/** Puts each of the adapter's views in a Row, with the menu the creator makes for it. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.setContent(adapter.getView(position, row.content, parent));
			row.scrollTo(0, 0);
			if (openRow == row) {
				openRow = null;
			}
			row.menu.removeAllViews();
			// A new menu is built and the creator runs on every getView in this stub, whereas the
			// library builds one only when a row view is first made and reuses it when the row is
			// recycled.
			final SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView view = new TextView(getContext());
				view.setText(item.title);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				view.setTextColor(item.titleColor);
				view.setBackground(item.background);
				view.setGravity(Gravity.CENTER);
				final int index = i;
				final Row clickedRow = row;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedRow.scrollTo(0, 0);
						if (openRow == clickedRow) {
							openRow = null;
						}
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				row.menu.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
