package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the swipe-menu list's menu, under the short name the code uses: the items (d) shown
 * when a row of SwipeMenuListView is swiped aside.
 */
public class a {
	final List<d> items = new ArrayList<d>();

	a() {
	}

	public void a(d item) {
		items.add(item);
	}
}
